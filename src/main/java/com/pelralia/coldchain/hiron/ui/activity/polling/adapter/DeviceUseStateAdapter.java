/*
 * Shows DeviceState rows in the same item_device_state layout as DeviceStateAdapter, but marks the
 * current one by id instead of by sort. The current id is read once at construction, while rows
 * arrive later through setData. Taps go to an optional listener; long presses are not handled.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/** Rows of device use states, the current one (by id) checked; a tap reports onItemClick. */
public class DeviceUseStateAdapter extends RecyclerView.Adapter<DeviceUseStateAdapter.Holder> {
    private final Context context;
    /**
     * Fixed at construction; it may be null.
     */
    private final String currentId;
    private final List<DeviceState> states = new ArrayList<>();
    private OnItemActionListener<DeviceState> listener;

    public DeviceUseStateAdapter(Context context, DeviceState current) {
        this.context = context;
        // A null current state leaves currentId null, so no row is checked.
        this.currentId = current == null ? null : current.getId();
    }

    public void setOnItemActionListener(OnItemActionListener<DeviceState> listener) {
        this.listener = listener;
    }

    /**
     * Replaces all rows with a copy; a null list throws from addAll.
     */
    public void setData(List<DeviceState> list) {
        states.clear();
        states.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_device_state, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DeviceState state = states.get(position);
        holder.name.setText(state.getName());
        // A row with a null id is never checked, even when currentId is also null, because of the
        // null test before equals.
        holder.check.setVisibility(state.getId() != null && state.getId().equals(currentId) ? View.VISIBLE : View.INVISIBLE);
        // The listener is read at tap time; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> { if (listener != null) listener.onItemClick(state); });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final View check;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            check = itemView.findViewById(R.id.tv_check);
        }
    }
}

/*
 * Draws a list of State objects, copied once at construction, as item_device_state rows.
 * selectedSort is also fixed, so showing a different choice needs a new adapter. Each bind
 * compares a state's sort with selectedSort to set both the name colour and the check.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a single-choice list: each state's name, with a check mark on the one whose sort is
 * the selected one. A tap reports onItemClick(state), a long press onItemLongClick(state).
 */
public class DeviceStateAdapter extends RecyclerView.Adapter<DeviceStateAdapter.Holder> {
    /**
     * Used both to inflate rows and to resolve the colours.
     */
    private final Activity activity;
    /**
     * Compared by value with each state's sort; it is never changed after construction.
     */
    private final int selectedSort;
    private final List<State> states = new ArrayList<>();
    /**
     * Optional; while null, taps and long presses do nothing.
     */
    private OnItemActionListener<State> listener;

    /**
     * A null list gives an empty adapter. The list is copied, so later changes to the caller's
     * list are not seen.
     */
    public DeviceStateAdapter(Activity activity, int selectedSort, List<State> states) {
        this.activity = activity;
        this.selectedSort = selectedSort;
        if (states != null) {
            this.states.addAll(states);
        }
    }

    public void setOnItemActionListener(OnItemActionListener<State> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return states.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_device_state, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final State state = states.get(position);
        // Every state whose sort equals selectedSort shows as selected. For example, two states of
        // sort 3 are both checked when selectedSort is 3.
        boolean selected = state.getSort() == selectedSort;
        holder.name.setText(state.getName());
        // Colour and check are set in both branches on every bind, because a recycled holder keeps
        // the previous row's look.
        holder.name.setTextColor(activity.getResources().getColor(selected ? R.color.colorPrimary : R.color.black_44));
        // INVISIBLE keeps the check's space, unlike GONE, so names line up whether or not a row is
        // selected.
        holder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(state);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(state);
                }
                // Returning true consumes the long press, even with no listener, so no ordinary
                // click follows it.
                return true;
            }
        });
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

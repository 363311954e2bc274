/*
 * Binds FreezerDevice rows into a RecyclerView from the one list that getData hands out, so code
 * that fills or clears that list changes what is shown once the adapter is notified. Each bind
 * fills the row's text views and routes taps and long presses on the row to the inherited
 * listener, passing the bound device.
 */
package com.pelralia.coldchain.hiron.ui.adapter.refresh.customize;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.device.FreezerDevice;
import com.pelralia.coldchain.hiron.ui.adapter.BaseItemClickAdapter;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper;

import java.util.ArrayList;
import java.util.List;

/** Device rows of one state: asset number, model and brand, and where the device stands (its client for devices in use). */
public class DeviceListAdapter extends BaseItemClickAdapter implements RefreshHelper.DataAdapter {
    /**
     * With state 1 the client name is put before the address in each row; any other value shows
     * only the address.
     */
    private final int state;
    private final List<FreezerDevice> items = new ArrayList<>();

    public DeviceListAdapter(int state) {
        this.state = state;
    }

    @Override
    public List<FreezerDevice> getData() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows keep no holder fields because onBindViewHolder looks up its TextViews on each bind,
        // so an empty anonymous ViewHolder is enough.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final FreezerDevice device = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_asset_number)).setText(device.getAssetNumber());
        ((TextView) v.findViewById(R.id.tv_model)).setText(device.getFreezerModel() + " · " + device.getBrand());
        ((TextView) v.findViewById(R.id.tv_address)).setText(state == 1 ? device.getClientName() + " " + device.getLocationAddress() : device.getLocationAddress());
        // The listeners are set again on every bind so that a recycled row reports the device now
        // bound to it, not the one it showed before.
        v.setOnClickListener(x -> {
            if (listener != null) listener.onItemClick(device);
        });
        v.setOnLongClickListener(x -> {
            if (listener != null) listener.onItemLongClick(device);
            // The long press is consumed only when a listener took it; with no listener, false
            // leaves the event to the view's normal handling.
            return listener != null;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Lists FreezerDevice search results in a RecyclerView, one row per device, with asset number,
 * freezer model, brand and location address. setDevices copies the results in and rebinds every
 * row. The RecyclerView callbacks delegate to createHolder, which inflates
 * item_polling_freezer_search_result, and to bindHolder, which fills it. Tapping a row hides the
 * keyboard and passes the device at that position to the listener inherited from
 * BaseItemClickAdapter.
 */
package com.pelralia.coldchain.hiron.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.data.bean.device.FreezerDevice;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检布控查询结果列表项
 */
public class PollingSearchResultAdapter extends BaseItemClickAdapter {

    /**
     * The only source of rows, filled by setDevices. getItemCount and bindHolder both read this
     * list.
     */
    private List<FreezerDevice> devices = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because every row comes from createHolder, which returns a Holder.
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setDevices(List<FreezerDevice> devices) {
        // The entries are copied; null leaves the list empty, and notifyDataSetChanged then
        // rebinds all visible rows.
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
        notifyDataSetChanged();
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_polling_freezer_search_result, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, final int position) {
        try {
            // An index outside devices throws here and is caught below, so the row keeps its
            // previous content.
            FreezerDevice device = devices.get(position);
            holder.assetNumberItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.assets_number), device.getAssetNumber());
            holder.freezerTypeItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.freezer_type), device.getFreezerModel());
            // The third item, held in clientItem, shows the brand label and the device's brand.
            holder.clientItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.brand), device.getBrand());
            holder.addressItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.address), device.getLocationAddress());
            // The upload state view is marked selected on every bind, whatever the device.
            holder.uploadStateView.setSelected(true);
            // Binding a row also hides the soft keyboard.
            KeyboardUtils.hideSoftInput(holder.itemView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Same result as devices.size(), 0 when empty.
        return devices.isEmpty() ? 0 : devices.size();
    }

    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ItemTextView assetNumberItem;
        private final ItemTextView freezerTypeItem;
        private final ItemTextView clientItem;
        private final ItemTextView addressItem;
        private final TextView uploadStateView;

        public Holder(View itemView) {
            super(itemView);
            assetNumberItem = (ItemTextView) itemView.findViewById(R.id.itv_asset_number);
            freezerTypeItem = (ItemTextView) itemView.findViewById(R.id.itv_freezer_type);
            clientItem = (ItemTextView) itemView.findViewById(R.id.itv_client);
            addressItem = (ItemTextView) itemView.findViewById(R.id.itv_address);
            uploadStateView = (TextView) itemView.findViewById(R.id.tv_upload_state);
            // The whole row is the tap target, handled by this holder's onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden and the device reported only when a listener is set and the
            // row has an adapter position (it has none after a refresh until the next layout). The
            // device is looked up by that position.
            if (null != listener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                KeyboardUtils.hideSoftInput(itemView, null);
                listener.onItemClick(devices.get(getAdapterPosition()));
            }
        }
    }
}

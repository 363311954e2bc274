/*
 * Shows scanned FastScanDevice entries in a RecyclerView, one row per device, with asset number,
 * barcode, RFID and GPRS vendor code. setDevices copies the data in and rebinds everything, and
 * getDevices exposes the live list. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindHolder. A tap on a row hides the keyboard and passes the device at that
 * position to the listener inherited from BaseItemClickAdapter.
 */
package com.pelralia.coldchain.hiron.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanDevice;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速巡检布控
 */
public class FastPollingAdapter extends BaseItemClickAdapter {

    /**
     * The only row data; setDevices refills it in place and bindHolder and onClick index into it.
     */
    private List<FastScanDevice> devices = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setDevices(List<FastScanDevice> devices) {
        // The entries are copied, so the caller's list can change without affecting the adapter;
        // null just leaves it empty. The new size is logged before the rebind.
        this.devices.clear();
        if (devices != null) {
            this.devices.addAll(devices);
        }
        Log.i("TAG", "list = " + this.devices.size());
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself; changes made through it are not reported to the RecyclerView.
     */
    public List<FastScanDevice> getDevices() {
        return devices;
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fast_polling, parent, false);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, final int position) {
        try {
            // An out-of-range position throws here and is caught below, leaving the row unchanged.
            FastScanDevice device = devices.get(position);
            // Each row pairs a label from the string resources with the device's value through
            // setTitleAndValue.
            holder.assetNumberItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.assets_number), device.getAssetNumber());
            holder.deviceNumberItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.barcode), device.getDeviceNumber());
            holder.rfidItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.rfid), device.getChipNumber());
            holder.imeiItem.setTitleAndValue(holder.itemView.getContext().getResources().getString(R.string.gprs_vendor_code), device.getTerminalSN());
            // The soft keyboard is hidden every time a row is bound.
            KeyboardUtils.hideSoftInput(holder.itemView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Equal to devices.size(); an empty list gives 0.
        return devices.isEmpty() ? 0 : devices.size();
    }

    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ItemTextView assetNumberItem;
        private final ItemTextView deviceNumberItem;
        private final ItemTextView rfidItem;
        private final ItemTextView imeiItem;

        public Holder(View itemView) {
            super(itemView);
            assetNumberItem = (ItemTextView) itemView.findViewById(R.id.itv_asset_number);
            deviceNumberItem = (ItemTextView) itemView.findViewById(R.id.itv_device_number);
            rfidItem = (ItemTextView) itemView.findViewById(R.id.itv_rfid);
            imeiItem = (ItemTextView) itemView.findViewById(R.id.itv_imei);
            // The whole row is clickable, and the holder handles the tap itself.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden and the item reported only when a listener is set and the row
            // has an adapter position (it has none after a refresh until the next layout). The item
            // is looked up by that position.
            if (null != listener && getAdapterPosition() != RecyclerView.NO_POSITION) {
                KeyboardUtils.hideSoftInput(itemView, null);
                listener.onItemClick(devices.get(getAdapterPosition()));
            }
        }
    }
}

/*
 * Holds its own list of stores, which setItems replaces as a whole before redrawing. Each row
 * reuses the item_device_state layout: the store's name goes in tv_name, and the check mark is
 * visible only when isFlag is true. A tap hands the store at the tapped position to the listener
 * inherited from BaseItemClickAdapter.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.polling.ConvenienceStoresItem;
import com.pelralia.coldchain.hiron.ui.adapter.BaseItemClickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience stores by name, the outlet's current one checked; a tap reports the store.
 */
public class ConvenienceStoreAdapter extends BaseItemClickAdapter {
    /**
     * The elements are copied in on each setItems, so later changes to the caller's list do not
     * change the rows until the next setItems.
     */
    private final List<ConvenienceStoresItem> items = new ArrayList<>();

    public ConvenienceStoreAdapter(Context context) {
    }

    public void clear() {
        // Passing null clears every row and redraws.
        setItems(null);
    }

    public void setItems(List<ConvenienceStoresItem> stores) {
        items.clear();
        if (stores != null) items.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_state, parent, false)) {
        };
        // The position is read at tap time, not at bind time, so it stays correct after rows
        // shift. A holder with NO_POSITION, such as one mid-removal, is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) listener.onItemClick(items.get(holder.getAdapterPosition()));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(items.get(position).getName());
        // INVISIBLE rather than GONE keeps the check mark's space, so names line up whether or not
        // a store is checked.
        holder.itemView.findViewById(R.id.tv_check).setVisibility(items.get(position).isFlag() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

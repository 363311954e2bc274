/*
 * Shows the messages of one group as item_message_detail rows, filled from a private copy of the
 * list passed to setData. It has no click handling.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.MessageDetail;

import java.util.ArrayList;
import java.util.List;

/** The messages of one group: text and time. */
public class MessageDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Changed only through setData.
     */
    private final List<MessageDetail> items = new ArrayList<>();

    /**
     * Replaces every row at once; a null list throws from addAll.
     */
    public void setData(List<MessageDetail> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract. Views are looked
        // up by id on every bind instead of being cached in the holder.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(items.get(position).getName());
        ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(items.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

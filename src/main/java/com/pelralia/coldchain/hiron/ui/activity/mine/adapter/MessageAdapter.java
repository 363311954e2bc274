/*
 * Binds a private copy of a Message list to item_message rows and forwards row taps and delete
 * taps to a listener fixed at construction. setData replaces the whole copy, and removeItem drops
 * one row with an animation. The position that onItemDelete reports can be passed straight back to
 * removeItem.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Message;
import com.pelralia.coldchain.hiron.widget.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Message groups: name, unread count, time and latest message; a tap opens, delete removes.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {

    public interface OnMessageActionListener {
        void onItemClick(View view, Message message);

        /**
         * position is the holder's adapter position at click time. It can be
         * RecyclerView.NO_POSITION (-1) if the row is mid-removal or the data was just reset.
         */
        void onItemDelete(View view, Message message, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, time, message, delete;
        final BadgeView num;

        Holder(View v) {
            super(v);
            name = v.findViewById(R.id.tv_name);
            num = v.findViewById(R.id.bv_num);
            time = v.findViewById(R.id.tv_time);
            message = v.findViewById(R.id.tv_message);
            delete = v.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Must be non-null, because both click handlers call it without a check.
     */
    private final OnMessageActionListener listener;
    /**
     * Owned by the adapter; callers change it only through setData and removeItem.
     */
    private final List<Message> items = new ArrayList<>();

    public MessageAdapter(OnMessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given list, so later changes to the caller's list are not seen; a null list
     * throws from addAll.
     */
    public void setData(List<Message> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * position must lie in 0..size-1 or List.remove throws. notifyItemRemoved shifts the rows
     * below with an animation instead of rebinding everything.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // The message is captured per bind, so each click handler reports the row it was bound to.
        final Message m = items.get(position);
        holder.name.setText(m.getName());
        holder.num.setBadgeCount(m.getNum());
        holder.time.setText(m.getTime());
        holder.message.setText(m.getMessage());
        // Listeners are set on every bind because a recycled holder now shows a different message.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, m);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position: earlier deletes shift the rows.
                listener.onItemDelete(v, m, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Keeps its own copy of the outlet items. setItems replaces the copy as a whole and clear empties
 * it, and each is followed by a full redraw. Binding copies the name, contact person, phone and
 * address into the row and shows the check icon only for a defaulted item. The editable flag is
 * fixed at construction and is true by default; bindHolder uses it to decide whether the edit icon
 * is forced hidden. Row taps and edit taps both reach the listener inherited from
 * BaseItemClickAdapter.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.ui.adapter.BaseItemClickAdapter;
import com.pelralia.coldchain.hiron.widget.ItemTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses the same row layout as the client list, but for search outlet items. It also wires an edit
 * icon that reports its item through onItemLongClick.
 */
public class OutletsListAdapter extends BaseItemClickAdapter {

    private List<SearchOutletsItem> items = new ArrayList<>();
    /**
     * Set only by the two-argument constructor. With true, the edit icon keeps the visibility
     * given by the item_outlets_list layout.
     */
    private boolean editable = true;

    public OutletsListAdapter(Context context) {

    }

    public OutletsListAdapter(Context context, boolean editable) {
        this.editable = editable;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null outlets argument leaves an empty list. The items are copied into the adapter's own
     * list, so the caller may reuse or change its list afterwards.
     */
    public void setItems(List<SearchOutletsItem> outlets) {
        this.items.clear();
        if (outlets != null) {
            this.items.addAll(outlets);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    public Holder createHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_outlets_list, parent, false));
    }

    /**
     * Any exception while binding, such as an index past the end, is printed and leaves the row as
     * it was. The edit icon is only ever hidden here and never shown, which holds because editable
     * cannot change after construction.
     */
    public void bindHolder(Holder holder, int position) {
        try {
            SearchOutletsItem item = items.get(position);
            holder.nameView.setTitle(item.getName());
            holder.contactView.setTitle(item.getContractPerson());
            holder.phoneView.setTitle(item.getPhone());
            holder.addressView.setTitle(item.getAddress());
            holder.checkView.setVisibility((item.isDefaulted() ? View.VISIBLE : View.GONE));
            if (!editable) {
                holder.editView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? 0 : items.size();
    }

    /**
     * Holds the row's views, found once when the layout is inflated.
     */
    protected class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ItemTextView nameView;

        private final ItemTextView contactView;
        private final ItemTextView phoneView;
        private final ItemTextView addressView;

        private final ImageView checkView;
        private final ImageView editView;

        public Holder(View itemView) {
            super(itemView);
            itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.white));
            nameView = itemView.findViewById(R.id.itv_name);
            contactView = itemView.findViewById(R.id.itv_contractPerson);
            phoneView = itemView.findViewById(R.id.itv_phone);
            addressView = itemView.findViewById(R.id.itv_address);
            checkView = itemView.findViewById(R.id.iv_check);
            editView = itemView.findViewById(R.id.iv_edit);
            // Edit taps go to onItemLongClick and row taps go to onItemClick. Both pass the item at
            // the holder's current adapter position, and nothing happens when no listener is set
            // or the position is unknown (the items are being replaced, before the next layout).
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        listener.onItemLongClick(items.get(getAdapterPosition()));
                    }
                }
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }

            // Reports the SearchOutletsItem itself, read at tap time from the current list.
            listener.onItemClick(items.get(getAdapterPosition()));
        }
    }

}

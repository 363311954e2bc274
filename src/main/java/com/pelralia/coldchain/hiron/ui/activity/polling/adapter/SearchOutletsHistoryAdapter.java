/*
 * Holds an ordered list of HistoryItem rows that callers build with clear and add. Each item's
 * type also serves as its RecyclerView view type. Every row is the same item_search_history
 * TextView, coloured by type. A tap on any row, header and footer included, reports the item to
 * the listener, which must tell rows apart by getType.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the search history: a header (type 1), past searches (type 0) and a "clear" footer (type 3).
 */
public class SearchOutletsHistoryAdapter extends RecyclerView.Adapter<SearchOutletsHistoryAdapter.Holder> {

    /**
     * Also the value the listener receives on a tap.
     */
    public static class HistoryItem {
        private String text;
        private int type;

        /**
         * A plain past search has type 0.
         */
        public HistoryItem(String text) {
            this(text, 0);
        }

        public HistoryItem(String text, int type) {
            this.text = text;
            this.type = type;
        }

        public String getText() { return text; }

        public int getType() { return type; }

        @Override
        public boolean equals(Object o) {
            // Items are equal when both type and text match, so list contains and remove find a
            // search by value. For example, new HistoryItem("abc") equals new HistoryItem("abc",
            // 0).
            return o instanceof HistoryItem && type == ((HistoryItem) o).type
                    && (text == null ? ((HistoryItem) o).text == null : text.equals(((HistoryItem) o).text));
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals; a null text counts as 0, so a null-text item of type 1
            // hashes to 0 * 31 + 1 = 1.
            return (text == null ? 0 : text.hashCode()) * 31 + type;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final List<HistoryItem> items = new ArrayList<>();
    private OnItemActionListener<HistoryItem> listener;

    public SearchOutletsHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemActionListener(OnItemActionListener<HistoryItem> listener) {
        this.listener = listener;
    }

    /**
     * A full reset with notifyDataSetChanged, since every row goes at once.
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends only at the end. notifyItemInserted(size - 1) animates just the new row; for
     * example, a fourth item notifies position 3.
     */
    public void add(HistoryItem item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView hands this value to onCreateViewHolder and reuses holders only among items
        // of the same type.
        return items.get(position).getType();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_history, parent, false);
        // The colour is set once, when the holder is made. That works because a holder is reused
        // only for its own view type: type 0 gets black_44, and every other type gets gray_text.
        view.setTextColor(context.getResources().getColor(viewType == 0 ? R.color.black_44 : R.color.gray_text));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final HistoryItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.getText());
        // The listener field is read at tap time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

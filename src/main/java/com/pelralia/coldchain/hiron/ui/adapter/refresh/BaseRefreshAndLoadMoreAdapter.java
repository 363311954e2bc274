package com.pelralia.coldchain.hiron.ui.adapter.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list's adapter: the rows are items (replaced by setData, extended by appendData); a
 * subclass makes and fills one row in createViewHolder / bindViewHolder and reports taps to
 * listener. RefreshHelper fills it through getData.
 */
public abstract class BaseRefreshAndLoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements RefreshHelper.DataAdapter {
    protected final List<T> items = new ArrayList<>();
    protected OnItemActionListener<T> listener;

    protected abstract VH createViewHolder(ViewGroup parent);

    protected abstract void bindViewHolder(VH holder, T item, int position);

    public void setOnItemActionListener(OnItemActionListener<T> listener) {
        this.listener = listener;
    }

    public void setData(List<T> data) {
        items.clear();
        appendData(data);
    }

    public void appendData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<T> getData() {
        return items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindViewHolder(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

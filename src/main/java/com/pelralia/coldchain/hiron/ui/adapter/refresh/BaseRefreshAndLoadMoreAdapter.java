package com.pelralia.coldchain.hiron.ui.adapter.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list filled by {@link RefreshHelper}: its rows are {@code items}; a subclass makes and binds
 * the row views and reports actions to {@code listener}.
 */
public abstract class BaseRefreshAndLoadMoreAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements RefreshHelper.DataAdapter {
    protected final List<T> items = new ArrayList<>();
    protected OnItemActionListener<T> listener;

    public void setOnItemActionListener(OnItemActionListener<T> listener) {
        this.listener = listener;
    }

    protected abstract VH createViewHolder(ViewGroup parent);

    protected abstract void bindViewHolder(VH holder, T data, int position);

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

    @Override
    public List<T> getData() {
        return items;
    }
}

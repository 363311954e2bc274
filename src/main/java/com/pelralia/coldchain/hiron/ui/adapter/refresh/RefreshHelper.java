package com.pelralia.coldchain.hiron.ui.adapter.refresh;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh and load-more for a list: a pull or refresh() asks onRefresh; scrolling to the
 * last row asks onLoadMore while the last page brought rows. The rows are kept here and handed to
 * the list's adapter when it is a {@link ListAdapter}.
 */
public abstract class RefreshHelper {

    /** An adapter that shows the rows it is given. */
    public interface ListAdapter {
        void setItems(List<?> items);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final List<Object> data = new ArrayList<>();
    private boolean loading, hasMore = true;

    public RefreshHelper(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        refreshLayout.setOnRefreshListener(this::refresh);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager lm = view.getLayoutManager();
                if (!loading && hasMore && !data.isEmpty() && lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= data.size() - 1) {
                    loading = true;
                    onLoadMore();
                }
            }
        });
    }

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public void refresh() {
        loading = true;
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    public int getCount() {
        return data.size();
    }

    public void setData(List<?> list) {
        data.clear();
        appendData(list);
    }

    public void appendData(List<?> list) {
        loading = false;
        hasMore = list != null && !list.isEmpty();
        if (list != null) {
            data.addAll(list);
        }
        refreshLayout.setRefreshing(false);
        if (recyclerView.getAdapter() instanceof ListAdapter) {
            ((ListAdapter) recyclerView.getAdapter()).setItems(data);
        }
    }
}

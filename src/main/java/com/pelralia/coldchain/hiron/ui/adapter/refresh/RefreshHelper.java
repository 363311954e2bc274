package com.pelralia.coldchain.hiron.ui.adapter.refresh;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Pull-to-refresh and load-more for a list whose adapter (already set on the RecyclerView) gives
 * its rows through {@link DataAdapter}. A pull or refresh() calls onRefresh; scrolling to the last
 * row calls onLoadMore while the last page brought rows. Answers come back through setData
 * (replacing the rows) or appendData (adding them), which also end the spinner.
 */
public abstract class RefreshHelper {

    /** An adapter whose rows the helper fills: the live list it shows. */
    public interface DataAdapter {
        List getData();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private boolean loading;
    private boolean hasMore;

    public RefreshHelper(SwipeRefreshLayout refreshLayout, RecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                RecyclerView.LayoutManager lm = view.getLayoutManager();
                if (dy > 0 && !loading && hasMore && lm instanceof LinearLayoutManager
                        && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= getCount() - 1) {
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
        return rows().size();
    }

    public void setData(List data) {
        rows().clear();
        appendData(data);
    }

    @SuppressWarnings("unchecked")
    public void appendData(List data) {
        hasMore = data != null && !data.isEmpty();
        if (hasMore) {
            rows().addAll(data);
        }
        loading = false;
        refreshLayout.setRefreshing(false);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private List rows() {
        return ((DataAdapter) recyclerView.getAdapter()).getData();
    }
}

/*
 * Shows the convenience stores that match a search text and lets the user pick one. The caller
 * opens it through start, and init wires the views and asks ConvenienceStorePresenter to search.
 * The presenter answers through showStore, which fills the list and moves the store the caller
 * already has to the top. A tap sends the chosen store name back with RESULT_OK, while focusing or
 * clearing the search box sends the text back with result code 7.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelralia.coldchain.hiron.data.bean.polling.ConvenienceStores;
import com.pelralia.coldchain.hiron.data.bean.polling.ConvenienceStoresItem;
import com.pelralia.coldchain.hiron.hairong_yili.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.adapter.ConvenienceStoreAdapter;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ConvenienceStorePresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.StoreSelectView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.Iterator;

public class SearchConvenienceListResultActivity extends BaseActivity implements StoreSelectView {
    private String searchText;
    private EditText searchInput;
    private EmptyView emptyView;
    private ConvenienceStoreAdapter storeAdapter;
    private RecyclerView recyclerView;

    protected BasePresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return createPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getStoreView();
    }

    /**
     * Launches with request code 6 so the caller can tell this screen's results apart, and a null
     * activity does nothing. nowConvenienceStore is the name that showStore pins to the top.
     */
    public static void start(Activity activity, String searchText, String nowConvenienceStore) {
        if (activity != null) {
            Intent intent = new Intent(activity, SearchConvenienceListResultActivity.class);
            intent.putExtra("searchText", searchText);
            intent.putExtra("nowConvenienceStore", nowConvenienceStore);
            activity.startActivityForResult(intent, 6);
        }
    }

    /**
     * Returns "" only for a null intent, and an intent without the extra still yields null.
     * showStore tolerates that by skipping the name match.
     */
    public static String getNowConvenienceStore(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("nowConvenienceStore");
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        searchInput = findViewById(R.id.et_search);
        searchInput.setHint(getString(com.pelralia.coldchain.hiron.R.string.search_convenience_store_hint));
        // Gaining focus does not edit in place: it returns the current text with result code 7 and
        // leaves the screen.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    returnSearchResult();
                }
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            searchText = SearchActivity.getSearchText(intent);
            searchInput.setText(searchText);
        }

        // 清除搜索框
        ImageView clearButton = findViewById(com.pelralia.coldchain.hiron.R.id.iv_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText = "";
                returnSearchResult();
            }
        });

        storeAdapter = new ConvenienceStoreAdapter(this);
        storeAdapter.setOnItemActionListener(new OnItemActionListener<ConvenienceStoresItem>() {
            @Override
            public void onItemLongClick(ConvenienceStoresItem item) {
                onStoreClick(item);
            }

            @Override
            public void onItemClick(ConvenienceStoresItem item) {
                selectStore(item);
            }

            public void onStoreClick(ConvenienceStoresItem item) {

            }

            // Only the name goes back, under "convenienceStoreName", and finish ends the screen
            // straight away with RESULT_OK.
            public void selectStore(ConvenienceStoresItem item) {
                Intent intent = new Intent();
                intent.putExtra("convenienceStoreName", item.getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = findViewById(com.pelralia.coldchain.hiron.R.id.srl_layout);
        // Pull-to-refresh is off, so the list reloads only through loadStores.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = findViewById(com.pelralia.coldchain.hiron.R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(storeAdapter);

        emptyView = findViewById(R.id.empty);
        emptyView.setHint(getString(com.pelralia.coldchain.hiron.R.string.no_search_convenience_store_desc));
        emptyView.setVisibility(View.GONE);

        // Runs last so that the adapter and empty view that showStore writes to already exist when
        // the result arrives.
        loadStores();
    }

    /**
     * 返回搜索结果并结束当前界面
     */
    private void returnSearchResult() {
        // Focus is cleared and the keyboard hidden first. The result is set before onBackPressed
        // so it is in place when the screen closes.
        searchInput.clearFocus();
        // 隐藏键盘
        AppUtils.hideSoftInput(searchInput);

        Intent intent = new Intent();
        intent.putExtra("searchText", searchText);
        setResult(7, intent);
        onBackPressed();
    }

    @Override
    public void showStore(ConvenienceStores stores, String hint) {
        searchInput.clearFocus();
        // A null result and a null or empty list end the same way: the list is cleared and the
        // empty view shown. The presenter's hint replaces the default text only when it is
        // non-empty.
        if (stores == null) {
            storeAdapter.clear();
            if (!TextUtils.isEmpty(hint)) {
                emptyView.setHint(hint);
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // An empty list is turned into null so the single check below covers both cases.
        if (stores.getList() != null && stores.getList().size() == 0) {
            stores.setList(null);
        }
        if (stores.getList() == null) {
            storeAdapter.clear();
            if (!TextUtils.isEmpty(hint)) {
                emptyView.setHint(hint);
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        String nowConvenienceStore = getNowConvenienceStore(getIntent());
        ConvenienceStoresItem nowStore = new ConvenienceStoresItem();
        // Each item whose name equals the caller's store is removed through the iterator, which
        // avoids ConcurrentModificationException. If any matched, one new flagged item carrying
        // only that name goes to the front. For example, [A, B, C] with current store "B" becomes
        // [B (flagged), A, C]; two items named B still leave one flagged B; no match leaves the
        // list unchanged.
        Iterator<ConvenienceStoresItem> iterator = stores.getList().iterator();
        while (iterator.hasNext()) {
            ConvenienceStoresItem item = iterator.next();
            if (nowConvenienceStore != null && nowConvenienceStore.equals(item.getName())) {
                nowStore.setFlag(true);
                nowStore.setName(nowConvenienceStore);
                iterator.remove();
            }
        }
        if (nowStore.isFlag()) {
            stores.getList().add(0, nowStore);
        }
        storeAdapter.setItems(stores.getList());
    }

    /**
     * Hides the keyboard, then asks the presenter to search for searchText, and the results come
     * back through showStore. The cast relies on presenter being the one that createPresenter
     * builds.
     */
    private void loadStores() {
        searchInput.clearFocus();
        // 隐藏键盘
        AppUtils.hideSoftInput(searchInput);

        ((ConvenienceStorePresenter) presenter).searchStores(this, searchText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen. RESULT_OK carries a query to run, while result code
        // 2 carries text whose result is shown as empty without querying.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                searchText = SearchActivity.getSearchText(data);
                searchInput.setText(searchText);
                loadStores();
            }
            if (resultCode == 2) {
                searchText = SearchActivity.getSearchText(data);
                searchInput.setText(searchText);
                showEmptyResult();
            }
        }
    }

    /**
     * 显示未查询到结果
     */
    private void showEmptyResult() {
        // Keeps whichever hint was last set on the empty view, because only showStore changes it.
        storeAdapter.clear();
        emptyView.setVisibility(View.VISIBLE);
        searchInput.clearFocus();
        // 隐藏键盘
        AppUtils.hideSoftInput(searchInput);
    }

    /**
     * Must return a ConvenienceStorePresenter, since loadStores casts presenter to that type.
     */
    protected ConvenienceStorePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new ConvenienceStorePresenter();
    }

    @Override
    protected int getLayoutId() {
        return com.pelralia.coldchain.hiron.R.layout.activity_search_convenience_list_result;
    }

    protected StoreSelectView getStoreView() {
        return this;
    }
}

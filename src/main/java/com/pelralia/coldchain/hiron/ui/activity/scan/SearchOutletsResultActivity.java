/*
 * Shows the outlets that match a search text for one client and returns the one the user picks.
 * start passes the query plus clientId and outletsId; init reads them and asks
 * OutletsListPresenter to query, and the presenter answers through showOutlets. showOutlets marks
 * one outlet as default and moves it first: the entry whose id equals outletsId if that is set,
 * otherwise the current outlet that the result reports. A tap returns the item, and a long press
 * opens the edit screen, whose saved outlet is returned the same way. Focusing or clearing the
 * search box returns the text with result code 7.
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

import com.pelralia.coldchain.hiron.data.bean.EditOutletsInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutlets;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.hairong_yili.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.presenter.OutletsListPresenter;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.OutletsListView;
import com.pelralia.coldchain.hiron.ui.activity.scan.adapter.OutletsListAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;

public class SearchOutletsResultActivity extends BaseActivity implements OutletsListView {
    /**
     * Query shown in the box. It is replaced by results from the search screen and emptied by the
     * clear button before being returned.
     */
    private String searchText;
    /**
     * Read from the intent in init, then passed to the presenter and into EditOutletsInfo when
     * editing.
     */
    private String clientId;
    /**
     * Id of the outlet to pin first in showOutlets. When it is empty or null, the result's current
     * outlet is used instead.
     */
    private String outletsId;
    private EditText searchInput;
    private EmptyView emptyView;
    private OutletsListAdapter outletsAdapter;
    private RecyclerView recyclerView;

    protected BasePresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return createPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getOutletsView();
    }

    /**
     * Launches with request code 6, and a null activity does nothing.
     */
    public static void start(Activity activity, String searchText, String clientId, String outletsId) {
        if (activity != null) {
            Intent intent = new Intent(activity, SearchOutletsResultActivity.class);
            intent.putExtra("searchText", searchText);
            intent.putExtra("clientId", clientId);
            intent.putExtra("outletsId", outletsId);
            activity.startActivityForResult(intent, 6);
        }
    }

    /**
     * Both getters return null for a null intent or a missing extra.
     */
    public static String getClientId(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("clientId");
    }

    public static String getOutletsId(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("outletsId");
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        searchInput = findViewById(R.id.et_search);
        searchInput.setHint(getString(com.pelralia.coldchain.hiron.R.string.search_outlets_hint));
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
                // Cleared first so that an empty query goes back with code 7.
                searchText = "";
                returnSearchResult();
            }
        });

        outletsAdapter = new OutletsListAdapter(this);
        outletsAdapter.setOnItemActionListener(new OnItemActionListener<SearchOutletsItem>() {
            @Override
            public void onItemLongClick(SearchOutletsItem item) {
                editOutlets(item);
            }

            @Override
            public void onItemClick(SearchOutletsItem item) {
                selectOutlets(item);
            }

            // Copies the fields the edit screen needs, plus this screen's clientId. The edited
            // outlet comes back in onActivityResult under request code 5.
            public void editOutlets(SearchOutletsItem item) {
                EditOutletsInfo outletsInfo = new EditOutletsInfo();
                outletsInfo.setClientId(clientId);
                outletsInfo.setId(item.getId());
                outletsInfo.setName(item.getName());
                outletsInfo.setConvenienceStore(item.getConvenienceStore());
                outletsInfo.setPhone(item.getPhone());
                outletsInfo.setContractPerson(item.getContractPerson());
                outletsInfo.setAddress(item.getAddress());
                EditOutletsInfoActivity.start(SearchOutletsResultActivity.this, outletsInfo);
            }

            // Returns the whole item under "searchOutletsItem". The edit path uses the same key,
            // so the caller reads both results the same way.
            public void selectOutlets(SearchOutletsItem item) {
                Intent intent = new Intent();
                intent.putExtra("searchOutletsItem", item);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        SwipeRefreshLayout swipeRefreshLayout = findViewById(com.pelralia.coldchain.hiron.R.id.srl_layout);
        // Pull-to-refresh is off, so the list reloads only through loadOutlets.
        swipeRefreshLayout.setEnabled(false);

        recyclerView = findViewById(com.pelralia.coldchain.hiron.R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(outletsAdapter);

        emptyView = findViewById(R.id.empty);
        emptyView.setHint(getString(com.pelralia.coldchain.hiron.R.string.no_search_outlets_desc));
        emptyView.setVisibility(View.GONE);

        // clientId and outletsId must be read before loadOutlets, which sends them to the
        // presenter.
        clientId = getClientId(getIntent());
        outletsId = getOutletsId(getIntent());
        loadOutlets();
    }

    /**
     * 返回搜索结果并结束当前界面
     */
    private void returnSearchResult() {
        // Focus is cleared and the keyboard hidden before the result is set. onBackPressed then
        // leaves with code 7.
        searchInput.clearFocus();
        // 隐藏键盘
        AppUtils.hideSoftInput(searchInput);

        Intent intent = new Intent();
        intent.putExtra("searchText", searchText);
        setResult(7, intent);
        onBackPressed();
    }

    /**
     * Must return an OutletsListPresenter, since loadOutlets casts presenter to that type.
     */
    protected OutletsListPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new OutletsListPresenter();
    }

    @Override
    public void showOutlets(SearchOutlets outlets, String hint) {
        searchInput.clearFocus();
        // A null result clears the list and shows the empty view. A non-empty hint from the
        // presenter replaces the default text.
        if (outlets == null) {
            outletsAdapter.clear();
            if (!TextUtils.isEmpty(hint)) {
                emptyView.setHint(hint);
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // A current outlet without an id counts as absent, and an empty list is turned into null,
        // so the check below sees only real content.
        if (outlets.getNowOutlets() != null && TextUtils.isEmpty(outlets.getNowOutlets().getId())) {
            outlets.setNowOutlets(null);
        }
        if (outlets.getList() != null && outlets.getList().size() == 0) {
            outlets.setList(null);
        }
        if (outlets.getList() == null && outlets.getNowOutlets() == null) {
            outletsAdapter.clear();
            if (!TextUtils.isEmpty(hint)) {
                emptyView.setHint(hint);
            }
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        // A non-empty outletsId takes priority. The list item with that id is marked default and
        // moved to the front, and nowOutlets is ignored. Otherwise nowOutlets is marked default
        // and put first. With no list, the current outlet alone is shown, marked default.
        if (outlets.getList() == null) {
            // Reached only with a current outlet, because the case where both are absent returned
            // above. That outlet becomes a one-item list.
            outlets.setList(new ArrayList<SearchOutletsItem>());
            outlets.getNowOutlets().setDefaulted(true);
            outlets.getList().add(outlets.getNowOutlets());
        } else if (outlets.getList() != null && outlets.getNowOutlets() != null) {
            if (!TextUtils.isEmpty(outletsId)) {
                // The break is needed: removing and re-adding during the for-each would throw
                // ConcurrentModificationException on the next step. For example, [X, Y, Z] with
                // outletsId "Z" becomes [Z (default), X, Y]. An id with no match leaves the order
                // unchanged and marks nothing.
                for (SearchOutletsItem item : outlets.getList()) {
                    if (item.getId().equals(outletsId)) {
                        item.setDefaulted(true);
                        outlets.getList().remove(item);
                        outlets.getList().add(0, item);
                        break;
                    }
                }
            } else {
                SearchOutletsItem nowOutletsItem = outlets.getNowOutlets();
                // contains and remove go through SearchOutletsItem.equals, so whether a list copy
                // of the current outlet is dropped depends on that method. For example, [X, Y]
                // with a current outlet N that is not in the list becomes [N (default), X, Y].
                if (outlets.getList().contains(nowOutletsItem)) {
                    outlets.getList().remove(nowOutletsItem);
                }
                nowOutletsItem.setDefaulted(true);
                outlets.getList().add(0, nowOutletsItem);
            }
        } else if (outlets.getList() != null && outlets.getNowOutlets() == null) {
            // Without outletsId and without a current outlet, the list is shown as returned, with
            // nothing marked default.
            if (!TextUtils.isEmpty(outletsId)) {
                for (SearchOutletsItem item : outlets.getList()) {
                    if (item.getId().equals(outletsId)) {
                        item.setDefaulted(true);
                        outlets.getList().remove(item);
                        outlets.getList().add(0, item);
                        break;
                    }
                }
            }
        }

        outletsAdapter.setItems(outlets.getList());
    }

    /**
     * Hides the keyboard, then queries with searchText, clientId and outletsId, and the answer
     * comes back through showOutlets. The cast relies on presenter being the one that
     * createPresenter builds.
     */
    private void loadOutlets() {
        searchInput.clearFocus();
        // 隐藏键盘
        AppUtils.hideSoftInput(searchInput);

        ((OutletsListPresenter) presenter).queryOutlets(this, searchText, clientId, outletsId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the search screen. RESULT_OK carries a query to run, while result code
        // 2 carries text whose result is shown as empty without a query.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                searchText = SearchActivity.getSearchText(data);
                searchInput.setText(searchText);
                loadOutlets();
            }
            if (resultCode == 2) {
                searchText = SearchActivity.getSearchText(data);
                searchInput.setText(searchText);
                showEmptyResult();
            }
        }
        if (requestCode == 5) {
            // 编辑网点信息界面返回
            if (resultCode == RESULT_OK) {
                // 将结果返回给上一界面，并且结束当前Activity
                EditOutletsInfo outletsInfo = EditOutletsInfoActivity.getOutletsInfoFromIntent(data);
                // The edited outlet is rebuilt as a SearchOutletsItem from six fields and returned
                // in the same form as a tap. The clientId is not carried over.
                SearchOutletsItem outletsItem = new SearchOutletsItem();
                outletsItem.setId(outletsInfo.getId());
                outletsItem.setAddress(outletsInfo.getAddress());
                outletsItem.setContractPerson(outletsInfo.getContractPerson());
                outletsItem.setConvenienceStore(outletsInfo.getConvenienceStore());
                outletsItem.setName(outletsInfo.getName());
                outletsItem.setPhone(outletsInfo.getPhone());
                Intent intent = new Intent();
                intent.putExtra("searchOutletsItem", outletsItem);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 显示未查询到结果
     */
    private void showEmptyResult() {
        // The empty view keeps whichever hint was last set, either the default or one from
        // showOutlets.
        outletsAdapter.clear();
        emptyView.setVisibility(View.VISIBLE);
        searchInput.clearFocus();
        // 隐藏键盘
        AppUtils.hideSoftInput(searchInput);
    }

    @Override
    protected int getLayoutId() {
        return com.pelralia.coldchain.hiron.R.layout.activity_search_result;
    }

    /**
     * The activity is its own OutletsListView, so createView hands this instance to the MVP base.
     */
    protected OutletsListView getOutletsView() {
        return this;
    }
}

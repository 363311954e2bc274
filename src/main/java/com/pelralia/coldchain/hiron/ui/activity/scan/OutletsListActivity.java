/*
 * Shows a customer's outlets in a list where the user can pick, edit or add one, and hands the
 * chosen outlet back to the activity that started this page. init reads clientId, outletsId and
 * the edit flag from the launching intent, sets up the search field, list adapter and add button,
 * then calls loadOutlets. loadOutlets asks OutletsListPresenter for data, and the presenter
 * answers through showOutlets, which reorders the list so the named or current outlet comes first.
 * A tapped row, or a finished edit or add, ends the page with RESULT_OK and a SearchOutletsItem
 * under "searchOutletsItem", which callers read with getSearchOutletsItem.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.data.bean.EditOutletsInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutlets;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.presenter.OutletsListPresenter;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.OutletsListView;
import com.pelralia.coldchain.hiron.ui.activity.scan.adapter.OutletsListAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.ItemInputSearch;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;

/**
 * 门店列表页面
 */

public class OutletsListActivity extends BaseActivity implements View.OnClickListener, OutletsListView {


    /**
     * Starts empty and is replaced only by text returned from the search page in onActivityResult;
     * every load sends it to the presenter as the query keyword.
     */
    private String searchText = "";

    /**
     * Not typed into here: gaining focus opens the search page, and the field only displays the
     * last keyword returned from there.
     */
    private EditText searchEditText;

    private RecyclerView recyclerView;
    private OutletsListAdapter outletsAdapter;
    private EmptyView emptyView;

    private TextView addOutletsButton;

    /**
     * Defaults to true; init overwrites it from the intent, and a missing extra also gives
     * true.
     */
    private boolean canEditAdd = true;

    /**
     * Both come from the launching intent and go to every query and to the search page; outletsId
     * also decides which row showOutlets pins to the top, and clientId is copied into every
     * EditOutletsInfo sent to the edit page.
     */
    private String clientId;
    private String outletsId;


    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // Goes through createOutletsPresenter so a subclass can supply its own
        // OutletsListPresenter; loadOutlets casts the base presenter field to that type.
        return createOutletsPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getOutletsListView();
    }

    protected OutletsListView getOutletsListView() {
        return this;
    }

    protected OutletsListPresenter createOutletsPresenter(@Nullable Bundle savedInstanceState) {
        return new OutletsListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outlets_list;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Read first because the adapter and the add button's visibility below both depend on it.
        canEditAdd = isCanEditAdd(getIntent());

        //设置toolbar
        initTitleBar();

        //设置搜索监听
        ItemInputSearch searchView = findViewById(R.id.iis_search);
        // Only onSearch acts, and it reloads with the stored searchText field; the key argument is
        // not read.
        searchView.setEditListener(new ItemInputSearch.SearchListener() {

            @Override
            public void onTextChanged() {

            }

            @Override
            public void onCancel() {

            }


            @Override
            public void onSearch(String key) {
                //重新进行搜索
                loadOutlets();

            }

            @Override
            public void onClear() {

            }

        });

        //修改搜索布局
        searchEditText = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        searchEditText.setHint(getString(R.string.search_outlets_hint));
        // Focus is the trigger for the full search page; openSearch clears focus at once, so the
        // next tap on the field gains focus again and fires this listener again.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openSearch();
                }
            }
        });

        findViewById(R.id.tv_cancel).setVisibility(View.GONE);

        findViewById(R.id.ll_search_root).setBackgroundColor(getResources().getColor(R.color.gray_bg));


        //初始化list
        OnItemActionListener outletsActionListen = new OnItemActionListener() {
            @Override
            public void onItemLongClick(Object info) {

                // A long press edits and a plain tap selects; the adapter hands the row over as
                // Object, so both casts depend on the adapter holding SearchOutletsItem rows.
                editOutlets((SearchOutletsItem) info);
            }

            @Override
            public void onItemClick(Object info) {

                selectOutlets((SearchOutletsItem) info);

            }

            // Returns the tapped row to the caller and closes this page; the caller reads it back
            // with getSearchOutletsItem.
            public void selectOutlets(SearchOutletsItem outletsInfo) {
                //返回数据
                Intent resultIntent = new Intent();
                resultIntent.putExtra("searchOutletsItem", outletsInfo);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }


            // The edit page works on EditOutletsInfo, so the row's fields are copied over together
            // with this page's clientId; onActivityResult treats request code 5 as the edit or add
            // answer.
            public void editOutlets(SearchOutletsItem info) {

                EditOutletsInfo outletsInfo = new EditOutletsInfo();
                outletsInfo.setClientId(clientId);
                outletsInfo.setId(info.getId());
                outletsInfo.setName(info.getName());
                outletsInfo.setConvenienceStore(info.getConvenienceStore());
                outletsInfo.setPhone(info.getPhone());
                outletsInfo.setContractPerson(info.getContractPerson());
                outletsInfo.setAddress(info.getAddress());

                EditOutletsInfoActivity.start(OutletsListActivity.this, outletsInfo);
            }


        };
        // The adapter receives the same canEditAdd flag that hides the add button below.
        outletsAdapter = new OutletsListAdapter(this, canEditAdd);
        outletsAdapter.setOnItemActionListener(outletsActionListen);

        recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(outletsAdapter);

        //初始化空视图
        emptyView = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        // Stays hidden until a load returns nothing or the search page reports result code 2.
        emptyView.setVisibility(View.GONE);

        //添加门店
        addOutletsButton = findViewById(R.id.tv_add_outlets);
        addOutletsButton.setOnClickListener(this);

        clientId = getClientId(getIntent());
        outletsId = getOutletsId(getIntent());


        // Without edit rights the add entry is removed; launches through start() never pass the
        // flag, so they keep the button visible.
        if (!canEditAdd) {
            addOutletsButton.setVisibility(View.GONE);
        }

        // The first load uses the empty searchText and the clientId and outletsId read just above,
        // so it has to stay after those assignments.
        loadOutlets();


    }

    /**
     * 初始化titlebar
     */
    private void initTitleBar() {
        TextView initTitle = findViewById(R.id.tv_title);
        initTitle.setText(getResources().getString(R.string.outlets_info));
        initTitle.setTextColor(getResources().getColor(R.color.black_44));


        ImageView titleLeft = findViewById(R.id.iv_close);
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        titleLeft.setOnClickListener(this);

        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }


    /**
     * 打开查询页面
     */
    private void openSearch() {
        // Clearing focus first lets a later tap on the field trigger the focus listener again; the
        // search page gets the same clientId and outletsId used by list queries.
        searchEditText.clearFocus();
        //隐藏软键盘
        AppUtils.hideSoftInput(searchEditText);

        //打开搜索页面
        SearchOutletsActivity.start(this, clientId, outletsId);


    }


    /**
     * 展示空视图
     */
    private void showEmptyState() {
        // Used when the search page answers with result code 2: it drops the rows and shows the
        // empty view without asking the presenter.
        outletsAdapter.clear();

        emptyView.setVisibility(View.VISIBLE);
        searchEditText.clearFocus();
        //隐藏软键盘
        AppUtils.hideSoftInput(searchEditText);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button opens the edit page with only clientId set, with no outlet id, name or
        // other fields.
        if (id == R.id.tv_add_outlets) {

            EditOutletsInfo outletsInfo = new EditOutletsInfo();
            outletsInfo.setClientId(clientId);
            EditOutletsInfoActivity.start(OutletsListActivity.this, outletsInfo);

        } else if (id == R.id.iv_close) {

            onBackPressed();
        }
    }

    /**
     * Launches without the edit flag, so isCanEditAdd yields true; both launchers use request code
     * 5, which the caller must match when reading the result.
     */
    public static void start(Activity context, String clientId, String outletsId) {
        if (context != null) {
            Intent intent = new Intent(context, OutletsListActivity.class);
            intent.putExtra("clientId", clientId);
            intent.putExtra("outletsId", outletsId);
            context.startActivityForResult(intent, 5);
        }
    }


    public static void startEditable(Activity context, String clientId, String outletsId, boolean canEditAdd) {
        if (context != null) {
            Intent intent = new Intent(context, OutletsListActivity.class);
            intent.putExtra("clientId", clientId);
            intent.putExtra("outletsId", outletsId);
            intent.putExtra("isCanEditAdd", canEditAdd);
            context.startActivityForResult(intent, 5);
        }
    }


    /**
     * A null intent and a missing extra both mean the page is editable.
     */
    public static boolean isCanEditAdd(Intent intent) {
        if (intent == null)
            return true;
        else
            return intent.getBooleanExtra("isCanEditAdd", true);
    }


    public static String getClientId(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("clientId");
        }
    }


    public static String getOutletsId(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("outletsId");
        }
    }

    /**
     * Reads the selection this page puts in its result, both for a tapped row and for a completed
     * edit or add.
     */
    public static SearchOutletsItem getSearchOutletsItem(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getParcelableExtra("searchOutletsItem");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries a search-page answer: RESULT_OK reloads with the returned text,
        // while result code 2 only shows the text and an empty list.
        switch (requestCode) {
            case 1: {
                //搜索门店
                if (resultCode == RESULT_OK) {
                    //获取搜索的文字
                    searchText = SearchActivity.getSearchText(data);
                    searchEditText.setText(searchText);
                    //重新进行查询
                    loadOutlets();
                }

                if (resultCode == 2) {
                    //获取搜索的文字
                    searchText = SearchActivity.getSearchText(data);
                    searchEditText.setText(searchText);
                    //展示空视图
                    showEmptyState();
                }
                break;

            }
            case 5: {
                //编辑或添加门店
                if (resultCode == RESULT_OK) {
                    //编辑返回
                    EditOutletsInfo updateInfo = EditOutletsInfoActivity.getOutletsInfoFromIntent(data);

                    // The edit page returns an EditOutletsInfo but callers expect a
                    // SearchOutletsItem, so the fields are copied across, leaving out clientId and
                    // without calling setDefaulted, and the page finishes with the same extra as a
                    // plain selection.
                    SearchOutletsItem outletsInfo = new SearchOutletsItem();
                    outletsInfo.setId(updateInfo.getId());
                    outletsInfo.setAddress(updateInfo.getAddress());
                    outletsInfo.setContractPerson(updateInfo.getContractPerson());
                    outletsInfo.setConvenienceStore(updateInfo.getConvenienceStore());
                    outletsInfo.setName(updateInfo.getName());
                    outletsInfo.setPhone(updateInfo.getPhone());

                    Intent intent = new Intent();
                    intent.putExtra("searchOutletsItem", outletsInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();


                }
                break;
            }
            // Forwards the returned intent unchanged to this page's caller and closes.
            case 6: {
                if (resultCode == Activity.RESULT_OK) {

                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }

        }
    }


    /**
     * 加载门店
     */
    private void loadOutlets() {
        // Shared by the first load, the search bar's onSearch and the search-page result; the
        // presenter answers through showOutlets.
        searchEditText.clearFocus();
        //隐藏软键盘
        AppUtils.hideSoftInput(searchEditText);

        //加载数据
        ((OutletsListPresenter) presenter).queryOutlets(this, searchText, clientId, outletsId);
    }


    @Override
    public void showOutlets(SearchOutlets outlets, String message) {
        //清除焦点
        searchEditText.clearFocus();
        // A null result clears the rows; a non-empty message from the presenter replaces the empty
        // view's hint, otherwise the current hint stays.
        if (outlets == null) {
            outletsAdapter.clear();
            //设置提示信息
            if (!TextUtils.isEmpty(message)) {
                emptyView.setHint(message);
            }

            emptyView.setVisibility(View.VISIBLE);

            return;
        }
        // Normalises first: a current outlet with an empty id and an empty list both become null,
        // so the branches below only need to test for null.
        if (outlets.getNowOutlets() != null && TextUtils.isEmpty(outlets.getNowOutlets().getId())) {
            outlets.setNowOutlets(null);
        }
        if (outlets.getList() != null && outlets.getList().size() == 0) {
            outlets.setList(null);
        }

        if (outlets.getList() == null && outlets.getNowOutlets() == null) {
            outletsAdapter.clear();
            //设置提示信息
            if (!TextUtils.isEmpty(message)) {
                emptyView.setHint(message);
            }

            emptyView.setVisibility(View.VISIBLE);

            return;
        }

        //展示数据
        emptyView.setVisibility(View.GONE);


        // Only a current outlet came back, so it becomes a one-row list marked as default.
        if (outlets.getList() == null && outlets.getNowOutlets() != null) {
            //设置门店
            SearchOutletsItem outletsInfo = outlets.getNowOutlets();
            outletsInfo.setDefaulted(true);
            outlets.setList(new ArrayList<SearchOutletsItem>());
            outlets.getList().add(outletsInfo);


        } else if (outlets.getList() != null && outlets.getNowOutlets() != null) {
            // When the caller named an outlet, that outlet is pinned and nowOutlets is not added.
            // Example: list [A, B, C] with outletsId equal to B's id gives [B (default), A, C]; if
            // no id matches, the list is shown as returned.
            if (!TextUtils.isEmpty(outletsId)) {
                //优先展示所选的门店
                SearchOutletsItem outletsInfo = null;
                for (SearchOutletsItem item : outlets.getList()) {
                    if (item.getId().equals(outletsId)) {
                        outletsInfo = item;
                        break;
                    }
                }


                if (outletsInfo != null) {
                    outletsInfo.setDefaulted(true);
                    outlets.getList().remove(outletsInfo);
                    outlets.getList().add(0, outletsInfo);
                }

                outletsAdapter.setItems(outlets.getList());
                return;
            }

            //将当前门店置顶并设为默认
            SearchOutletsItem outletsInfo = outlets.getNowOutlets();
            // Removing before inserting at index 0 keeps the current outlet from appearing twice;
            // contains and remove rely on SearchOutletsItem's equals. Example: [A, B] with current
            // B gives [B (default), A], and a current D not in the list gives [D, A, B].
            if (outlets.getList().contains(outletsInfo)) {
                outlets.getList().remove(outletsInfo);
            }
            outletsInfo.setDefaulted(true);
            outlets.getList().add(0, outletsInfo);


        } else if (outlets.getList() != null && outlets.getNowOutlets() == null && !TextUtils.isEmpty(outletsId)) {

            //优先展示所选的门店
            SearchOutletsItem outletsInfo = null;
            // There is no current outlet but a named one, so the match is pinned; without a match
            // the code falls through to the plain setItems at the end.
            for (SearchOutletsItem item : outlets.getList()) {
                if (item.getId().equals(outletsId)) {
                    outletsInfo = item;
                    break;
                }
            }


            if (outletsInfo != null) {
                outletsInfo.setDefaulted(true);
                outlets.getList().remove(outletsInfo);
                outlets.getList().add(0, outletsInfo);

                outletsAdapter.setItems(outlets.getList());
                return;
            }

        }


        //设置门店
        outletsAdapter.setItems(outlets.getList());

    }

}

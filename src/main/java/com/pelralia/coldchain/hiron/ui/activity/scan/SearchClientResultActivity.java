/*
 * Lists customers that match a keyword and returns the one the user taps. init reads the keyword,
 * customer name and id from the launching intent and sets up the list and empty view. loadClients
 * then asks SearchClientResultPresenter to query by keyword and clientId, and the answer arrives
 * in showClients, which pins the customer whose name equals clientName to the top. Tapping a row
 * finishes with RESULT_OK and the Client under "client"; focusing or clearing the search field
 * instead finishes with result code 7 and the current text, so the search page underneath takes
 * over editing.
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

import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.hairong_yili.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.adapter.ClientListAdapter;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.SearchClientResultPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.SearchClientResultView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.List;

/**
 * 单个搜索结果页面
 */

public class SearchClientResultActivity extends BaseActivity implements SearchClientResultView {

    private EditText searchEditText;
    /**
     * The keyword shown in the field and sent to the presenter; the clear button sets it to an
     * empty string before sending it back.
     */
    private String searchText;

    private RecyclerView recyclerView;
    private ClientListAdapter clientAdapter;
    private EmptyView emptyView;

    /**
     * clientName only decides which row showClients pins, while clientId is the value sent to the
     * query.
     */
    private String clientName;
    private String clientId;



    /**
     * 启动页面
     */
    public static void start(Activity context, String searchText, String clientName, String clientId) {
        if (context != null) {
            Intent intent = new Intent(context, SearchClientResultActivity.class);
            intent.putExtra("searchText", searchText);
            intent.putExtra("clientName", clientName);
            intent.putExtra("clientId", clientId);
            // Request code 6 matches the case SearchClientActivity handles in its
            // onActivityResult.
            context.startActivityForResult(intent, 6);
        }
    }


    public static String getClientName(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("clientName");
        }
    }


    public static String getClientId(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("clientId");
        }
    }


    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return createClientPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getClientResultView();
    }

    protected SearchClientResultView getClientResultView() {
        return this;
    }

    protected SearchClientResultPresenter createClientPresenter(@Nullable Bundle savedInstanceState) {
        return new SearchClientResultPresenter();
    }

    @Override
    protected int getLayoutId() {
        return com.pelralia.coldchain.hiron.R.layout.activity_search_result;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {


        //设置提示信息
        searchEditText = findViewById(R.id.et_search);
        searchEditText.setHint(getString(com.pelralia.coldchain.hiron.R.string.search_client_hint));
        // The field is not edited here: gaining focus sends the current keyword back with result
        // code 7 so the search page underneath can be used for editing.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    finishWithSearchText();
                }
            }
        });


        Intent intentData = getIntent();
        // This has to run before loadClients at the end of init, which queries with this keyword.
        if (intentData != null) {
            searchText = SearchActivity.getSearchText(intentData);
            searchEditText.setText(searchText);
        }

        //设置清除数据按钮
        ImageView cleanTextButton = findViewById(com.pelralia.coldchain.hiron.R.id.iv_clear);
        cleanTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清除内容
                searchText = "";
                finishWithSearchText();
            }
        });


        //初始化list
        OnItemActionListener clientActionListen = new OnItemActionListener() {
            @Override
            public void onItemLongClick(Object info) {

                editClient((Client) info);
            }

            @Override
            public void onItemClick(Object info) {

                selectClient((Client) info);

            }

            // The Client goes back under "client"; SearchClientActivity forwards this same intent
            // to its own caller.
            public void selectClient(Client clientInfo) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("client", clientInfo);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();

            }

            public void editClient(Client clientInfo) {

            }
        };
        clientAdapter = new ClientListAdapter(this);
        clientAdapter.setOnItemActionListener(clientActionListen);

        //禁止刷新
        ((SwipeRefreshLayout) findViewById(com.pelralia.coldchain.hiron.R.id.srl_layout)).setEnabled(false);

        recyclerView = findViewById(com.pelralia.coldchain.hiron.R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(clientAdapter);


        //初始化空视图
        emptyView = findViewById(R.id.empty);
        // This is the default empty text; showClients replaces it when the presenter supplies a
        // non-empty message.
        emptyView.setHint(getString(com.pelralia.coldchain.hiron.R.string.no_search_clinet_desc));
        emptyView.setVisibility(View.GONE);


        clientName = getClientName(getIntent());
        clientId = getClientId(getIntent());

        //加载数据
        loadClients();


    }

    /**
     * 加载客户
     */
    private void loadClients() {
        searchEditText.clearFocus();
        //隐藏软键盘
        AppUtils.hideSoftInput(searchEditText);

        //加载数据
        ((SearchClientResultPresenter) presenter).queryClients(this, searchText, clientId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 carries a search-page answer: RESULT_OK reloads with the returned
            // text, while result code 2 shows the text with an empty list and does not query.
            case 1: {
                //搜索客户
                if (resultCode == RESULT_OK) {
                    //获取搜索的文字
                    searchText = SearchActivity.getSearchText(data);
                    searchEditText.setText(searchText);
                    //重新进行查询
                    loadClients();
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

        }
    }

    /**
     * 展示空视图
     */
    private void showEmptyState() {
        clientAdapter.clear();

        emptyView.setVisibility(View.VISIBLE);
        searchEditText.clearFocus();
        //隐藏软键盘
        AppUtils.hideSoftInput(searchEditText);
    }


    @Override
    public void showClients(List<Client> clients, String message) {
        // A null or empty list clears the adapter and shows the empty view.
        if (clients == null || clients.size() == 0) {
            clientAdapter.clear();
            //设置提示信息
            if (!TextUtils.isEmpty(message)) {
                emptyView.setHint(message);
            }

            emptyView.setVisibility(View.VISIBLE);

            return;
        }
        emptyView.setVisibility(View.GONE);

        //将已选客户置顶并设为默认
        Client clientInfo = null;
        // Matches by name rather than id and stops at the first match; the item is removed at
        // index i just before the loop breaks, so the loop never reads past the removal. Example:
        // [X, Y, Z] with clientName equal to Z's name becomes [Z (default), X, Y]; with no match
        // the order stays as returned.
        for (int i = 0; i < clients.size(); i++) {

            Client item = clients.get(i);
            if (item.getClientName().equals(clientName)) {
                item.setDefaulted(true);

                clients.remove(i);
                clientInfo = item;
                break;
            }
        }


        //展示数据
        if (clientInfo != null) {
            clients.add(0, clientInfo);
        }


        clientAdapter.setClients(clients);


    }

    /**
     * 带着搜索文字返回搜索页面
     */
    private void finishWithSearchText() {
        searchEditText.clearFocus();
        //隐藏软键盘
        AppUtils.hideSoftInput(searchEditText);

        Intent intent = new Intent();
        intent.putExtra("searchText", searchText);
        // Result code 7 is the code SearchClientActivity checks before calling applyIntent;
        // setResult has to come before onBackPressed closes the page so that the code is
        // delivered.
        setResult(7, intent);
        onBackPressed();
    }


}

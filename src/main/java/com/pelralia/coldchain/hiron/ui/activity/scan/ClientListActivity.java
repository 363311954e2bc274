/*
 * Loads the clients through SearchClientResultPresenter, marks the one whose id matches the
 * "clientId" extra as defaulted, and returns the chosen client as this screen's result. init wires
 * the views and sends the first query. The answer comes back through showClients, which also
 * decides whether the empty view shows. A pick made here and a pick relayed from the search screen
 * (request code 6) both end the same way: RESULT_OK, then finish.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.ui.activity.scan.adapter.ClientListAdapter;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.SearchClientResultPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.SearchClientResultView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.List;

/**
 * The signed-in user's clients, the current one first and checked. A tap picks one; the search box
 * opens the client search. Either way the client goes back under "client" (request code 3).
 */
public class ClientListActivity extends BaseActivity<SearchClientResultPresenter, SearchClientResultView> implements SearchClientResultView {
    private ClientListAdapter adapter;
    private EmptyView emptyView;

    public static void start(Activity activity, String clientName, String clientId) {
        activity.startActivityForResult(intent(activity, ClientListActivity.class, clientName, clientId), 3);
    }

    /**
     * Shared with ChooseClientInfoActivity so both screens start with the same "clientName" and
     * "clientId" extras, which init and showClients read back.
     */
    static Intent intent(Activity activity, Class<?> type, String clientName, String clientId) {
        return new Intent(activity, type).putExtra("clientName", clientName).putExtra("clientId", clientId);
    }

    /**
     * A cancelled result may come with no Intent, so a null intent gives null instead of throwing.
     */
    public static Client getClient(Intent intent) {
        return intent == null ? null : (Client) intent.getParcelableExtra("client");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_outlets_list;
    }

    @Override
    protected SearchClientResultPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new SearchClientResultPresenter();
    }

    @Override
    protected SearchClientResultView createView() {
        return this;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.client_info);
        findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_close).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.tv_add_outlets).setVisibility(View.GONE);
        // Both extras are read once here, because the focus listener below captures them.
        final String clientName = getIntent().getStringExtra("clientName"), clientId = getIntent().getStringExtra("clientId");
        EditText search = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        search.setHint(R.string.search_client_hint);
        // The box is only a trigger for the search screen. Clearing focus straight away lets the
        // next touch gain focus again and reopen the search; if the box kept focus, no further
        // focus change would fire.
        search.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.clearFocus();
                SearchClientActivity.start(this, clientName, clientId);
            }
        });
        adapter = new ClientListAdapter(this);
        adapter.setOnItemActionListener(new OnItemActionListener<Client>() {
            @Override
            public void onItemClick(Client client) {
                // The Client goes under "client", the key getClient reads, so callers read this
                // result and the one relayed from the search the same way.
                setResult(RESULT_OK, new Intent().putExtra("client", client));
                finish();
            }

            @Override
            public void onItemLongClick(Client client) {
            }
        });
        RecyclerView list = findViewById(R.id.rv_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // This default hint stays unless showClients receives a non-empty failure message.
        emptyView = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setHint(getString(R.string.no_search_clinet_desc));
        // The query sends empty search text along with the current client's id; the answer or the
        // failure arrives in showClients.
        presenter.queryClients(this, "", clientId);
    }

    @Override
    public void showClients(List<Client> clients, String message) {
        // Each client is marked by exact id equality with the extra, and a client with a null id
        // is never marked. For example, with clientId "12", only the client with id "12" gets
        // setDefaulted(true).
        String clientId = getIntent().getStringExtra("clientId");
        if (clients != null) {
            for (Client client : clients) client.setDefaulted(client.getId() != null && client.getId().equals(clientId));
        }
        adapter.setClients(clients);
        // Success passes an empty message, so the previous hint stays; only a failure message
        // replaces it.
        if (message != null && !message.isEmpty()) emptyView.setHint(message);
        // The item count is read from the adapter after setClients, so a failure (null list) or an
        // empty answer shows the empty view.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6: a client picked through the search
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // The search screen's Intent is passed on unchanged as this screen's result.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}

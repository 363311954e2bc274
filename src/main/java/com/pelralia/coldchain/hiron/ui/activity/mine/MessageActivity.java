/*
 * Shows the user's message list. init sets up the title bar and a RecyclerView, then asks
 * MessageListPresenter for the list. The presenter's result arrives in showMessageList, which
 * fills the adapter and shows or hides the empty view. The activity is both the MVP view and the
 * adapter's action listener: tapping an item opens MessageDetailActivity with that item's name and
 * id, and deleting removes the row from the adapter. initRecyclerView must finish before loading
 * starts, because showMessageList writes to both adapter and emptyView.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Message;
import com.pelralia.coldchain.hiron.ui.activity.mine.adapter.MessageAdapter;
import com.pelralia.coldchain.hiron.ui.activity.mine.presenter.MessageListPresenter;
import com.pelralia.coldchain.hiron.ui.activity.mine.view.MessageListView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity implements
        View.OnClickListener, MessageAdapter.OnMessageActionListener, MessageListView{

    /**
     * Created in initRecyclerView; showMessageList and onItemDelete assume it is already set.
     */
    private MessageAdapter adapter;
    /**
     * Placeholder for an empty list; it starts hidden and only becomes visible once a result with
     * no messages arrives.
     */
    private EmptyView emptyView;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    /**
     * A null activity is ignored, so callers need not check it first.
     */
    public static void start(Activity activity){
        if(activity != null){
            Intent intent = new Intent(activity, MessageActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitle();
        initRecyclerView();
    }

    /**
     * createPresenter delegates here, and a subclass may override it to return a different
     * presenter.
     */
    protected MessageListPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new MessageListPresenter();
    }

    protected MessageListView getView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    private void initTitle(){
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.message));
        tvTitle.setTextColor(getResources().getColor(R.color.black_44));

        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        ivClose.setOnClickListener(this);

        View view = findViewById(R.id.in_title);
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initRecyclerView(){
        RecyclerView recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyView = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setVisibility(View.GONE);
        // Loading starts only after adapter and emptyView exist, because the result callback
        // writes to both.
        loadMessages();
    }

    /**
     * The cast works only if presenter is the MessageListPresenter built by newPresenter.
     */
    private void loadMessages(){
        ((MessageListPresenter) presenter).loadMessageList(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showMessageList(List<Message> list, String errMsg) {
        // A null list is treated as empty, so setData and the size check below never receive null.
        List<Message> messages = list == null ? new ArrayList<Message>() : list;
        adapter.setData(messages);
        // The hint changes only when error text is supplied; otherwise the earlier hint stays.
        if(!TextUtils.isEmpty(errMsg)){
            emptyView.setHint(errMsg);
        }
        // Example: an empty list with errMsg "timeout" shows the empty view with that hint, while
        // a list of 3 hides it even when errMsg is set.
        emptyView.setVisibility(messages.size() != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, Message m) {
        MessageDetailActivity.start(this, m.getName(), m.getId());
    }

    @Override
    public void onItemDelete(View view, Message m, int position) {
        // Removes only the adapter row at position; this method makes no presenter call.
        adapter.removeItem(position);
    }
}

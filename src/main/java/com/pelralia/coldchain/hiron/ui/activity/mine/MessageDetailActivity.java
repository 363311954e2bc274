/*
 * Shows the detail entries of one message. start puts the message name and id into the Intent
 * under the keys "name" and "id", and getMessageName and getMessageId read them back. The name
 * becomes the title, and the id goes to MessageDetailPresenter, whose result arrives in
 * showMessageDetail and is loaded into the adapter. init builds the title and the list before
 * loading, so the adapter exists when results are shown.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.MessageDetail;
import com.pelralia.coldchain.hiron.ui.activity.mine.adapter.MessageDetailAdapter;
import com.pelralia.coldchain.hiron.ui.activity.mine.presenter.MessageDetailPresenter;
import com.pelralia.coldchain.hiron.ui.activity.mine.view.MessageDetailView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity implements
        View.OnClickListener, MessageDetailView{

    /**
     * Set in initRecyclerView before loading begins; showMessageDetail writes into it.
     */
    private MessageDetailAdapter adapter;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    /**
     * A null activity does nothing. The extra keys must match the ones read by getMessageId and
     * getMessageName, or the detail screen gets null values.
     */
    public static void start(Activity activity, String name, String id){
        if(activity != null){
            Intent intent = new Intent(activity, MessageDetailActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns null when the intent is null or has no "id" extra.
     */
    public static String getMessageId(Intent intent){
        if(null == intent){
            return null;
        }
        return intent.getStringExtra("id");
    }

    /**
     * Returns null when the intent is null or has no "name" extra; initTitle shows the result
     * directly.
     */
    public static String getMessageName(Intent intent){
        if(null == intent){
            return null;
        }
        return intent.getStringExtra("name");
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitle();
        initRecyclerView();
    }

    protected MessageDetailPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new MessageDetailPresenter();
    }

    protected MessageDetailView getView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_detail;
    }

    private void initTitle(){
        TextView tvTitle = findViewById(R.id.tv_title);
        // If the "name" extra is missing, the title is set to null, and TextView displays that as
        // empty text.
        tvTitle.setText(getMessageName(getIntent()));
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
        adapter = new MessageDetailAdapter();
        recyclerView.setAdapter(adapter);

        // Loading waits until the adapter is attached, so the result always has somewhere to go.
        loadMessageDetail();
    }

    /**
     * The cast relies on presenter being the MessageDetailPresenter from newPresenter; the id
     * passed in may be null if the Intent lacked it.
     */
    private void loadMessageDetail(){
        ((MessageDetailPresenter) presenter).loadMessageDetail(this, getMessageId(getIntent()));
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
    public void showMessageDetail(List<MessageDetail> list) {
        // Null becomes an empty list, so the adapter is cleared rather than handed null; this
        // screen has no empty view to toggle.
        List<MessageDetail> details = list == null ? new ArrayList<MessageDetail>() : list;
        adapter.setData(details);
    }

}

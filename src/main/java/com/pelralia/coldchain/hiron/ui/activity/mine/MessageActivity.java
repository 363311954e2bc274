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

    private MessageAdapter adapter;
    private EmptyView emptyView;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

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
        TextView tvTitle = (TextView)findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.message));
        tvTitle.setTextColor(getResources().getColor(R.color.black_44));

        ImageView ivClose = (ImageView)findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        ivClose.setOnClickListener(this);

        View view = findViewById(R.id.in_title);
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initRecyclerView(){
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyView = (EmptyView) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setVisibility(View.GONE);
        attachPresenter();
    }

    private void attachPresenter(){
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
        List<Message> list1 = new ArrayList<>();
        Message m1 = new Message();
        m1.setName("断电报警");
        m1.setNum(8);
        m1.setTime("2018-02-24 20:10:00");
        m1.setMessage("信息下下次在现场");
        list1.add(m1);

        Message m2 = new Message();
        m2.setName("温度报警");
        m2.setNum(20);
        m2.setTime("2018-02-22 21:10:00");
        m2.setMessage("信息下下次在现场2");
        list1.add(m2);

        Message m3 = new Message();
        m3.setName("位移报警");
        m3.setNum(30);
        m3.setTime("2018-02-23 23:10:00");
        m3.setMessage("信息下下次在现场3");
        list1.add(m3);

        Message m4 = new Message();
        m4.setName("异动报警");
        m4.setNum(1);
        m4.setTime("2018-01-02 24:10:00");
        m4.setMessage("信息下下次在现场4");
        list1.add(m4);

        Message m5 = new Message();
        m5.setName("系统通知");
        m5.setNum(100);
        m5.setTime("2018-01-05 24:10:00");
        m5.setMessage("信息下下次在现场5");
        list1.add(m5);

        adapter.setData(list1);
        if(!TextUtils.isEmpty(errMsg)){
            emptyView.setHint(errMsg);
        }
        emptyView.setVisibility(list1.size() != 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, Message m) {
        MessageDetailActivity.start(this, m.getName(), m.getId());
    }

    @Override
    public void onItemDelete(View view, Message m, int position) {
        adapter.removeItem(position);
    }
}

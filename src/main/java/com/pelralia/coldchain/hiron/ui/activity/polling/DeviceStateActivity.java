/*
 * Shows a list of device states, lets the user pick one and returns that pick to the activity that
 * started it. A caller launches it with start, which passes the current state and asks for a
 * result with request code 7, then reads the answer back with getDeviceState. On creation it
 * builds the title bar and the list and asks DeviceStatePresenter to load the states, which arrive
 * through showDeviceStates. Tapping an item ends the screen with RESULT_OK and the tapped state.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling;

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
import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.ui.activity.polling.adapter.DeviceUseStateAdapter;
import com.pelralia.coldchain.hiron.ui.activity.polling.presenter.DeviceStatePresenter;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.DeviceStateView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.List;

/**
 * 描述：资产状态选择，选中的状态返回给调用方
 */
public class DeviceStateActivity extends BaseActivity implements View.OnClickListener, DeviceStateView {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_polling_device_state;
    }

    /**
     * This and getBaseView delegate to the create methods, so the presenter is a new
     * DeviceStatePresenter and the view is this activity itself.
     */
    protected BasePresenter initPresenter(@Nullable Bundle mBundle) {
        return createPresenter(mBundle);
    }

    protected BaseView getBaseView() {
        return createView();
    }

    @Override
    protected DeviceStateView createView() {
        return this;
    }

    private DeviceUseStateAdapter adapter;
    private EmptyView emptyView;

    /**
     * A null activity is ignored. The caller's onActivityResult later sees request code 7, with
     * the chosen state under the same "deviceState" key that carries the current one in.
     */
    public static void start(Activity activity, DeviceState deviceState) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DeviceStateActivity.class);
        intent.putExtra("deviceState", deviceState);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * Serves both the launch intent and the result intent, since both use the "deviceState" key;
     * gives null for a null intent or when the extra is absent.
     */
    public static DeviceState getDeviceState(Intent data) {
        if (data == null) {
            return null;
        }
        return data.getParcelableExtra("deviceState");
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitle();
        initView();
    }

    @Override
    protected DeviceStatePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new DeviceStatePresenter();
    }

    private void initTitle() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.device_state));
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        View titleRoot = findViewById(R.id.in_title);
        titleRoot.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initView() {

        // The adapter gets the state passed in through start, which is null when the caller gave
        // none.
        adapter = new DeviceUseStateAdapter(this,getDeviceState(getIntent()));
        adapter.setOnItemActionListener(new OnItemActionListener() {

            public void onItemIgnored(DeviceState obj) {

            }

            @Override
            public void onItemLongClick(Object o) {
                // A long press goes to onItemIgnored, which does nothing.
                onItemIgnored((DeviceState) o);
            }

            @Override
            public void onItemClick(Object o) {
                // A plain tap returns the tapped state to the caller at once and closes the
                // screen.
                finishWithResult((DeviceState) o);
            }

            public void finishWithResult(DeviceState selectState){

                Intent data = new Intent();
                data.putExtra("deviceState",selectState);
                DeviceStateActivity.this.setResult(RESULT_OK,data);
                DeviceStateActivity.this.finish();
            }
        });

        RecyclerView rvMessage = (RecyclerView) findViewById(R.id.rv_message);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        rvMessage.setAdapter(adapter);
        emptyView = (EmptyView) findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        // Kept hidden until the first load result decides whether the list has any items.
        emptyView.setVisibility(View.GONE);
        ((DeviceStatePresenter) presenter).loadDeviceStates(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; it behaves like the system back
        // key.
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                onBackPressed();
                break;
        }
    }

    @Override
    public void showDeviceStates(List<DeviceState> list, String message) {
        // A null or empty list shows the empty view and leaves the adapter's earlier data as it
        // was; the hint is replaced only when a message is given, so an empty message keeps the
        // current hint.
        if(list==null || list.size() == 0){
            if(!TextUtils.isEmpty(message)){
                emptyView.setHint(message);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter.setData(list);
        }
    }

}

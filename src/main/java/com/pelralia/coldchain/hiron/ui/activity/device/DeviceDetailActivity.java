/*
 * Shows one device fetched by asset number. init sets up the title bar and hides the client and
 * outlet lines unless the caller marked the device as in use. It then requests the device on an IO
 * thread, bound to destroy and shown with the loading dialog. On success, showDevice fills each
 * line as label, colon and value. On failure, a password-error message sends the user to log in
 * and any other error is toasted, leaving the lines unfilled.
 */
package com.pelralia.coldchain.hiron.ui.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceInfo;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.DataService;
import com.pelralia.coldchain.hiron.ui.activity.polling.SearchOutletsDetailActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** 设备详情: the device the server holds for an asset number; its client and outlet only for a device in use (a tap on the outlet lists its devices). */
public class DeviceDetailActivity extends BaseActivity {

    public static void start(Activity activity, String assetNumber, boolean inUse) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, DeviceDetailActivity.class)
                    .putExtra("assetNumber", assetNumber).putExtra("inUse", inUse));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.device_detail);
        ImageView back = findViewById(R.id.iv_close);
        back.setImageResource(R.mipmap.icon_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> onBackPressed());
        // A missing extra reads as false, which hides the client and outlet lines.
        boolean inUse = getIntent().getBooleanExtra("inUse", false);
        findViewById(R.id.tv_client).setVisibility(inUse ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_outlets).setVisibility(inUse ? View.VISIBLE : View.GONE);
        // The transformer is typed to match the stream, which lets compose take it without a cast.
        ObservableTransformer<HttpResult<DeviceInfo>, HttpResult<DeviceInfo>> bind = bindUntilEvent(LifecycleEvent.DESTROY);
        RetrofitUtil.createService(DataService.class)
                .getDeviceDetail(MyRequest.getDeviceDetail(getIntent().getStringExtra("assetNumber")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bind)
                .doOnSubscribe(d -> showLoading())
                .doFinally(this::hideLoading)
                .subscribe(result -> showDevice(result.getData()), e -> {
                    // Matches the localized password-error text to spot a refused session, then
                    // goes to login with no toast.
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(getString(R.string.password_error))) {
                        MyApp.getInstance().toLogin(this);
                        return;
                    }
                    // An ApiException shows the server's message; any other error shows the
                    // generic network text.
                    showToast(e instanceof ApiException ? e.getMessage() : getString(R.string.msg_network_error));
                });
    }

    /**
     * Builds each line as label + colon + value. For example, a null brand shows just the brand
     * label and the colon.
     */
    private void show(int id, int label, String value) {
        ((TextView) findViewById(id)).setText(getString(label) + getString(R.string.colon) + (value == null ? "" : value));
    }

    private void showDevice(DeviceInfo d) {
        show(R.id.tv_asset_number, R.string.assets_number, d.getAssetNumber());
        show(R.id.tv_model, R.string.freezer_model, d.getFreezerModel());
        show(R.id.tv_brand, R.string.brand, d.getBrand());
        show(R.id.tv_state, R.string.device_state, d.getState());
        show(R.id.tv_put_year, R.string.put_year, d.getPutOnYear());
        show(R.id.tv_client, R.string.client, d.getClientName());
        show(R.id.tv_outlets, R.string.outlets, d.getOutletsName());
        // The listener is set even when the outlet line is hidden, but a gone view cannot be
        // tapped. The outlet's id and name come from the loaded device.
        findViewById(R.id.tv_outlets).setOnClickListener(v -> SearchOutletsDetailActivity.start(this, 1, d.getOutletsId(), d.getOutletsName()));
        show(R.id.tv_address, R.string.address, d.getLocationAddress());
        show(R.id.tv_last_inspection, R.string.last_inspection_time, d.getLastInspectionTime());
    }
}

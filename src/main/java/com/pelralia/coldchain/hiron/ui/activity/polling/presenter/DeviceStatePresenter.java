/*
 * Asks ServerCall.run for the device use states with a basic request and reports them to the view.
 * A success carries an empty message string.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.presenter;

import android.app.Activity;

import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.DeviceStateView;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ServerCall;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/** The device use states the server offers; a failure gives no states and its message. */
public class DeviceStatePresenter extends BasePresenter<DeviceStateView> {

    public void loadDeviceStates(Activity activity) {
        // The activity is cast to BaseActivity, so any other Activity throws ClassCastException.
        // Both callbacks report only while the view is attached.
        ServerCall.run((BaseActivity<?, ?>) activity, RetrofitUtil.createService(PollingService.class).getDeviceUseStatus(MyRequest.basicRequest()),
                result -> { if (getView() != null) getView().showDeviceStates(result.getData(), ""); },
                message -> { if (getView() != null) getView().showDeviceStates(null, message); });
    }
}

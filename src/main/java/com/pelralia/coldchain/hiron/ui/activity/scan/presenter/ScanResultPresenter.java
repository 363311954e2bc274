/*
 * Wraps four PollingService calls in ServerCall for the inspection form's view. Channel failures
 * only show a toast. Device-state failures still answer, with an empty list. The client-data
 * update reports success through onStateChanged and failure through onResult. The inspection
 * upload reports both outcomes through onResult, so the view's onResult has to handle failures
 * from both the update and the upload. Each callback checks getView, because the form may be gone
 * before the answer arrives.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import com.pelralia.coldchain.hiron.data.bean.Photo;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanDeviceView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The inspection form's calls: channels, device states, the changed client data, and the
 * inspection itself with its photos.
 */
public class ScanResultPresenter extends BasePresenter<ScanDeviceView> {

    private PollingService service() {
        return RetrofitUtil.createService(PollingService.class);
    }

    public void loadChannels(BaseActivity<?, ?> activity) {
        ServerCall.run(activity, service().getChannelAll(MyRequest.basicRequest()),
                result -> { if (getView() != null) getView().showChannels(result.getData()); },
                activity::showToast);
    }

    /** A failure still answers (with no states and the message), so the form shows its device. */
    public void loadDeviceStates(BaseActivity<?, ?> activity) {
        // A null data is replaced by an empty list, so showDeviceStates never receives null, on
        // success or on failure.
        ServerCall.run(activity, service().getDeviceUseStatus(MyRequest.basicRequest()),
                result -> { if (getView() != null) getView().showDeviceStates(result.getData() == null ? new ArrayList<>() : result.getData(), ""); },
                message -> { if (getView() != null) getView().showDeviceStates(new ArrayList<>(), message); });
    }

    public void updateScanResult(BaseActivity<?, ?> activity, ScanResultInfo info) {
        ServerCall.run(activity, service().editClientInfo(MyRequest.editClientInfo(info)),
                result -> { if (getView() != null) getView().onStateChanged(true); },
                message -> { if (getView() != null) getView().onResult(false, message); });
    }

    public void uploadScanResult(BaseActivity<?, ?> activity, ScanResultInfo info, List<Photo> photos) {
        // The photos go into the request built by MyRequest.submitPolling together with the
        // inspection info, as a single call.
        ServerCall.run(activity, service().submitPollingInfo(MyRequest.submitPolling(info, photos)),
                result -> { if (getView() != null) getView().onResult(true, ""); },
                message -> { if (getView() != null) getView().onResult(false, message); });
    }
}

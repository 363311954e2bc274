/*
 * Wraps three PollingService calls in ServerCall and sends each answer to ScanOperationView. The
 * code-list call reports null on failure. The two scan lookups share fail, which ends the scan on
 * a network error and otherwise shows the code with the server's message. A fresh service is
 * created for each call.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanOperationView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/**
 * Scanning: the asset-number rules, and the device a scanned, typed or RFID code names (for an
 * inspection, or for stock in/out). A refused code shows the server's message with the code; a
 * network failure ends the scan.
 */
public class ScanPresenter extends BasePresenter<ScanOperationView> {

    private PollingService service() {
        return RetrofitUtil.createService(PollingService.class);
    }

    public void requestCodeList(BaseActivity<?, ?> activity) {
        ServerCall.run(activity, service().getAssetNumberIdentificationRuleResult(MyRequest.basicRequest()),
                result -> { if (getView() != null) getView().showCodes(result.getData()); },
                message -> { if (getView() != null) getView().showCodes(null); });
    }

    /**
     * type is passed through unchanged to showScanResult, so the view knows which kind of scan
     * produced the answer.
     */
    public void queryScanResult(BaseActivity<?, ?> activity, String code, int type) {
        ServerCall.run(activity, service().getScanResult(MyRequest.scan(code, type)),
                result -> { if (getView() != null) getView().showScanResult(result.getData(), type); },
                message -> fail(activity, code, message));
    }

    public void queryInOutResult(BaseActivity<?, ?> activity, String code, int type) {
        ServerCall.run(activity, service().getScanResultForInOut(MyRequest.scanForInOut(code, type)),
                result -> { if (getView() != null) getView().showInOutResult(result.getData(), type); },
                message -> fail(activity, code, message));
    }

    /**
     * ServerCall turns every non-ApiException failure into the msg_network_error text, so
     * comparing the message to that text is how a network failure is told apart from the server
     * refusing the code.
     */
    private void fail(BaseActivity<?, ?> activity, String code, String message) {
        if (getView() == null) return;
        if (activity.getString(R.string.msg_network_error).equals(message)) getView().onScanFinished();
        else getView().showCode(code, message);
    }
}

/*
 * Runs one outlet search through ServerCall.run and reports the outlets, or null and the failure
 * message, to the view. The endpoint is chosen by whether clientId is empty.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.presenter;

import android.text.TextUtils;

import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.OutletsListView;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ServerCall;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/**
 * The outlets whose name holds the text: the client's, or with no client given, those of no
 * client (listWithoutClientId).
 */
public class OutletsListPresenter extends BasePresenter<OutletsListView> {

    /**
     * text, clientId and outletsId all go into one request map built by MyRequest.searchOutlets.
     */
    public void queryOutlets(BaseActivity activity, String text, String clientId, String outletsId) {
        PollingService service = RetrofitUtil.createService(PollingService.class);
        java.util.Map<String, Object> request = MyRequest.searchOutlets(text, clientId, outletsId);
        // The same map goes to either endpoint. TextUtils.isEmpty treats null and "" alike, so
        // both call searchOutletsWithoutClientId.
        ServerCall.run(activity, TextUtils.isEmpty(clientId) ? service.searchOutletsWithoutClientId(request) : service.searchOutlets(request),
                result -> { if (getView() != null) getView().showOutlets(result.getData(), ""); },
                message -> { if (getView() != null) getView().showOutlets(null, message); });
    }
}

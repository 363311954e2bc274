/*
 * Sends the search text and the current client id in a single request. The view's showClients
 * receives the list with an empty message on success, or null with the failure message, and only
 * if the view is still attached.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.SearchClientResultView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/**
 * The signed-in user's clients whose name holds the text.
 */
public class SearchClientResultPresenter extends BasePresenter<SearchClientResultView> {

    public void queryClients(BaseActivity activity, String text, String clientId) {
        ServerCall.run(activity, RetrofitUtil.createService(PollingService.class).getClient(MyRequest.getClient(text, clientId)),
                result -> { if (getView() != null) getView().showClients(result.getData(), ""); },
                message -> { if (getView() != null) getView().showClients(null, message); });
    }
}

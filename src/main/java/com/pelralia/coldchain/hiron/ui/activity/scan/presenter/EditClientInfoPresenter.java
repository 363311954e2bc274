/*
 * Sends the edited client data through ServerCall and reports only whether the server accepted it.
 * On failure the activity shows a toast with the message, then the view receives false.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import com.pelralia.coldchain.hiron.data.bean.EditClientInfo;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.EditClientInfoView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/**
 * Moves a device to another client.
 */
public class EditClientInfoPresenter extends BasePresenter<EditClientInfoView> {

    public void submitClientInfo(final BaseActivity activity, EditClientInfo info) {
        ServerCall.run(activity, RetrofitUtil.createService(PollingService.class).editClientInfo(MyRequest.editClientInfo(info)),
                result -> { if (getView() != null) getView().finishWithResult(true); },
                message -> {
                    // The toast goes through the activity, so it still shows when the view is
                    // already detached.
                    activity.showToast(message);
                    if (getView() != null) getView().finishWithResult(false);
                });
    }
}

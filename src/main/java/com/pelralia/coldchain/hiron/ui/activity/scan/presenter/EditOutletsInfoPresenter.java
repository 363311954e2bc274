/*
 * Checks the four required fields locally, then sends either an add or an edit request, depending
 * on whether the outlet has an id. Local refusals and server failures both go through fail, so the
 * user sees a toast and the view receives onResult(false, message) in both cases. Success passes
 * the server's data to the view as text.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import android.text.TextUtils;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.EditOutletsInfo;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanResultView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

/**
 * Saves an outlet: a new one (no id) is added to its client, an existing one is updated. Name,
 * phone, address and contact person are required; the first one missing is refused with its message.
 */
public class EditOutletsInfoPresenter extends BasePresenter<ScanResultView> {

    public void saveOutletsInfo(final BaseActivity activity, EditOutletsInfo info) {
        // required and messages are parallel arrays: index i pairs a field with its message, and
        // the order decides which gap is reported. For example, with the name set and the phone
        // empty, i=1 gives outlets_phone_required and no request is sent.
        String[] required = {info.getName(), info.getPhone(), info.getAddress(), info.getContractPerson()};
        int[] messages = {R.string.outlets_name_required, R.string.outlets_phone_required, R.string.outlets_address_required, R.string.outlets_contract_person_required};
        for (int i = 0; i < required.length; i++) {
            if (TextUtils.isEmpty(required[i])) {
                fail(activity, activity.getString(messages[i]));
                return;
            }
        }
        PollingService service = RetrofitUtil.createService(PollingService.class);
        // A null or empty id counts as new, so the add request is used.
        boolean isNew = TextUtils.isEmpty(info.getId());
        // The returned data is turned into a string with String.valueOf; a null data gives ""
        // rather than "null".
        ServerCall.run(activity, isNew ? service.addOutletsInfo(MyRequest.addOutletsInfo(info)) : service.editOutletsInfo(MyRequest.editOutletsInfo(info)),
                result -> { if (getView() != null) getView().onResult(true, result.getData() == null ? "" : String.valueOf(result.getData())); },
                message -> fail(activity, message));
    }

    private void fail(BaseActivity activity, String message) {
        activity.showToast(message);
        if (getView() != null) getView().onResult(false, message);
    }
}

/*
 * Submits a decision for one approval and reports the outcome to an ApprovalActionView.
 * submitApproval sends the approval id, status code and opinion through ApprovalService on an IO
 * thread, returns on the main thread and stops at the activity's DESTROY event. The loading
 * indicator spans the request: it is shown on subscribe and hidden in doFinally.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval.presenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.ApprovalService;
import com.pelralia.coldchain.hiron.ui.activity.approval.view.ApprovalActionView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

public class ApprovalProcessPresenter extends BasePresenter<ApprovalActionView> {

    /**
     * approvalStatus and opinion are passed to MyRequest.submitApproval as given; this method does
     * no range or null checks on them.
     */
    public void submitApproval(final BaseActivity activity, String approvalId, int approvalStatus, String opinion) {
        RetrofitUtil.createService(ApprovalService.class)
                .getApprovalProcess(MyRequest.submitApproval(approvalId, approvalStatus, opinion))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<String>>bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<String> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<String> result) {
                        if (getView() != null) {
                            // Server replies go to showActionResult with their success flag and
                            // error text, so a rejected request is reported as a result, not
                            // raised as an error.
                            getView().showActionResult(result.isSuccess(), result.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A password_error message sends the user to login and returns, leaving
                        // the view without an action result.
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                            return;
                        }
                        throwable.printStackTrace();
                        if (getView() != null) {
                            // Other failures report false with the ApiException text, or with the
                            // generic network-error string for any other throwable.
                            getView().showActionResult(false, throwable instanceof ApiException ? throwable.getMessage() : activity.getResources().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

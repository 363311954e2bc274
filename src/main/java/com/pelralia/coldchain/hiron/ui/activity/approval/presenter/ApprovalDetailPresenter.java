/*
 * Loads the warehouse detail of one approval and hands it to the attached ApprovalDetailView. The
 * request runs on an IO thread, results arrive on the main thread, and the subscription is bound
 * to the activity so it ends at DESTROY. A loading indicator is shown on subscribe and hidden in
 * doFinally, which runs after success, after error or on disposal.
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
import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalDetialBean;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.ApprovalService;
import com.pelralia.coldchain.hiron.ui.activity.approval.view.ApprovalDetailView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

public class ApprovalDetailPresenter extends BasePresenter<ApprovalDetailView> {

    public void loadWarehouseDetail(final BaseActivity activity, String approvalId, int personType) {
        RetrofitUtil.createService(ApprovalService.class)
                .getWarehouseDetial(MyRequest.getWarehouseApprovalDetial(approvalId, personType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<ApprovalDetialBean>>bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<ApprovalDetialBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<ApprovalDetialBean> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<ApprovalDetialBean> result) {
                        // The view can be detached before the response arrives, so each callback
                        // checks for it. On success the message passed is always empty.
                        if (getView() != null) {
                            getView().showDetail(result.getData(), "");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // An error whose message equals the password_error string sends the user
                        // to login and never reaches the view. The message is checked for
                        // emptiness first, so a null message is never compared.
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                            return;
                        }
                        throwable.printStackTrace();
                        if (getView() != null) {
                            // A failure still calls showDetail, with null data. An ApiException
                            // message is shown as given; any other throwable becomes the generic
                            // network-error string.
                            getView().showDetail(null, throwable instanceof ApiException ? throwable.getMessage() : activity.getResources().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

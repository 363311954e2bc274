/*
 * Sends a new password to the server and reports the outcome to the attached PasswordView as a
 * flag plus a text. The call runs on the io scheduler, reports on the main thread and ends when
 * the activity reaches DESTROY. A loading indicator covers the whole call, and an error whose
 * message equals password_error sends the user to login instead of reporting a failure.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.presenter;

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
import com.pelralia.coldchain.hiron.net.http.service.MineService;
import com.pelralia.coldchain.hiron.ui.activity.mine.view.PasswordView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.util.AppUtils;

/**
 * 描述：更改密码
 */
public class PasswordPresenter extends BasePresenter<PasswordView> {

    /**
     * 修改密码
     *
     * @param password
     */
    public void updatePassword(BaseActivity activity, String password) {
        // The password is put through AppUtils.md5 before it goes into the request. The plain
        // text is not sent in this call.
        RetrofitUtil.createService(MineService.class)
                .updatePassword(MyRequest.updatePassword(AppUtils.md5(password)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Shown as soon as the subscription starts, before the request goes out.
                        PasswordPresenter.this.showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally also runs on dispose, so leaving the screen mid-request still
                        // hides the indicator.
                        PasswordPresenter.this.hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult>() {
                    @Override
                    public void onNext(HttpResult result) {
                        handleResult(result);
                    }

                    // Any emitted result counts as success; its content is not read here, so the
                    // server's reply does not change what the view is told.
                    public void handleResult(HttpResult result) {
                        if (PasswordPresenter.this.getView() != null) {
                            PasswordPresenter.this.getView().showPasswordResult(true, "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            // Only an exact match with the localized password_error text redirects
                            // to login; the early return leaves the view untouched.
                            if (e.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                                MyApp.getInstance().toLogin(activity);
                                return;
                            }
                        }
                        e.printStackTrace();
                        if (PasswordPresenter.this.getView() != null) {
                            // The error text is worked out only when a view is attached: an
                            // ApiException's own message, or the generic network error for
                            // anything else.
                            String message = e instanceof ApiException ? e.getMessage() : activity.getResources().getString(R.string.msg_network_error);
                            PasswordPresenter.this.getView().showPasswordResult(false, message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The disposable is not kept; cancelling comes from the DESTROY binding.
                    @Override
                    public void onSubscribe(Disposable e) {

                    }
                });
    }
}

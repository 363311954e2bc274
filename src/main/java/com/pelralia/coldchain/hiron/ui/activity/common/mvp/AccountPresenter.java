/*
 * Runs two network calls for a HomeView: a re-login with the credentials stored in UserSession,
 * and a fetch of the app version list. Both run on the io scheduler, deliver their results on the
 * main thread and are bound to the activity until its DESTROY event. Each one checks getView()
 * before calling back, so a detached view is skipped. In both calls, an error whose message equals
 * the password_error string sends the user to the login screen through MyApp instead of reporting
 * a result.
 */
package com.pelralia.coldchain.hiron.ui.activity.common.mvp;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.User;
import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.AccountService;
import com.pelralia.coldchain.hiron.net.http.service.MineService;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.util.AppUtils;

import java.util.List;
import java.util.Map;

/**
 * Presenter类
 */
public class AccountPresenter extends BasePresenter<HomeView> {

    /**
     * Reports loginResult(true) both on success and on failures that are not ApiExceptions, so a
     * network failure keeps the user signed in. Only an ApiException clears the session and
     * reports false.
     */
    public void checkLogin(BaseActivity activity) {
        String buildNo = AppUtils.getAppVersion();
        // The request carries the stored user name and password, the device id, the app version
        // and the phone identify that the last successful login saved.
        Map map = MyRequest.login(UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), AppUtils.getDeviceId(activity), buildNo, UserSession.getInstance().getPhoneIdentify());
        RetrofitUtil.createService(AccountService.class)
                .login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new Observer<HttpResult<User>>() {

                    @Override
                    public void onNext(HttpResult<User> value) {
                        Log.i("GifHeaderParser","onNext" + value.toString());

                        if (getView() != null) {
                            // Any delivered response counts as success here. The response's phone
                            // identify is stored in the session before the view is told, so the
                            // next login sends it.
                            UserSession.getInstance().setPhoneIdentify(value.getData().getPhoneIdentify());
                            getView().loginResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            // On a password mismatch the user is sent to login, and the view
                            // receives no loginResult.
                            MyApp.getInstance().toLogin(activity);
                        } else {
                            e.printStackTrace();

                            if (e instanceof ApiException) {
                                // A server-side rejection wipes the stored session before
                                // reporting failure.
                                UserSession.getInstance().clear();
                                if (getView() != null) {
                                    getView().loginResult(false);
                                }
                            } else {
                                if (getView() != null) {
                                    getView().loginResult(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }

    /**
     * Wraps the request with a loading indicator. doFinally hides it whether the call completes,
     * fails or is disposed.
     */
    public void checkVersion(BaseActivity activity) {
        RetrofitUtil.createService(MineService.class)
                .checkUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable t) throws Exception {
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult<List<VersionItem>>>() {
                    @Override
                    public void onNext(HttpResult<List<VersionItem>> value) {
                        if (getView() != null) {
                            // The view gets the version list only when the response reports
                            // success, and null otherwise, so updateResult must accept null.
                            if (value.isSuccess()) {
                                getView().updateResult(value.getData());
                            } else {
                                getView().updateResult(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same password check as checkLogin. This path shows no toast and skips
                        // updateResult.
                        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                        } else {
                            e.printStackTrace();
                            // ApiException messages are shown as they are, while any other error
                            // shows the generic network-error string. The view then receives null,
                            // as it does for an unsuccessful response.
                            String error = e instanceof ApiException ? e.getMessage() : activity.getResources().getString(R.string.msg_network_error);
                            Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            if (getView() != null) {
                                getView().updateResult(null);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }
                });
    }
}

/*
 * Runs two network calls for the warehouse home screen and reports back to its WarehouseMainView:
 * a repeat login with the stored credentials and a version check. Both requests run on an io
 * thread, deliver on the main thread and are bound to the activity's DESTROY event. A password
 * error in either call sends the user to login through MyApp.toLogin. Other failures either decide
 * the login result or fall back to showing no versions.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.main;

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
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.data.bean.User;
import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.AccountService;
import com.pelralia.coldchain.hiron.net.http.service.MineService;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.util.AppUtils;

import java.util.List;
import java.util.Map;

public class WarehouseMainPresenter extends BasePresenter<WarehouseMainView> {

    /**
     * The outcome goes to onLoginResult. A password error instead goes straight to MyApp.toLogin
     * without calling the view.
     */
    public void login(final BaseActivity context) {
        // Params come from the stored session's user name, password and phone identify, plus the
        // app version and client id.
        final Map<String, Object> params = MyRequest.login(UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                AppUtils.getAppVersion(), AppUtils.getClientId(), UserSession.getInstance().getPhoneIdentify());
        Log.i("GifHeaderParser", "loadProject");
        RetrofitUtil.createService(AccountService.class).login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context.bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(new Observer<HttpResult<User>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<User> response) {
                        Log.i("GifHeaderParser", "onNext" + response.toString());
                        // getView is checked in each callback so nothing is called on it when it
                        // returns null.
                        if (getView() != null) {
                            getView().onLoginResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The match is on the exact text of the password_error string resource.
                        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(context.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(context);
                        } else {
                            e.printStackTrace();
                            // An ApiException clears the stored session and reports failure, which
                            // makes the activity close everything and open login. Any other error,
                            // for example an IOException from a dropped connection, still reports
                            // success so the user stays on the home screen.
                            if (e instanceof ApiException) {
                                UserSession.getInstance().clear();
                                if (getView() != null) {
                                    getView().onLoginResult(false);
                                }
                            } else {
                                if (getView() != null) {
                                    getView().onLoginResult(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the version list. showLoading and hideLoading bracket the request, and
     * doFinally also runs on error or disposal.
     */
    public void checkUpdate(final BaseActivity context) {
        RetrofitUtil.createService(MineService.class).checkUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(context.bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<List<VersionItem>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<List<VersionItem>> response) {
                        if (getView() != null) {
                            // A non-success result is passed on as null, which the activity treats
                            // the same as an empty list, so it shows nothing.
                            if (response.isSuccess()) {
                                getView().showVersions(response.getData());
                            } else {
                                getView().showVersions(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(context.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(context);
                        } else {
                            e.printStackTrace();
                            // ApiException messages are shown as they are, and any other error
                            // shows the generic network error text. The toast uses the activity
                            // context and appears even when getView returns null.
                            String msg = e instanceof ApiException
                                    ? e.getMessage() : context.getResources().getString(R.string.msg_network_error);
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            if (getView() != null) {
                                getView().showVersions(null);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}

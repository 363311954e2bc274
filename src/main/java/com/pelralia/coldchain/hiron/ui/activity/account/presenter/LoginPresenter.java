/*
 * Logs a user in through the account service and, on success, copies the returned profile into the
 * shared UserSession singleton. The request map is built from the username, an MD5 digest of the
 * password, a device id read from the activity, and the phone model and identifier passed in. The
 * call runs on an IO thread, delivers on the main thread and is bound to the activity until its
 * DESTROY event. A loading indicator is shown on subscribe and hidden however the stream ends. The
 * attached LoginView learns only a true or false outcome through onLoginResult.
 */
package com.pelralia.coldchain.hiron.ui.activity.account.presenter;

import android.util.Log;
import android.widget.Toast;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.User;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.AccountService;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.util.AppUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class LoginPresenter extends BasePresenter<LoginView> {

    /**
     * 用户登录
     */
    public void login(final BaseActivity activity, final String username, final String password, String phoneModel, String phoneIdentify) {
        // The device id is read from the activity before the request is built. The map receives
        // only the MD5 digest of the password, not the raw text.
        String imei = AppUtils.getDeviceId(activity);
        String md5Password = AppUtils.md5(password);
        // The same digest is later stored in the session, so the session never holds the plain
        // password the caller passed in.
        Map<String, Object> map = MyRequest.login(username, md5Password, imei, phoneModel,phoneIdentify);
        RetrofitUtil.createService(AccountService.class)
                .login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity. <HttpResult<User>>bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<User>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(HttpResult<User> result) {
                        // The username and password digest come from the caller, not the response.
                        // All other session fields are copied from the returned User. They are
                        // written before the view is notified, so anything opened from
                        // onLoginResult already sees the new session.
                        User user=result.getData();
                        UserSession.getInstance().setUsername(username);
                        UserSession.getInstance().setPassword(md5Password);
                        UserSession.getInstance().setRealName(user.getRealName());
                        UserSession.getInstance().setCompany(user.getCompany());
                        UserSession.getInstance().setAddAccount(user.isAddAccount());
                        UserSession.getInstance().setRegion(user.getRegion());
                        UserSession.getInstance().setProvince(user.getProvince());
                        UserSession.getInstance().setCity(user.getCity());
                        UserSession.getInstance().setManualInput(user.isManualInput());
                        UserSession.getInstance().setPersonType(user.getPersonType());
                        UserSession.getInstance().setPhoneIdentify(user.getPhoneIdentify());
                        Log.i("GifHeaderParser","onNext"+result.toString());
                        // The view may have detached while the request was in flight. In that case
                        // the session is still updated but no one is notified.
                        if (getView() != null) {
                            getView().onLoginResult(true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // An ApiException's own message is shown as is. Any other throwable, such
                        // as a connection failure, gets the generic network-error string.
                        Toast.makeText(activity, (e instanceof ApiException) ? e.getMessage() : activity.getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            getView().onLoginResult(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

package com.pelralia.coldchain.hiron.ui.activity.scan.presenter;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * One server call of a screen, as the app's presenters make it: the screen's loading shown while it
 * runs, bound to the screen's life, a password_error answer leads to a new sign-in, any other
 * failure hands on the server's text (or the network error text).
 */
public final class ServerCall {
    private ServerCall() {
    }

    public static <T> void run(final BaseActivity<?, ?> activity, Observable<T> call,
                               Consumer<T> onResult, final Consumer<String> onFailure) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<T>bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(d -> activity.showLoading())
                .doFinally(activity::hideLoading)
                .subscribe(onResult, e -> {
                    if (activity.getString(R.string.password_error).equals(e.getMessage())) {
                        MyApp.getInstance().toLogin(activity);
                        return;
                    }
                    e.printStackTrace();
                    onFailure.accept(e instanceof ApiException ? e.getMessage() : activity.getString(R.string.msg_network_error));
                });
    }
}

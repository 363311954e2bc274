/*
 * Splash screen that runs AppInitializer during init, waits two seconds after each onStart, then
 * routes the user. The timer is bound until the STOP lifecycle event, so leaving before it fires
 * cancels the routing and coming back starts the wait again. With a stored user name and password
 * it calls GetClients and, once the callback arrives, opens the home screen with isLogin false so
 * that screen checks the login itself; if either value is empty it opens the login screen. Back
 * exits the whole app.
 */
package com.pelralia.coldchain.hiron.ui.activity.common;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.net.http.GetClients;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppInitializer;

import java.util.concurrent.TimeUnit;

public class FlushActivity extends BaseActivity {
    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flush;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        AppInitializer.init(getApplicationContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // observeOn delivers the tick on the main thread, where the callback starts activities.
        Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(LifecycleEvent.STOP))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!TextUtils.isEmpty(UserSession.getInstance().getUserName()) && !TextUtils.isEmpty(UserSession.getInstance().getPassword())) {
                            GetClients.INSTANCE.get(new GetClients.CallBack() {
                                @Override
                                public void onCallback(boolean isSuc) {
                                    HomeActivity.start(FlushActivity.this, false);
                                    FlushActivity.this.finish();
                                }
                            });
                        } else {
                            LoginActivity.start(FlushActivity.this);
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MyApp.getInstance().exitApp();
    }
}

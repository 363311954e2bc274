/*
 * Base for presenter-and-view screens. onCreate registers the activity with MyApp, sets the
 * layout, builds the presenter, attaches the view and then calls init; onDestroy detaches and
 * unregisters again. Each lifecycle step is pushed into a BehaviorSubject so that bindUntilEvent
 * can end a stream when a chosen event arrives. One lazily made progress dialog and the toast
 * helpers are what BasePresenter reaches for its loading calls.
 */
package com.pelralia.coldchain.hiron.ui.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelralia.cloud.rxlifecycle.Lifecycles;
import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Every screen: sets its layout, makes its presenter and attaches its view, then calls init.
 * Open screens are kept by MyApp; streams can be bound to the screen's lifecycle.
 */
public abstract class BaseActivity<P extends BasePresenter, V extends BaseView> extends AppCompatActivity {
    protected P presenter;
    /**
     * A BehaviorSubject hands its latest event to new subscribers, so a stream bound after CREATE
     * still learns the current stage.
     */
    private final BehaviorSubject<LifecycleEvent> lifecycle = BehaviorSubject.create();
    private ProgressDialog loading;

    protected abstract int getLayoutId();

    protected abstract P createPresenter(@Nullable Bundle savedInstanceState);

    protected abstract V createView();

    protected abstract void init(@Nullable Bundle savedInstanceState);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.getInstance().addActivity(this);
        setContentView(getLayoutId());
        presenter = createPresenter(savedInstanceState);
        V view = createView();
        // Either one may be null; then nothing is attached and the subclass runs without a
        // presenter-view link.
        if (presenter != null && view != null) {
            presenter.attachView(view);
        }
        // CREATE is emitted before init so that streams started in init can already be bound to
        // later events.
        lifecycle.onNext(LifecycleEvent.CREATE);
        init(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onNext(LifecycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onNext(LifecycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        // PAUSE and STOP go out before the framework handles the step, so streams bound to them
        // end while the activity is still in that state.
        lifecycle.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.onNext(LifecycleEvent.DESTROY);
        // Dismisses a dialog that is still showing before the window goes away, since Android
        // reports a leaked window otherwise.
        hideLoading();
        if (presenter != null) {
            // Detaching makes getView() return null, which presenters check before reporting late
            // results.
            presenter.detachView();
        }
        MyApp.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public <T> ObservableTransformer<T, T> bindUntilEvent(LifecycleEvent event) {
        return Lifecycles.bindUntilEvent(lifecycle, event);
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        // A finishing activity cannot show a dialog, so the dialog is created but left hidden.
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }
}

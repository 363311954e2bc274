/*
 * Keeps the attached view between attachView and detachView, and getView returns null outside that
 * span. Loading calls are passed to the BaseActivity behind the view: the view itself, or a
 * Fragment view's activity. When there is no such activity they do nothing.
 */
package com.pelralia.coldchain.hiron.ui.base.mvp;

import android.support.v4.app.Fragment;

import com.pelralia.coldchain.hiron.ui.base.BaseActivity;

/**
 * Holds the view a screen attaches; loading shows on the screen that hosts that view.
 */
public class BasePresenter<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    private BaseActivity host() {
        // A Fragment view's activity is null once it is detached, so loading calls then do
        // nothing.
        Object host = view instanceof Fragment ? ((Fragment) view).getActivity() : view;
        return host instanceof BaseActivity ? (BaseActivity) host : null;
    }

    public void showLoading() {
        if (host() != null) {
            host().showLoading();
        }
    }

    public void hideLoading() {
        if (host() != null) {
            host().hideLoading();
        }
    }
}

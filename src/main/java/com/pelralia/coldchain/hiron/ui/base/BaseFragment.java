/*
 * Base for pages. onCreateView inflates the layout; onViewCreated builds the presenter, attaches
 * the view and then calls initView; onDestroyView detaches them again, so the presenter lives as
 * long as the view, not the fragment. A BehaviorSubject carries CREATE_VIEW, DESTROY_VIEW and
 * DESTROY so that bindUntilEvent can end streams at one of them.
 */
package com.pelralia.coldchain.hiron.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.cloud.rxlifecycle.Lifecycles;
import com.pelralia.cloud.rxlifecycle.android.FragmentEvent;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.BehaviorSubject;

/**
 * A page: inflates its layout, makes its presenter and attaches its view, then calls initView.
 */
public abstract class BaseFragment<P extends BasePresenter, V extends BaseView> extends Fragment {
    protected P presenter;
    private final BehaviorSubject<FragmentEvent> lifecycle = BehaviorSubject.create();

    protected abstract int getLayoutId();

    protected abstract P createPresenter(@Nullable Bundle savedInstanceState);

    protected abstract V createView();

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to its container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh presenter is made each time the view is recreated, so anything kept in the
        // previous presenter, such as a paging offset, starts over.
        presenter = createPresenter(savedInstanceState);
        V baseView = createView();
        if (presenter != null && baseView != null) {
            presenter.attachView(baseView);
        }
        lifecycle.onNext(FragmentEvent.CREATE_VIEW);
        initView(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Emitted before detaching so that streams bound to DESTROY_VIEW stop before getView()
        // turns null.
        lifecycle.onNext(FragmentEvent.DESTROY_VIEW);
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycle.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    public <T> ObservableTransformer<T, T> bindUntilEvent(FragmentEvent event) {
        return Lifecycles.bindUntilEvent(lifecycle, event);
    }
}

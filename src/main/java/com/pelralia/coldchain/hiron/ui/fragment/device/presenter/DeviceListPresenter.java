/*
 * Requests one page of devices filtered by param, brand, province, city and state from DataService
 * on an IO thread, and delivers it on the main thread to the attached DeviceListView unless the
 * fragment's view has been destroyed. offset counts the devices received, so the next call that is
 * not a refresh asks for the following page. Errors reach the view as an empty page with a
 * message, except the password_error message, which goes to MyApp.toLogin.
 */
package com.pelralia.coldchain.hiron.ui.fragment.device.presenter;

import android.text.TextUtils;

import com.pelralia.cloud.rxlifecycle.android.FragmentEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.Result;
import com.pelralia.coldchain.hiron.data.bean.device.FreezerDevice;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.DataService;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.fragment.device.view.DeviceListView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Pages through the server's devices of one state, ten at a time. */
public class DeviceListPresenter extends BasePresenter<DeviceListView> {
    /**
     * Counts the devices received so far; it changes only after a successful load.
     */
    private int offset;

    /** A refresh asks for the first page; otherwise the page after the devices loaded so far. */
    @SuppressWarnings("unchecked")
    public void loadDevices(final BaseFragment fragment, String param, String brand, String province, String city, int state, final boolean refresh) {
        final int from = refresh ? 0 : offset;
        // The transformer drops the response once the fragment emits DESTROY_VIEW.
        ObservableTransformer<HttpResult<Result<FreezerDevice>>, HttpResult<Result<FreezerDevice>>> bind = fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW);
        RetrofitUtil.createService(DataService.class)
                .getDeviceList(MyRequest.getDeviceList(param, brand, province, city, state, from))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bind)
                .subscribe(result -> {
                    // A missing data object or list counts as an empty page, which leaves the
                    // offset where it was on a load-more.
                    List<FreezerDevice> page = result.getData() == null || result.getData().getList() == null
                            ? new ArrayList<FreezerDevice>() : result.getData().getList();
                    // Starting from 20, a page of 10 devices gives 30; a refresh that returns 7
                    // gives 7.
                    offset = from + page.size();
                    if (getView() != null) {
                        // The no_device text goes with every page, as the hint the view shows for
                        // an empty list.
                        getView().showDevices(page, refresh, fragment.getString(R.string.no_device));
                    }
                }, e -> {
                    // Only an exact match with the password_error text leads to login; the isEmpty
                    // check skips null messages.
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(fragment.getString(R.string.password_error))) {
                        MyApp.getInstance().toLogin(fragment.getActivity());
                        return;
                    }
                    if (getView() != null) {
                        // The offset is not changed on error, so a later load-more asks for the
                        // same page again.
                        getView().showDevices(new ArrayList<FreezerDevice>(), refresh,
                                e instanceof ApiException ? e.getMessage() : fragment.getString(R.string.msg_network_error));
                    }
                });
    }
}

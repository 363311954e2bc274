/*
 * Runs the two server calls of the quick inspection flow. Each call is bound to the calling
 * activity's lifetime and wrapped in this presenter's loading indicator. Results reach the view
 * only while it is attached. Errors go through FreezerDetailPresenter.onError, and the view hears
 * of a failure only when that method returns true. After a refused password, the view gets no
 * callback and the app moves to login.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.presenter;

import com.amap.api.location.AMapLocation;
import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanDevice;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanResult;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.SubmitScanInfo;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.polling.presenter.FreezerDetailPresenter;
import com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.view.FastPollingView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Looks up the devices of the found beacons (quickInspection) and sends their quick inspection (quickAdd). */
public class FastPollingPresenter extends BasePresenter<FastPollingView> {

    /**
     * A null results list is sent as an empty list instead of failing.
     */
    public void loadDevices(final BaseActivity<?, ?> activity, ArrayList<FastScanResult> results) {
        // Shown before the request is built. doFinally hides it on success, error or disposal, so
        // each call pairs one show with one hide.
        showLoading();
        RetrofitUtil.createService(PollingService.class)
                .quickInspection(MyRequest.checkFastScan(results == null ? new ArrayList<FastScanResult>() : results))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<List<FastScanDevice>>>bindUntilEvent(LifecycleEvent.DESTROY))
                .doFinally(this::hideLoading)
                .subscribe(result -> {
                    // The view may be detached by the time the response arrives, hence the check.
                    // The data is passed on as it is, even when null.
                    if (getView() != null) getView().showDevices(result.getData());
                }, e -> {
                    // showDevices(null) marks a failed look-up. It is skipped after a refused
                    // password, when onError returns false.
                    if (FreezerDetailPresenter.onError(activity, e) && getView() != null) getView().showDevices(null);
                });
    }

    /** One inspection per device at the given place (no place: 0/0 and no address). */
    public void confirmPolling(final BaseActivity<?, ?> activity, List<FastScanDevice> devices, AMapLocation location) {
        // devices must be non-null; an empty list still sends a request with no entries.
        List<SubmitScanInfo> infos = new ArrayList<>();
        for (FastScanDevice device : devices) {
            // The same location object, possibly null, is handed to every SubmitScanInfo.
            infos.add(new SubmitScanInfo(device.getAssetNumber(), location));
        }
        showLoading();
        RetrofitUtil.createService(PollingService.class)
                .quickAdd(MyRequest.fastScan(infos))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult>bindUntilEvent(LifecycleEvent.DESTROY))
                .doFinally(this::hideLoading)
                .subscribe(result -> {
                    // The toast goes through the activity before the view check, so it appears
                    // even if the view is already detached.
                    activity.showToast(R.string.polling_success);
                    if (getView() != null) getView().onPollingDone(true);
                }, e -> {
                    // As in loadDevices, onPollingDone(false) is skipped after a refused password.
                    if (FreezerDetailPresenter.onError(activity, e) && getView() != null) getView().onPollingDone(false);
                });
    }
}

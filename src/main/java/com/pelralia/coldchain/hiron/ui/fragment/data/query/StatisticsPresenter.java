/*
 * Loads the data for the statistics screen: device statistics for a put-on year, inspection rows
 * for a time range and year, and a list of color strings. Each loader builds a MyRequest body and
 * calls a DataService endpoint created by RetrofitUtil. Every loader then runs the same pipeline:
 * a loading indicator around the call, delivery on the main thread tied to the fragment's view
 * lifecycle, and the result passed to the matching DeviceStatisticsView method. On failure the
 * view gets null, unless the error message equals password_error; in that case login opens
 * instead.
 */
package com.pelralia.coldchain.hiron.ui.fragment.data.query;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelralia.cloud.rxlifecycle.android.FragmentEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceDataList;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DevicesAreaDataItem;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.DataService;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.fragment.data.view.DeviceStatisticsView;

import java.util.List;

public class StatisticsPresenter extends BasePresenter<DeviceStatisticsView> {

    /**
     * putOnYear must not be null, because its length is read before the request is built.
     */
    public void loadDeviceStatistics(final BaseFragment fragment, String putOnYear) {
        // a single character is treated as no year
        if(putOnYear.length() == 1){
            // For example "-" becomes "", while a longer value such as a four-digit year is sent
            // unchanged.
            putOnYear = "";
        }
        // The request runs on Schedulers.io() and results arrive on the main thread, so the toast
        // and view calls below run on the UI thread. bindUntilEvent(DESTROY_VIEW) ends the stream
        // once the fragment's view is destroyed.
        RetrofitUtil.createService(DataService.class)
                .getDeviceStatistics(MyRequest.getDeviceStatistics(putOnYear))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<HttpResult<DeviceDataList>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // showLoading runs when the subscription starts; the matching hideLoading
                        // in doFinally runs after onError or onComplete, or when the lifecycle
                        // binding ends the stream.
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult<DeviceDataList>>() {
                    // The Disposable is not kept here; the stream is ended only by the
                    // bindUntilEvent binding or by finishing on its own.
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResult<DeviceDataList> result) {
                        // getView() is checked in each callback because the view may be detached
                        // from the presenter by the time the response arrives.
                        if (getView() != null) {
                            getView().showStatistics(result.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A message equal to the localized password_error string is handled as a
                        // lost login: MyApp opens login for the fragment's activity, and the
                        // method returns before the toast and the null result.
                        if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage()
                                .equals(fragment.getResources().getString(R.string.password_error))){
                            MyApp.getInstance().toLogin(fragment.getActivity());
                            return;
                        }
                        e.printStackTrace();
                        // An ApiException's own message is shown; any other throwable shows the
                        // msg_network_error text.
                        Toast.makeText(fragment.getContext(),
                                e instanceof ApiException ? e.getMessage() : fragment.getResources().getString(R.string.msg_network_error),
                                Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            // null marks a failed load, so showStatistics must handle a null
                            // DeviceDataList.
                            getView().showStatistics(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Uses the same putOnYear rule as loadDeviceStatistics: null is not allowed, and a one-character
     * putOnYear is sent as empty. The time range goes into the request unchanged.
     */
    public void loadInspectionData(final BaseFragment fragment, String startTime, String endTime, String putOnYear) {
        if(putOnYear.length() == 1){
            putOnYear = "";
        }
        // The request for getDeviceInspectionData is built by getDeviceStatisticsList, with the
        // start and end times passed as given. Loading, login redirect and toast handling are the
        // same as in loadDeviceStatistics.
        RetrofitUtil.createService(DataService.class)
                .getDeviceInspectionData(MyRequest.getDeviceStatisticsList(startTime, endTime, putOnYear))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<HttpResult<List<DevicesAreaDataItem>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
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
                .subscribe(new Observer<HttpResult<List<DevicesAreaDataItem>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResult<List<DevicesAreaDataItem>> result) {
                        if (getView() != null) {
                            // The HttpResult payload is handed over as it is, so an empty list
                            // reaches showInspectionData unchanged.
                            getView().showInspectionData(result.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage()
                                .equals(fragment.getResources().getString(R.string.password_error))){
                            MyApp.getInstance().toLogin(fragment.getActivity());
                            return;
                        }
                        e.printStackTrace();
                        Toast.makeText(fragment.getContext(),
                                e instanceof ApiException ? e.getMessage() : fragment.getResources().getString(R.string.msg_network_error),
                                Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            // After a failure that is not a login error, the inspection view gets
                            // null rather than an empty list.
                            getView().showInspectionData(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests the color list with a basic request that carries no year or time filter, and passes
     * the strings to showColors, or null on failure. It uses the same loading, login and toast
     * handling as the other loaders.
     */
    public void loadColors(final BaseFragment fragment){
        RetrofitUtil.createService(DataService.class)
                .getColors(MyRequest.basicRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<HttpResult<List<String>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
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
                .subscribe(new Observer<HttpResult<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResult<List<String>> result) {
                        if (getView() != null) {
                            getView().showColors(result.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage()
                                .equals(fragment.getResources().getString(R.string.password_error))){
                            // As in the other loaders, a password_error message redirects to login
                            // and skips the null delivery to showColors.
                            MyApp.getInstance().toLogin(fragment.getActivity());
                            return;
                        }
                        e.printStackTrace();
                        Toast.makeText(fragment.getContext(),
                                e instanceof ApiException ? e.getMessage() : fragment.getResources().getString(R.string.msg_network_error),
                                Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            // showColors receives null after any failure other than a login error.
                            getView().showColors(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

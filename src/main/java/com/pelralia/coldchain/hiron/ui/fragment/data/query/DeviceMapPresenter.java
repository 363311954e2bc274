/*
 * Fetches device positions for the map view and opens a dialog that compares one device's location
 * with the phone's. loadDeviceMap clears a placeholder year and picks a request with or without
 * the caller's coordinates. It runs that request through DataService off the main thread and hands
 * the list to the attached DeviceMapView, or null after a failure. showLocationDialog needs an
 * attached fragment and a non-null AMapLocation before it builds a LocationDialog; otherwise it
 * shows a short toast.
 */
package com.pelralia.coldchain.hiron.ui.fragment.data.query;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.pelralia.cloud.rxlifecycle.android.FragmentEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceLocation;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.DataService;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.fragment.device.contract.DeviceMapView;
import com.pelralia.coldchain.hiron.widget.dialog.LocationDialog;

import java.util.List;

public class DeviceMapPresenter extends BasePresenter<DeviceMapView> {

    /**
     * The checks run in a fixed order: a missing activity returns silently, a null phone fix shows
     * location_failed, a device that isLocationValid rejects shows device_location_failed, and
     * only then is the dialog built.
     */
    public void showLocationDialog(Fragment fragment, DeviceLocation deviceLocation, AMapLocation aMapLocation){
        final FragmentActivity activity = fragment.getActivity();
        // getActivity is null once the fragment is detached, and both the toast and the dialog
        // need a context.
        if(activity == null){
            return;
        }
        if(aMapLocation == null){
            Toast.makeText(activity, activity.getResources().getString(R.string.location_failed),
                    Toast.LENGTH_SHORT).show();
        }else if(!isLocationValid(deviceLocation)){
            Toast.makeText(activity, activity.getResources().getString(R.string.device_location_failed),
                    Toast.LENGTH_SHORT).show();
        }else{
            // The device's values are passed as their getters return them, while the phone's
            // latitude and longitude are turned into strings by concatenating an empty string.
            new LocationDialog(activity,
                    deviceLocation.getLatitude(), deviceLocation.getLongitude(), deviceLocation.getLocationAddress(),
                    aMapLocation.getAddress(), aMapLocation.getLatitude()+"", aMapLocation.getLongitude()+"").show();
        }
    }

    public boolean isLocationValid(DeviceLocation deviceLocation){
        return true;
    }

    /**
     * putOnYear must not be null. With withLocation the current latitude and longitude are also sent;
     * without it only the client name and putOnYear are sent.
     */
    public void loadDeviceMap(final BaseFragment fragment, String clientName, double longitude, double latitude,
                              String putOnYear, boolean withLocation){
        // a single character or the year placeholder is treated as no year
        if(putOnYear.length() == 1|| putOnYear.equals(fragment.getString(R.string.put_year))){
            // For example "-" has length 1 and is sent as an empty year, while a longer value that
            // differs from the put_year text is sent unchanged.
            putOnYear = "";
        }
        // withLocation only chooses between the two MyRequest.getDeviceMap overloads, so longitude
        // and latitude are ignored when it is false. The request subscribes on Schedulers.io(),
        // delivers on the main thread and is ended by bindUntilEvent once the fragment's view is
        // destroyed.
        RetrofitUtil.createService(DataService.class)
                .getDeviceMap(withLocation ? MyRequest.getDeviceMap(clientName, longitude, latitude, putOnYear)
                        : MyRequest.getDeviceMap(clientName, putOnYear))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<HttpResult<List<DeviceLocation>>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs when the subscription starts; doFinally below hides the indicator
                        // again after an error, after completion or when the stream is disposed.
                        showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult<List<DeviceLocation>>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResult<List<DeviceLocation>> result) {
                        // The presenter may no longer have a view when the response arrives, and
                        // in that case the data is dropped.
                        if (getView() != null) {
                            getView().showDevices(result.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error whose message equals the password_error string sends the user
                        // to login and returns early, so no toast appears and the view keeps
                        // whatever it showed before.
                        if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage()
                                .equals(fragment.getResources().getString(R.string.password_error))){
                            MyApp.getInstance().toLogin(fragment.getActivity());
                            return;
                        }
                        e.printStackTrace();
                        // An ApiException shows its own message; any other throwable shows the
                        // msg_network_error text instead.
                        Toast.makeText(fragment.getContext(),
                                e instanceof ApiException ? e.getMessage() : fragment.getResources().getString(R.string.msg_network_error),
                                Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            // Passing null tells the view the load failed, so showDevices must
                            // accept a null list.
                            getView().showDevices(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

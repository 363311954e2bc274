/*
 * Fetches drill-down rows on an IO thread and delivers them to the view on the main thread. The
 * request is tied to the activity and dropped at destroy. The loading indicator shows from
 * subscription until the call ends, whether it succeeds or fails.
 */
package com.pelralia.coldchain.hiron.ui.activity.data.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceInspection;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.DataService;
import com.pelralia.coldchain.hiron.ui.activity.data.view.InspectionView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.List;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Loads the drill-down rows: those one level below the opened row, for the range and year. */
public class InspectionPresenter extends BasePresenter<InspectionView> {

    /**
     * name goes as "city" (only a type 4 screen sends one), title as "param". A one-character year
     * (the dash) means any year.
     */
    @SuppressWarnings("unchecked")
    public void loadData(final BaseActivity activity, String name, String title, int type, String start, String end, String year) {
        // A year such as "-" is sent as ""; any longer string is sent unchanged. The same value is
        // handed back to the view.
        final String putOnYear = year.length() == 1 ? "" : year;
        // The transformer is typed to match the stream, which lets compose take it without a cast
        // at the call.
        ObservableTransformer<HttpResult<List<DeviceInspection>>, HttpResult<List<DeviceInspection>>> bind = activity.bindUntilEvent(LifecycleEvent.DESTROY);
        RetrofitUtil.createService(DataService.class)
                .getDeviceListInspection(MyRequest.getDevicelistInspection(name, title, type, start, end, putOnYear))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bind)
                .doOnSubscribe(d -> showLoading())
                .doFinally(this::hideLoading)
                .subscribe(result -> {
                    if (getView() != null) {
                        // Returns the year actually sent, so the view can tell which filter these
                        // rows match.
                        getView().showInspections(result.getData(), putOnYear);
                    }
                }, e -> {
                    // Compares the message with the localized password-error text. A match means
                    // the session was refused.
                    if (!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(activity.getString(R.string.password_error))) {
                        MyApp.getInstance().toLogin(activity);
                        // Going to login skips both the toast and the view update, so the view
                        // hears nothing back.
                        return;
                    }
                    // An ApiException shows the server's own message; any other error shows the
                    // generic network text.
                    Toast.makeText(activity, e instanceof ApiException ? e.getMessage() : activity.getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    if (getView() != null) {
                        // Null tells the view the load failed, as opposed to an empty list.
                        getView().showInspections(null, putOnYear);
                    }
                });
    }
}

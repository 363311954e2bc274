/*
 * Loads one stored inspection by id and the full channel list as two separate calls. Each call is
 * tied to the activity's lifetime and reported only while the view is attached. Only loadDetail
 * shows the loading indicator, and the two calls may finish in either order. The static onError is
 * the shared error handler of the polling screens. Some callers use its result to decide whether
 * to report a failure themselves.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.presenter;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.polling.PollingDetail;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.polling.view.FreezerDetailView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The stored inspection (inspection/detail) and the channel names it refers to. */
public class FreezerDetailPresenter extends BasePresenter<FreezerDetailView> {

    /**
     * id goes into the request unchanged. On error, the view gets no showDetail call; there is
     * only a toast or the move to login.
     */
    public void loadDetail(final BaseActivity<?, ?> activity, String id) {
        // Paired with hideLoading in doFinally, which runs on success, error or disposal.
        showLoading();
        RetrofitUtil.createService(PollingService.class)
                .getPollingDetail(MyRequest.getPollingFreezerDetail(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<PollingDetail>>bindUntilEvent(LifecycleEvent.DESTROY))
                .doFinally(this::hideLoading)
                .subscribe(result -> {
                    // The data is passed on as it is, even when null.
                    if (getView() != null) getView().showDetail(result.getData());
                }, e -> onError(activity, e));
    }

    /**
     * No loading indicator here, so this call can run alongside loadDetail without a second show
     * or hide.
     */
    public void loadChannels(final BaseActivity<?, ?> activity) {
        RetrofitUtil.createService(PollingService.class)
                .getChannelAll(MyRequest.basicRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<List<Channel>>>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(result -> {
                    if (getView() != null) getView().showChannels(result.getData());
                }, e -> onError(activity, e));
    }

    /**
     * A refused password signs in again (false); anything else is shown as the server's text or
     * the network error (true: the caller may go on).
     */
    public static boolean onError(BaseActivity<?, ?> activity, Throwable e) {
        // Matches only when the error message equals the password_error string exactly; a null
        // message never matches.
        if (activity.getString(R.string.password_error).equals(e.getMessage())) {
            MyApp.getInstance().toLogin(activity);
            // Tells callers the login screen is being opened. FastPollingPresenter, for example,
            // then skips its own failure callback.
            return false;
        }
        // Only ApiException messages reach the user unchanged; any other throwable shows
        // msg_network_error.
        activity.showToast(e instanceof ApiException ? e.getMessage() : activity.getString(R.string.msg_network_error));
        return true;
    }
}

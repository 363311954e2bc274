/*
 * Fetches the details of one message by id and passes them to the attached MessageDetailView. The
 * request runs on the io scheduler, reports back on the main thread and is bound to the activity
 * until its DESTROY event. A loading indicator is shown on subscribe and hidden in doFinally. On
 * error the user is either sent to login or sees a toast while the view receives null.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.presenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;
import android.widget.Toast;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.MessageDetail;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.MineService;
import com.pelralia.coldchain.hiron.ui.activity.mine.view.MessageDetailView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.List;

/**
 * 描述：消息详情presenter
 */
public class MessageDetailPresenter extends BasePresenter<MessageDetailView> {

    public void loadMessageDetail(BaseActivity activity,String infoId){
        RetrofitUtil.createService(MineService.class)
                .getMessageDetail(MyRequest.basicRequestById(infoId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Runs as the subscription starts, so the indicator appears before any
                        // result or error can arrive.
                        MessageDetailPresenter.this.showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally runs after onError or onComplete and also on dispose, such as
                        // when DESTROY ends the stream, so the indicator is hidden on every exit.
                        MessageDetailPresenter.this.hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult<List<MessageDetail>>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(HttpResult<List<MessageDetail>> listHttpResult) {
                        handleResult(listHttpResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error text is compared with the localized password_error string, so
                        // the login redirect happens only on an exact match; an empty or null
                        // message takes the toast path.
                        if (!TextUtils.isEmpty(e.getMessage()) && (e.getMessage().equals(activity.getResources().getString(R.string.password_error)))) {
                            MyApp.getInstance().toLogin(activity);
                        } else {
                            e.printStackTrace();
                            // Only an ApiException keeps its own message; any other throwable, for
                            // example a timeout, shows the generic network error text.
                            String message = e instanceof ApiException ? e.getMessage() : activity.getResources().getString(R.string.msg_network_error);
                            Toast.makeText(activity, message,Toast.LENGTH_SHORT).show();
                            // The view may already be detached by now; passing null tells it the
                            // load failed.
                            if (MessageDetailPresenter.this.getView()!=null){
                                MessageDetailPresenter.this.getView().showMessageDetail(null);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // getData is passed unchanged, so the view receives null when the response
                    // carries no data.
                    public void handleResult(HttpResult<List<MessageDetail>> result){
                        if (MessageDetailPresenter.this.getView()!=null){
                            MessageDetailPresenter.this.getView().showMessageDetail(result.getData());
                        }
                    }
                });
    }
}

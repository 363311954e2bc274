/*
 * Fetches the message list and passes it to the attached MessageListView together with a status
 * text. The request runs on the io scheduler, reports on the main thread and stops when the
 * activity reaches DESTROY, with a loading indicator shown from subscribe until doFinally. Unlike
 * the detail presenter, failures are not toasted here: the view gets a null list and the error
 * text to show itself.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine.presenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.text.TextUtils;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.Message;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.MineService;
import com.pelralia.coldchain.hiron.ui.activity.mine.view.MessageListView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.List;

/**
 * 描述：消息列表presenter
 */
public class MessageListPresenter extends BasePresenter<MessageListView> {

    /**
     * Each call starts a new request; one already in flight is not cancelled by it, so both
     * results can reach the view.
     */
    public void loadMessageList(BaseActivity activity){
        RetrofitUtil.createService(MineService.class)
                .getMessageList(MyRequest.getMessageList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        MessageListPresenter.this.showLoading();
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Hidden on completion, on error and on disposal alike.
                        MessageListPresenter.this.hideLoading();
                    }
                })
                .subscribe(new Observer<HttpResult<List<Message>>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(HttpResult<List<Message>> listHttpResult) {
                        handleResult(listHttpResult);
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The login redirect needs a non-empty message equal to the password_error
                        // string; the early return leaves the view unchanged.
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            if (e.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                                MyApp.getInstance().toLogin(activity);
                                return;
                            }
                        }
                        e.printStackTrace();
                        // An ApiException keeps its server message; any other error becomes the
                        // generic network error text.
                        String message = e instanceof ApiException ? e.getMessage() : activity.getResources().getString(R.string.msg_network_error);
                        if(MessageListPresenter.this.getView()!=null){
                            MessageListPresenter.this.getView().showMessageList(null,message);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleResult(HttpResult<List<Message>> result){
                        if(MessageListPresenter.this.getView()!=null){
                            // An empty string as the second argument marks success; the list
                            // itself may still be null or empty.
                            MessageListPresenter.this.getView().showMessageList(result.getData(),"");
                        }
                    }
                });
    }
}

/*
 * Loads one page of ten warehouse records per call on an IO thread, delivers it on the main thread
 * and hands the list to the view. It keeps the next page number between calls: a refresh always
 * asks for page 1, and a load-more asks for the stored page. The subscription ends when the
 * fragment is destroyed. Errors become either a message for the view or a jump to login.
 */
package com.pelralia.coldchain.hiron.ui.fragment.warehouse.outin;

import android.text.TextUtils;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseOutInBean;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.WarehouseService;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import com.pelralia.cloud.rxlifecycle.android.FragmentEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

public class WarehouseOutInPresenter extends BasePresenter<WarehouseOutInView> {


    /**
     * Next page for load-more; it only advances when a response has a non-zero count.
     */
    private int pageIndex = 1;

    public void loadRecords(BaseFragment fragment,final boolean isRefresh,final int type) {
        RetrofitUtil.createService(WarehouseService.class)
                .getOutWarehouseRecord(MyRequest.getWarehouseOutInList(isRefresh ? 1 : pageIndex, 10,type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<HttpResult<WarehouseOutInBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<WarehouseOutInBean> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<WarehouseOutInBean> result) {
                        WarehouseOutInBean data = result.getData();
                        // Example: a refresh asks for page 1, and a non-zero count sets pageIndex
                        // to 2; the next load-more asks for page 2 and leaves it at 3. A null body
                        // or a zero count leaves it unchanged, so the next load-more repeats the
                        // same page.
                        if (data != null && data.getCount()!=0){
                            if (isRefresh) {
                                pageIndex = 1;
                            }
                            pageIndex++;
                        }
                        if (getView() != null) {
                            // An empty message tells the view this succeeded; a null body becomes
                            // a null list.
                            getView().showRecords(data == null ? null : data.getList(), isRefresh, "");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A message equal to the password-error string sends the user to login and
                        // skips the view update.
                        if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage().equals(fragment.getResources().getString(R.string.password_error))){
                            MyApp.getInstance().toLogin(fragment.getActivity());
                            return;
                        }
                        e.printStackTrace();
                        if (getView() != null) {
                            // Errors are always reported as a load-more, so existing rows stay.
                            // API errors show their own message, and anything else shows the
                            // network error text.
                            getView().showRecords(null, false, (e instanceof ApiException)?e.getMessage():fragment.getResources().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

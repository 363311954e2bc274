/*
 * Issues approval-creation requests for an ApprovalListView: submitting a new approval, loading
 * freezer models, loading models for an outlet and checking the available quantity. Each method
 * builds a parameter map, runs the ApprovalService call on an IO thread, delivers results on the
 * main thread and binds to the activity until DESTROY. Each method also shows the shared loading
 * indicator on subscribe and hides it in doFinally. Errors whose message matches the
 * password_error string redirect to login. Other errors reach the view, and for the quantity check
 * they are also shown as a toast.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval.presenter;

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
import com.pelralia.coldchain.hiron.data.bean.approval.GetModelBean;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.ApprovalService;
import com.pelralia.coldchain.hiron.ui.activity.approval.view.ApprovalListView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.List;
import java.util.Map;

public class ApprovalPresenter extends BasePresenter<ApprovalListView> {

    /**
     * A quantity that is not an int (null, empty, out of int range) is sent as 0, and a null
     * freezer model or remark is sent as "".
     */
    public void addApproval(final BaseActivity activity, int approvalType, String clientName, SearchOutletsItem searchOutletsItem, String freezerModel, String brandName, String quantity, String devices, String remark) {
        // Starts at 0, so a failed parse leaves 0. For example, "12" sends 12, while "abc" or
        // "3000000000" send 0.
        int number = 0;
        try {
            number = Integer.parseInt(quantity);
        } catch (Exception ex) {

        }

        if (freezerModel == null) {
            freezerModel = "";
        }

        // remark is added after MyRequest builds the map, so the map it returns must accept put.
        Map<String, Object> paramsMap = MyRequest.addApproval(approvalType, clientName, searchOutletsItem, freezerModel, brandName, number, devices);
        paramsMap.put("remark", remark == null ? "" : remark);
        RetrofitUtil.createService(ApprovalService.class)
                .getAddApproval(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<Object>>bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<Object> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<Object> result) {
                        if (getView() != null) {
                            // A reply counts as delivered even when the server rejects it:
                            // isSuccess and the server's error text are passed on instead of being
                            // treated as an error.
                            getView().showSubmitResult(result.isSuccess(), result.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The login redirect returns before printing or notifying the view, so the
                        // view gets no submit result in that case.
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                            return;
                        }
                        throwable.printStackTrace();
                        if (getView() != null) {
                            getView().showSubmitResult(false, throwable instanceof ApiException ? throwable.getMessage() : activity.getResources().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getModels(final BaseActivity activity) {
        Map<String, Object> paramsMap = MyRequest.basicRequest();
        // Unlike getModelsByOutlet, this asks with an empty outlet id and the approval type fixed
        // at 1, and its results go to showModels instead of showMoreModels.
        paramsMap.put("outletsId", "");
        paramsMap.put("approvalType", 1);
        RetrofitUtil.createService(ApprovalService.class)
                .getModelByOutId(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<List<GetModelBean>>>bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<List<GetModelBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<List<GetModelBean>> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<List<GetModelBean>> result) {
                        if (getView() != null) {
                            getView().showModels(result.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                            return;
                        }
                        throwable.printStackTrace();
                        if (getView() != null) {
                            // Load failures reuse showSubmitResult with false, so the view's
                            // submit handler also receives model-loading errors.
                            getView().showSubmitResult(false, throwable instanceof ApiException ? throwable.getMessage() : activity.getResources().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getModelsByOutlet(final BaseActivity activity, String outlet_id, int approvalType) {
        Map<String, Object> paramsMap = MyRequest.basicRequest();
        // outlet_id and approvalType are sent as given. The same getModelByOutId endpoint serves
        // both this method and getModels.
        paramsMap.put("outletsId", outlet_id);
        paramsMap.put("approvalType", approvalType);
        RetrofitUtil.createService(ApprovalService.class)
                .getModelByOutId(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<List<GetModelBean>>>bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<List<GetModelBean>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<List<GetModelBean>> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<List<GetModelBean>> result) {
                        if (getView() != null) {
                            // Results go to showMoreModels, which keeps this outlet-specific list
                            // apart from the one getModels delivers.
                            getView().showMoreModels(result.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                            return;
                        }
                        throwable.printStackTrace();
                        if (getView() != null) {
                            getView().showSubmitResult(false, throwable instanceof ApiException ? throwable.getMessage() : activity.getResources().getString(R.string.msg_network_error));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void getAvailableQuantity(final BaseActivity activity, String brandName, String freezerModel) {
        Map<String, Object> paramsMap = MyRequest.basicRequest();
        paramsMap.put("brandName", brandName);
        paramsMap.put("freezerModel", freezerModel);
        RetrofitUtil.createService(ApprovalService.class)
                .getAvailableQuantity(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<HttpResult<Integer>>bindUntilEvent(LifecycleEvent.DESTROY))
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
                .subscribe(new Observer<HttpResult<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HttpResult<Integer> result) {
                        handleResult(result);
                    }

                    public void handleResult(HttpResult<Integer> result) {
                        // A non-success reply shows the server's message as a toast, yet its data
                        // is still passed to showCount.
                        if (!result.isSuccess()) {
                            Toast.makeText(activity, result.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                        if (getView() != null) {
                            getView().showCount(result.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (!TextUtils.isEmpty(throwable.getMessage()) && throwable.getMessage().equals(activity.getResources().getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity);
                            return;
                        }
                        throwable.printStackTrace();
                        // Errors are shown as a toast as well as reported, and showCount(null)
                        // tells the view that no count is available.
                        Toast.makeText(activity, throwable instanceof ApiException ? throwable.getMessage() : activity.getResources().getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                        if (getView() != null) {
                            getView().showCount(null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}

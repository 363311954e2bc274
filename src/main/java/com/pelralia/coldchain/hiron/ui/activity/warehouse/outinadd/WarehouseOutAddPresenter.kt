/*
 * Runs the screen's two network calls and reports each outcome to the view. Each call is created
 * through RetrofitUtil, runs on the io scheduler, is delivered on the main thread, and is tied to
 * the activity's DESTROY event, with showLoading and hideLoading around it. loadApprovalList ends
 * in showApprovalList, and submitWarehouseOutIn ends in showResult; a failed reply passes along
 * its error text. An error whose message equals the password_error string sends the user to login
 * instead of notifying the view.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd

import android.text.TextUtils
import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent
import com.pelralia.coldchain.hiron.R
import com.pelralia.coldchain.hiron.app.MyApp
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean
import com.pelralia.coldchain.hiron.net.http.HttpResult
import com.pelralia.coldchain.hiron.net.http.MyRequest
import com.pelralia.coldchain.hiron.net.http.base.ApiException
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil
import com.pelralia.coldchain.hiron.net.http.service.WarehouseService
import com.pelralia.coldchain.hiron.ui.base.BaseActivity
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WarehouseOutAddPresenter: BasePresenter<WarehouseOutAddView>() {
    /**
     * A successful reply passes its data, which may be null, with an empty message; a failed reply
     * passes null with errorMsg, which the activity shows as a toast.
     */
    fun loadApprovalList(activity: BaseActivity<*,*>, applyType: Int) {
        RetrofitUtil.createService(WarehouseService::class.java)
            .getWarehouseApprovalList(MyRequest.getWarehouseApprovalPassList(applyType))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
            .doOnSubscribe {
                showLoading()
            }
            .doFinally {
                // doFinally ends loading after success, error or disposal, matching the
                // showLoading in doOnSubscribe.
                hideLoading()
            }
            .subscribe(object: Observer<HttpResult<List<WarehouseApprovalBean>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: HttpResult<List<WarehouseApprovalBean>>) {
                    handleResult(t)
                }

                override fun onError(e: Throwable) {
                    // A message equal to the password_error text counts as a failed login: the app
                    // routes to the login screen, and the view gets no callback.
                    if (!TextUtils.isEmpty(e.message) && (e.message==activity.resources.getString(R.string.password_error))) {
                        MyApp.getInstance().toLogin(activity)
                    } else {
                        e.printStackTrace()
                        if (view != null) {
                            // ApiException messages are shown as received; any other error is
                            // shown as the generic network error text.
                            view!!.showApprovalList(null,if (e is ApiException)
                                e.message!! else activity.resources.getString(R.string.msg_network_error))
                        }
                    }
                }

                override fun onComplete() {

                }

                private fun handleResult(t: HttpResult<List<WarehouseApprovalBean>>) {
                    // The view can be detached by the time the reply arrives, in which case the
                    // result is dropped.
                    view?.let {
                        if (t.isSuccess) {
                            it.showApprovalList(t.data, "")
                        } else {
                            it.showApprovalList(null, t.errorMsg)
                        }
                    }
                }
            })
    }

    /**
     * Posts applyType, the approval number and the freezer JSON as one request; the reply body is
     * ignored, and only isSuccess and errorMsg decide the showResult call.
     */
    fun submitWarehouseOutIn(activity: BaseActivity<*,*>, applyType: Int, approvalNum: String, strJson: String) {
        RetrofitUtil.createService(WarehouseService::class.java)
                .getInWarehouseRecord(MyRequest.getWarehouseAddOutIn(applyType,approvalNum,strJson))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(LifecycleEvent.DESTROY))
                .doOnSubscribe { showLoading() }
                .doFinally { hideLoading() }
                .subscribe(object: Observer<HttpResult<Any>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: HttpResult<Any>) {
                        handleResult(t)
                    }

                    override fun onError(e: Throwable) {
                        // Uses the same login check as loadApprovalList, so a password error
                        // reaches no showResult call.
                        if (!TextUtils.isEmpty(e.message) && (e.message==activity.resources.getString(R.string.password_error))) {
                            MyApp.getInstance().toLogin(activity)
                        } else {
                            e.printStackTrace()
                            view?.let {
                                it.showResult(false,if (e is ApiException)
                                    e.message!! else activity.resources.getString(R.string.msg_network_error))
                            }
                        }
                    }

                    override fun onComplete() {

                    }

                    private fun handleResult(t: HttpResult<Any>) {
                        view?.let {
                            if (t.isSuccess) {
                                it.showResult(true, "")
                            } else {
                                it.showResult(false, t.errorMsg)
                            }
                        }
                    }
                })
    }

}

/*
 * Fetches one page of warehouse approvals through ApprovalService on an IO thread and delivers it
 * on the main thread to the attached ApprovalListView. The request ends if the fragment's view is
 * destroyed first. A refresh starts at offset 0, and any other call continues from loaded.
 * Failures reach the view as a message, except the password_error message, which goes to
 * MyApp.toLogin instead.
 */
package com.pelralia.coldchain.hiron.ui.fragment.approval.presenter;

import com.pelralia.cloud.rxlifecycle.android.FragmentEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalBean;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.ApprovalService;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.fragment.approval.view.ApprovalListView;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The applications of one tab (listType) for the user's type (role), a page of LIMIT at a time:
 * offset = the rows already shown, 0 on refresh.
 */
public class ApprovalListPresenter extends BasePresenter<ApprovalListView> {
    private static final int LIMIT = 10;
    /**
     * Counts the rows received so far; it is set only on success, so a failed load-more retries
     * the same offset.
     */
    private int loaded;

    public void loadApprovalList(final BaseFragment<?, ?> fragment, final boolean refresh, int role, int listType) {
        final int offset = refresh ? 0 : loaded;
        RetrofitUtil.createService(ApprovalService.class)
                .getWarehouseList(MyRequest.getWarehouseApprovalList(offset, LIMIT, role, listType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<HttpResult<ApprovalBean>>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(result -> {
                    ApprovalBean bean = result.getData();
                    // A missing list is treated as empty so that neither the count nor the view
                    // sees null.
                    if (bean.getList() == null) {
                        bean.setList(new ArrayList<ApprovalBean.ListBean>());
                    }
                    // Offset 10 with 4 rows gives 14; a refresh that returns 10 rows resets it to
                    // 10.
                    loaded = offset + bean.getList().size();
                    if (getView() != null) {
                        getView().showData(bean, refresh, null);
                    }
                }, e -> {
                    // A detached fragment has no activity and getString would throw, so the error
                    // is dropped.
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    // Only an ApiException carries the server's message; any other error shows the
                    // generic network text.
                    String message = e instanceof ApiException ? e.getMessage() : fragment.getString(R.string.msg_network_error);
                    // A message equal to password_error is handled by MyApp.toLogin, and the view
                    // gets no error call.
                    if (fragment.getString(R.string.password_error).equals(message)) {
                        MyApp.getInstance().toLogin(fragment.getActivity());
                    } else if (getView() != null) {
                        getView().showData(null, refresh, message);
                    }
                });
    }
}

package com.pelralia.coldchain.hiron.ui.activity.admin.presenter;

import com.pelralia.coldchain.hiron.data.bean.admin.Admin;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.AdminService;
import com.pelralia.coldchain.hiron.ui.activity.admin.view.AdminListView;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ServerCall;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * The account list: pages of accounts from the server (offset = rows already shown), delete and
 * password reset.
 */
public class AdminListPresenter extends BasePresenter<AdminListView> {

    private int loaded;

    public void loadAdmins(BaseActivity activity, String searchText, final boolean loadMore) {
        final int offset = loadMore ? loaded : 0;
        call(activity, service().getAdminList(MyRequest.getAdminList(searchText, offset)), page -> {
            List<Admin> admins = page == null || page.getList() == null ? new ArrayList<Admin>() : page.getList();
            loaded = offset + admins.size();
            if (getView() != null) {
                getView().onDataLoaded(admins, !loadMore, "");
            }
        }, message -> {
            // The rows shown stay; the empty view tells why nothing came.
            if (getView() != null) {
                getView().onDataLoaded(new ArrayList<Admin>(), false, message);
            }
        });
    }

    public void resetPassword(BaseActivity activity, Admin admin) {
        call(activity, service().resetPassword(MyRequest.resetPassword(admin)), o -> {
            if (getView() != null) {
                getView().onPasswordReset(true);
            }
        }, null);
    }

    public void deleteAdmin(BaseActivity activity, Admin admin) {
        call(activity, service().deleteAdmin(MyRequest.deleteAdmin(admin)), o -> {
            if (getView() != null) {
                getView().onAdminDeleted(true);
            }
        }, null);
    }

    public static AdminService service() {
        return RetrofitUtil.createService(AdminService.class);
    }

    /**
     * Runs a call while the screen lives, with the loading dialog: its data goes to done. A refused
     * session signs in again; any other failure's text (the server's, or the network error) goes
     * to failed, or is shown as a toast when failed is null.
     */
    public static <T> void call(final BaseActivity<?, ?> activity, Observable<HttpResult<T>> call,
                                final Consumer<T> done, final Consumer<String> failed) {
        ServerCall.run(activity, call, result -> done.accept(result.getData()), failed != null ? failed : activity::showToast);
    }
}

/*
 * Hosts the warehouse home screen. The inbound and outbound buttons switch pages through a
 * PageManager, and the log-out button asks for confirmation before clearing the session and
 * returning to login. On start it logs in again only when launched with isLogin false, always asks
 * the presenter for the version list, and requests camera, storage and location permissions.
 * Presenter results come back through showVersions and onLoginResult, and successful activity
 * results are passed on to the page that asked for them.
 */
package com.pelralia.coldchain.hiron.ui.activity.warehouse.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.PageManager;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class WarehouseMainActivity extends BaseActivity implements View.OnClickListener, WarehouseMainView, EasyPermissions.PermissionCallbacks {

    private PageManager pages;

    /**
     * A missing intent and a missing isLogin extra both count as logged in. Only an explicit
     * isLogin of false makes init call the presenter's login.
     */
    public static boolean isLoggedIn(WarehouseMainActivity activity) {
        Intent intent = activity.getIntent();
        return intent == null || intent.getBooleanExtra("isLogin", true);
    }

    /**
     * Delegates to newPresenter, so a subclass can override that hook to supply its own
     * WarehouseMainPresenter.
     */
    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return viewInstance();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_home;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {

        // The page-change callback does nothing. pages is used by onClick and onActivityResult, so
        // it must be created here before either of them can run.
        pages = PageManager.create(this, new PageManager.OnPageChangeListener() {
            @Override
            public void onPageChanged(int index) {
            }
        });
        findViewById(R.id.tv_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v, null);
                // Confirming clears the stored session first, then finishes every activity and
                // opens the login screen. Cancelling leaves everything as it is.
                new ConfirmDialog(WarehouseMainActivity.this, getResources().getString(R.string.dialog_login_out_title), 1, new ConfirmDialog.ResultListener() {
                    @Override
                    public void onResult(int index, boolean confirm) {
                        if (!confirm) {
                            return;
                        }
                        UserSession.getInstance().clear();
                        MyApp.getInstance().finishAllActivities();
                        LoginActivity.start(WarehouseMainActivity.this);
                    }
                }).show();
            }
        });
        // The cast to WarehouseMainPresenter holds because createPresenter returns whatever
        // newPresenter built.
        if (!isLoggedIn(this)) {
            ((WarehouseMainPresenter) presenter).login(this);
        }
        ((WarehouseMainPresenter) presenter).checkUpdate(WarehouseMainActivity.this);
        requestPermissions();


        findViewById(R.id.mit_out_warehouse).setOnClickListener(this);
        findViewById(R.id.mit_in_warehouse).setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // The outbound button selects page 1 and the inbound button page 0. Any other id is
        // ignored.
        switch (v.getId()){
            case R.id.mit_out_warehouse:
                pages.select(1);
                break;
            case R.id.mit_in_warehouse:
                pages.select(0);
                break;
        }
    }


    @Override
    public void showVersions(List<VersionItem> items) {
        // As on Home: a newer version than this one offers the download in the browser.
        if (items == null || items.isEmpty() || Integer.parseInt(items.get(0).getAndroidVersionCode()) <= AppUtils.getVersionCode(this)) {
            return;
        }
        // Only the first item is compared and only its download url is used. For example, a server
        // code of 12 against an installed 11 shows the dialog, while 11 or lower returns above.
        final String url = items.get(0).getDownLoadUrl();
        ConfirmDialog dialog = new ConfirmDialog(true, this, getString(R.string.mine_check_update_yes), 1, new ConfirmDialog.ResultListener() {
            @Override
            public void onResult(int index, boolean confirm) {
                if (confirm) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        }, getString(R.string.to_update));
        dialog.setCancelable(false);
        dialog.show();
    }


    protected WarehouseMainPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new WarehouseMainPresenter();
    }

    protected WarehouseMainView viewInstance() {
        return this;
    }

    /**
     * A failed login closes all activities and opens the login screen. Success needs no action
     * here.
     */
    @Override
    public void onLoginResult(boolean success) {
        if (!success) {
            MyApp.getInstance().finishAllActivities();
            LoginActivity.start(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity
        // with the outcome.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permissions that were permanently denied lead to a dialog pointing to the app
        // settings. A plain denial is left alone until the permissions are requested again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
            AppSettingsDialog dialog = builder.setTitle("友情提醒").setRationale("为了您正常的使用,请您开启相机、存储权限!").build();
            dialog.show();
        }
    }

    /**
     * When any of the four permissions is missing, asks for all of them under request code 1 and
     * returns false. Returns true when all are already granted.
     */
    private Boolean requestPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        Boolean hasPermission = EasyPermissions.hasPermissions(this, perms);
        if (!hasPermission) {
            EasyPermissions.requestPermissions(this, "请您开启相机、存储、定位权限",
                    1, perms);
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forward successful results to the page that started the request
        if(Activity.RESULT_OK == resultCode){
            // Code 1 goes to the first page, code 2 to the second page and code 9 (an approval's
            // detail) to the approvals page. Any other request code is dropped.
            switch (requestCode){
                case 1:
                    // pages.pages must hold at least three pages for code 9 to be forwarded.
                    pages.pages[0].onActivityResult(requestCode,resultCode,data);
                    break;
                case 2:
                    pages.pages[1].onActivityResult(requestCode,resultCode,data);
                    break;
                case 9:
                    pages.pages[2].onActivityResult(requestCode,resultCode,data);
                    break;

            }
        }
    }
}

/*
 * Home screen hosting the page manager and a reveal menu whose choices open the barcode scanner,
 * manual entry, RFID scanner or fast-polling search. On init it re-checks the login when the
 * intent says the user is not logged in, asks the presenter for the latest version and requests
 * camera, storage and location permissions. The presenter answers through loginResult and
 * updateResult. A file named "hiron" in the app's files directory keeps "userName&value" lines,
 * appended after a passed login check. The back key exits only on a second press within two
 * seconds.
 */
package com.pelralia.coldchain.hiron.ui.activity.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.mvp.AccountPresenter;
import com.pelralia.coldchain.hiron.ui.activity.common.mvp.HomeView;
import com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.BleSearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.main.WarehouseMainActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.KeyboardUtil;
import com.pelralia.coldchain.hiron.ui.base.PageManager;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;
import com.pelralia.coldchain.hiron.widget.shadow.menu.RevealMenuController;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends BaseActivity implements View.OnClickListener, HomeView, EasyPermissions.PermissionCallbacks, RevealMenuController.MenuActionListener {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;
    /**
     * Set only by prepareLoginFile; stays null when the activity started as logged in, which
     * loginResult checks before saving.
     */
    private File loginFile = null;
    private PageManager pages;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return createHomePresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return createHomeView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    public static void start(Context context, boolean isLogin) {
        if (context == null)
            return;
        // A warehouse keeper's home is the warehouse home (same "isLogin" extra).
        Intent intent = new Intent(context, UserSession.getInstance().getPersonType() == 3 ? WarehouseMainActivity.class : HomeActivity.class);
        intent.putExtra("isLogin", isLogin);
        context.startActivity(intent);
    }

    /**
     * A missing intent or missing "isLogin" extra counts as logged in, so only an explicit false,
     * as FlushActivity passes, triggers the login check.
     */
    public static boolean isLoggedIn(HomeActivity activity) {
        Intent intent = activity.getIntent();
        if (intent == null)
            return true;

        return intent.getBooleanExtra("isLogin", true);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        pages = PageManager.create(this, null);
        new RevealMenuController(findViewById(R.id.in_shadow)).setListener(this);
        // Hides the menu shadow while the soft keyboard is open (height not 0) and shows it again
        // once the keyboard closes.
        KeyboardUtil.setListener(this, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onHeightChanged(int keyboardHeight) {
                View shadow = findViewById(R.id.in_shadow);
                if (shadow != null) {
                    shadow.setVisibility(keyboardHeight == 0 ? View.VISIBLE : View.GONE);
                }
            }
        });

        // With the login file ready, the presenter checks the login and answers in loginResult; if
        // the file cannot be created, every activity closes and the login screen opens.
        if (!HomeActivity.isLoggedIn(HomeActivity.this)) {
            if (prepareLoginFile()) {
                ((AccountPresenter) presenter).checkLogin(HomeActivity.this);
            } else {
                MyApp.getInstance().finishAllActivities();
                LoginActivity.start(this);
            }
        }

        ((AccountPresenter) presenter).checkVersion(this);

        checkPermissions();
    }

    /**
     * init casts presenter to AccountPresenter, so an override must return that type.
     */
    protected AccountPresenter createHomePresenter(@Nullable Bundle savedInstanceState) {
        return new AccountPresenter();
    }

    protected HomeView createHomeView() {
        return this;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A failed check closes all activities and reopens login; a passed one records the user in the
     * login file when it exists.
     */
    @Override
    public void loginResult(boolean isLoggedIn) {
        if (!isLoggedIn) {
            MyApp.getInstance().finishAllActivities();
            LoginActivity.start(this);
        } else if (loginFile != null && loginFile.exists()) {
            saveLoginInfo();
        }
    }

    /**
     * The loop ends with break, so only the first item is compared. Example: first item code "12"
     * against installed code 11 shows a dialog that cannot be cancelled; confirming opens the
     * item's download URL with ACTION_VIEW.
     */
    @Override
    public void updateResult(List<VersionItem> versionItems) {
        if (versionItems != null && !versionItems.isEmpty()) {
            for (VersionItem item : versionItems) {
                if (Integer.valueOf(item.getAndroidVersionCode()) > AppUtils.getVersionCode(this)) {
                    ConfirmDialog dialog = new ConfirmDialog(true, HomeActivity.this, getResources().getString(R.string.mine_check_update_yes),
                            1, new ConfirmDialog.ResultListener() {
                        @Override
                        public void onResult(int type, boolean confirm) {
                            if (!confirm)
                                return;
                            // 指定跳转到浏览器
                            Uri uri = Uri.parse(item.getDownLoadUrl());
                            Intent intent = new Intent();
                            // 指定意图动作 系统自带的意图
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    }, getString(R.string.to_update));
                    dialog.setCancelable(false);
                    dialog.show();
                }
                break;
            }
        }
    }

    /**
     * super.onKeyDown is skipped for the back key, so default back handling does not run; only the
     * first ACTION_DOWN of a press counts, so holding the key cannot trigger the exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exitOnDoubleBack();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭应用全局提醒
     */
    private void exitOnDoubleBack() {
        // Example: presses at 0 ms and 1500 ms exit; presses at 0 and 2500 ms show the toast
        // twice, the second restarting the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, getString(R.string.exit_app), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MyApp.getInstance().finishAllActivities();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions maps the result onto onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permission denied with "don't ask again" leads to the app-settings dialog; an
        // ordinary denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("友情提醒")
                    .setRationale("为了您正常的使用,请您开启相机、存储权限!")
                    .build().show();
        }
    }

    @Override
    public void onCollapse() {
    }

    @Override
    public void onScanSelected() {
        // Opens the scanner only when all permissions are already held; otherwise the request is
        // made and the user must pick scan again after granting.
        if (checkPermissions()) {
            com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture.start(this);
        }
    }

    @Override
    public void onManualSelected() {
        com.pelralia.coldchain.hiron.ui.activity.scan.ManualActivity.start(this);
    }

    @Override
    public void onRfidSelected() {
        com.pelralia.coldchain.hiron.nfc.RfidScannerActivity.start(this);
    }

    @Override
    public void onFastPollingSelected() {
        BleSearchActivity.start(this);
    }

    /**
     * Returns true only when all four permissions are held; otherwise it starts a request with
     * code 1 and returns false, the answer arriving later in onRequestPermissionsResult.
     */
    private Boolean checkPermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "请您开启相机、存储、定位权限", 1, perms);
        }
        return false;
    }

    /**
     * Creates the file on first use; true when it already exists or was created, false when
     * creation returned false or threw.
     */
    private boolean prepareLoginFile() {
        loginFile = new File(getFilesDir(),"hiron");
        if (!loginFile.exists()) {
            try {
                return loginFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns the part after "&" on the first line whose part before it equals the current user
     * name. Examples: "user1&abc" gives "abc"; "user1&" gives "" because split drops the trailing
     * empty part; "user1&a&b" gives "". No matching line or a read error also gives "", and lines
     * without "&", such as the blank ones saveLoginInfo writes, are skipped.
     */
    private String readSavedValue() {
        try (FileInputStream inputStream = new FileInputStream(loginFile)) {
            InputStreamReader reader = new InputStreamReader(inputStream);
            BufferedReader buffer = new BufferedReader(reader);
            String str;
            while ((str = buffer.readLine()) != null) {
                if (str.contains("&")&&str.split("&")[0].equals(MyRequest.getUserName())) {
                    if (str.split("&").length == 2) {
                        return str.split("&")[1];
                    } else {
                        return "";
                    }
                }
            }
            buffer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Appends, wrapping the entry in newlines so it sits on its own line whatever the file ends
     * with; it writes only when readSavedValue returned "", so an existing non-empty value is
     * never replaced.
     */
    private void saveLoginInfo() {
        String value = MyRequest.getUserName()+"&"+ UserSession.getInstance().getPhoneIdentify();
        try {
            String savedValue = readSavedValue();
            if (savedValue.equals("")) {
                try (FileOutputStream outputStream = new FileOutputStream(loginFile,true)) {
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                    BufferedWriter buffer = new BufferedWriter(writer);
                    buffer.write("\n"+value+"\n");
                    buffer.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

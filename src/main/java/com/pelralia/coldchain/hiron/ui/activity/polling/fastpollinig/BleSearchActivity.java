/*
 * Runs a Bluetooth beacon search screen: each time it comes to the foreground it asks to enable
 * Bluetooth if needed and restarts the shared BleScanner, which reports back through the
 * ScanListener callbacks. onScanStart clears the collected list and shows the animated search
 * view. onBeaconFound adds each beacon not already listed. onScanStop either shows an empty state
 * with a restart button, or turns the beacons into FastScanResult entries and passes them, with
 * the latest location fix, to FastPollingActivity before finishing. A broadcast receiver forwards
 * Bluetooth adapter state changes to BleManager for the screen's lifetime, and scanning stops in
 * onStop.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.ble.BleEnableHelper;
import com.pelralia.coldchain.hiron.ble.IBeaconClass;
import com.pelralia.coldchain.hiron.ble.scan.BleManager;
import com.pelralia.coldchain.hiron.ble.scan.BleScanner;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanResult;
import com.pelralia.coldchain.hiron.ui.base.BaseLocationActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.RandomPointView;

import java.util.ArrayList;
import java.util.List;

public class BleSearchActivity extends BaseLocationActivity implements View.OnClickListener, BleScanner.ScanListener {

    private static String TAG = "BleBaseActivity";

    private ImageView searchIcon;
    private TextView searchDesc;
    private RandomPointView pointView;
    private EmptyView emptyView;
    private View restartView;

    private BluetoothStateReceiver receiver;

    /**
     * Filled by onBeaconFound and emptied at scan start, in stopScan and after the results are
     * handed off, so it only holds beacons from the current scan.
     */
    private List<IBeaconClass.IBeacon> beacons = new ArrayList<>();// 蓝牙扫描结果列表

    /**
     * Latest fix from onLocationChanged; it stays null until one arrives and is passed on as it
     * is, possibly null.
     */
    private AMapLocation location;

    /**
     * No extras are needed; the scan itself is started from onStart.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BleSearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_scan;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // Neither presenter nor view is used, because this screen drives the scanner directly.
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        searchIcon = (ImageView)findViewById(R.id.iv_search);
        searchDesc = (TextView) findViewById(R.id.tv_search_desc);
        pointView = (RandomPointView)findViewById(R.id.rpv_point);
        emptyView = (EmptyView)findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        restartView = findViewById(R.id.tv_restart);
        restartView.setOnClickListener(this);
        // The scanner is a shared instance, so onDestroy sets its listener back to null to detach
        // this activity.
        BleScanner.getInstance(this).setScanListener(this);

        // Registered once here and unregistered in onDestroy; the null check in
        // registerStateReceiver prevents a second registration.
        registerStateReceiver();
        //初始化蓝牙扫描器,请确保手机有蓝牙,否则扫描结果一直为空.
        BleManager.getInstance().init(this);
        // Missing hardware only shows a toast: the screen stays open and onStart still restarts
        // the scan.
        if (!BleManager.getInstance().isSupported()) {
            Toast.makeText(this, getResources().getString(R.string.bluetooth_not_available), Toast.LENGTH_SHORT).show();
        }
        // In location mode 2, continuous updates start here; in mode 1, onResume requests a
        // location instead.
        if(MyApp.getInstance().getLocationMode() == 2){
            initLocation();
            startLocation();
        }
    }

    private void initTitleBar(){
        TextView title = (TextView)findViewById(R.id.tv_title);
        title.setText(getResources().getString(R.string.fast_polling));
        title.setTextColor(getResources().getColor(R.color.black_44));

        ImageView closeBtn = (ImageView)findViewById(R.id.iv_close);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeBtn.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregister only if registered, and clear the field so a later registerStateReceiver
        // would register a new receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        BleScanner.getInstance(this).setScanListener(null);
    }

    private void registerStateReceiver() {
        if (receiver == null) {
            receiver = new BluetoothStateReceiver();
            IntentFilter filter = buildIntentFilter();
            registerReceiver(receiver, filter);
        }
    }

    private IntentFilter buildIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    private class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter only holds ACTION_STATE_CHANGED, so this guard just drops any other
            // action.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) == false) {
                return;
            }
            // A missing extra yields BluetoothAdapter.ERROR, which is passed to BleManager like
            // any other state.
            final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            BleManager.getInstance().onStateChanged(blueState, BleSearchActivity.this);
        }
    }

    @Override
    public void onScanStart() {
        Log.i(TAG, "startScanning");
        // Clearing here makes a restarted scan begin with an empty list.
        beacons.clear();
        emptyView.setVisibility(View.GONE);
        restartView.setVisibility(View.GONE);
        pointView.setVisibility(View.VISIBLE);
        searchIcon.setVisibility(View.VISIBLE);
        searchDesc.setVisibility(View.VISIBLE);
        // The rotation starts 100 ms later, and only if the icon is still visible, so a scan that
        // has already stopped in the meantime (resetScanView makes the icon invisible) does not
        // start spinning.
        searchIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchIcon.getVisibility() == View.VISIBLE) {
                    //开始动画效果.
                    startRotateAnimation();
                }
            }
        }, 100);
    }

    @Override
    public void onBeaconFound(@NonNull IBeaconClass.IBeacon beacon) {
        // Duplicates are detected through the beacon's equals via contains, which walks the whole
        // list for each report.
        if (beacon != null && beacons.contains(beacon) == false) {
            Log.i(TAG, "scanning = " + beacon);
            beacons.add(beacon);
        }
    }

    @Override
    public void onScanStop() {
        Log.i(TAG, "stopScanning = ");
        showScanResult();
    }

    private void showScanResult() {
        // Stops the animation first, in both the empty and the non-empty branch.
        resetScanView();
        //没有设备,显示UI
        if (beacons.isEmpty()) {
            // With no beacons, the search visuals are swapped for the empty view and the restart
            // button.
            emptyView.setVisibility(View.VISIBLE);
            restartView.setVisibility(View.VISIBLE);
            pointView.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            searchDesc.setVisibility(View.GONE);
        } else {
            ArrayList<FastScanResult> results = new ArrayList<>();
            for(IBeaconClass.IBeacon beacon : beacons){
                FastScanResult result = new FastScanResult();
                // String concatenation turns major and minor into text; for example, a major of
                // 10001 becomes "10001".
                result.setMajor(""+beacon.major);
                result.setMinor(beacon.minor+"");
                results.add(result);
            }
            // The beacons are already copied into results, so the list is emptied before handing
            // off.
            beacons.clear();
            FastPollingActivity.start(this, results, location);
            // Finishing removes this screen from the back stack; FastPollingActivity reopens it
            // with start when the user searches again.
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_restart:
                // Restart first asks to enable Bluetooth if it is off; only when it is on does it
                // start a fresh scan.
                if (BleManager.getInstance().isEnabled() == false) {
                    BleEnableHelper.requestEnable(this);
                } else {
                    restartScan();
                }
                break;
            default:
                break;
        }
    }
    /**
     * 重新开始蓝牙扫描
     */
    public void restartScan() {
        // Stopping first ends any running scan and empties the list before startScan begins a new
        // one.
        stopScan();
        BleScanner.getInstance(this).startScan();
    }

    private void stopScan() {
        BleScanner.getInstance(this).stopScan();
        beacons.clear();
    }

    private void startRotateAnimation() {
        // The rotation comes from an animation resource; the linear interpolator gives it a
        // constant speed, and the point view animates alongside.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.bluetooth_bg_rotate_anim);
        rotateAnim.setInterpolator(new LinearInterpolator());
        searchIcon.startAnimation(rotateAnim);
        pointView.start();
    }

    private void resetScanView() {
        // Undoes startRotateAnimation; the icon becomes INVISIBLE rather than GONE, so it keeps
        // its layout space.
        searchIcon.clearAnimation();
        pointView.stop();
        searchIcon.setVisibility(View.INVISIBLE);
        searchDesc.setVisibility(View.GONE);
        pointView.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground: request enabling if Bluetooth is off, then
        // restart the scan in either case.
        ensureBluetoothEnabled();
        restartScan();
    }

    @Override
    public void onResume() {
        super.onResume();
        // In location mode 1, a location is requested on each resume.
        if(MyApp.getInstance().getLocationMode() == 1) {
            requestLocation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the restart in onStart, so no scan keeps running while the screen is hidden.
        stopScan();
    }

    @Override
    protected void onLocationChanged(AMapLocation location) {
        // Only the newest fix is kept.
        this.location = location;
    }

    /**
     * 检测打开蓝牙界面
     */
    private void ensureBluetoothEnabled() {
        // Prompt only when Bluetooth hardware exists and is switched off; devices without it get
        // no prompt.
        if (BleManager.getInstance().isSupported() && BleManager.getInstance().isEnabled() == false) {
            BleEnableHelper.requestEnable(this);
        }
    }

}

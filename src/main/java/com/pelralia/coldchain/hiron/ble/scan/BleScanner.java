/*
 * Runs one timed BLE scan at a time on the adapter held by BleManager and reports to a single
 * listener. startScan cancels any running scan and reports onScanStart. It starts the framework
 * scan when Bluetooth is on and schedules stopTask on the main thread, which stops the scan and
 * reports onScanStop. Results are parsed into iBeacons, and only advertisements that hold one
 * reach the listener. The instance, listener and scanner are shared, so setting a new listener
 * replaces the old one.
 */
package com.pelralia.coldchain.hiron.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.pelralia.coldchain.hiron.ble.IBeaconClass;

/**
 * A timed BLE scan for iBeacons with the framework's scanner: onScanStart, then onBeaconFound for
 * each advertisement that carries one, then onScanStop after SCAN_MILLIS.
 */
public class BleScanner {
    public static final long SCAN_MILLIS = 8000;

    public interface ScanListener {
        void onScanStart();

        void onBeaconFound(@NonNull IBeaconClass.IBeacon beacon);

        void onScanStop();
    }

    private static BleScanner instance;
    private final Context context;
    /**
     * Main-looper handler, so stopTask and onScanStop run on the main thread whichever thread
     * calls startScan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScanListener listener;
    private BluetoothLeScanner scanner;

    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (listener != null) {
                listener.onScanStop();
            }
        }
    };

    private final ScanCallback callback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A result without a scan record is dropped rather than parsed.
            IBeaconClass.IBeacon beacon = result.getScanRecord() == null ? null
                    : IBeaconClass.fromScanData(result.getScanRecord().getBytes(), result.getRssi());
            if (beacon != null && listener != null) {
                listener.onBeaconFound(beacon);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w("BleScanner", "scan failed " + errorCode);
        }
    };

    private BleScanner(Context context) {
        this.context = context;
    }

    public static synchronized BleScanner getInstance(Context context) {
        // Rebuilt only when the application context differs from the cached one; otherwise callers
        // share one scanner, listener and timer.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BleScanner(context.getApplicationContext());
        }
        return instance;
    }

    public void setScanListener(ScanListener listener) {
        this.listener = listener;
    }

    /** Starts a timed scan; with Bluetooth off or missing, the scan just ends empty at its time. */
    public void startScan() {
        // Clears the previous timer and scan so two scans never overlap and an old stopTask cannot
        // end this one early.
        stopScan();
        if (listener != null) {
            listener.onScanStart();
        }
        BleManager.getInstance().init(context);
        BluetoothAdapter adapter = BleManager.getInstance().adapter();
        if (adapter != null && adapter.isEnabled()) {
            try {
                scanner = adapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.startScan(callback);
                }
            } catch (SecurityException e) {
                scanner = null;
                Log.w("BleScanner", e);
            }
        }
        // Scheduled even when no framework scan started, so a set listener still gets onScanStop
        // after SCAN_MILLIS.
        handler.postDelayed(stopTask, SCAN_MILLIS);
    }

    /** Stops the scan without reporting onScanStop. */
    public void stopScan() {
        handler.removeCallbacks(stopTask);
        if (scanner != null) {
            try {
                scanner.stopScan(callback);
            } catch (RuntimeException e) {
                Log.w("BleScanner", e);
            }
            // Cleared even when stopScan threw, so a later call does not try to stop the same scan
            // again.
            scanner = null;
        }
    }
}

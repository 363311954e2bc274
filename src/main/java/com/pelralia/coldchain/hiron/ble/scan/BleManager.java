package com.pelralia.coldchain.hiron.ble.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/** The phone's Bluetooth: whether it has BLE, whether it is on, and what to do when it changes. */
public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private Context context;
    private BluetoothAdapter adapter;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isSupported() {
        return adapter != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    BluetoothAdapter adapter() {
        return adapter;
    }

    /** Bluetooth switched on: scan again. Switched off: the running scan ends at its time. */
    public void onStateChanged(int state, Context context) {
        if (state == BluetoothAdapter.STATE_ON) {
            BleScanner.getInstance(context).startScan();
        }
    }
}

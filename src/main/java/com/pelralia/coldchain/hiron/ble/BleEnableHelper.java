package com.pelralia.coldchain.hiron.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/** Asks the system to switch Bluetooth on; the state receiver hears the outcome. */
public class BleEnableHelper {
    public static final int REQUEST_ENABLE = 11;

    public static void requestEnable(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
    }
}

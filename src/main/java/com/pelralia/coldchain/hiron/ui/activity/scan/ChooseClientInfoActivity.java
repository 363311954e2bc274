package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.coldchain.hiron.data.bean.Client;

/**
 * The client list for moving a device: the device's client first and checked (request code 3).
 */
public class ChooseClientInfoActivity extends ClientListActivity {

    public static void start(Activity activity, Client client) {
        activity.startActivityForResult(intent(activity, ChooseClientInfoActivity.class, client.getClientName(), client.getId()), 3);
    }

    public static Client getClientFromIntent(Intent intent) {
        return getClient(intent);
    }
}

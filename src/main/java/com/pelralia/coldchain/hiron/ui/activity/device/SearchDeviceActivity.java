/*
 * Turns the shared search screen into one that shows results in place rather than returning them
 * to the caller. returnResult reveals the result area. On the first search it adds a device list
 * built with 0 and the text; later searches pass the new text to that same list.
 */
package com.pelralia.coldchain.hiron.ui.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.fragment.device.DeviceListFragment;

/** 设备搜索: search with history; a search lists the devices of any state that match, in place. */
public class SearchDeviceActivity extends SearchActivity {

    public static void start(Activity activity, String searchText) {
        if (activity != null) {
            // Started without a request code, so nothing comes back to the caller.
            activity.startActivity(new Intent(activity, SearchDeviceActivity.class).putExtra("searchText", searchText)
                    .putExtra("cacheName", "device_search").putExtra("hint", activity.getString(R.string.search_device_hint)));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_device;
    }

    @Override
    protected void returnResult(String text) {
        findViewById(R.id.fl_result).setVisibility(View.VISIBLE);
        // Reusing the shown fragment keeps repeated searches from stacking new lists and reloads
        // the existing one with the new text.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_result);
        if (shown != null) {
            ((DeviceListFragment) shown).setSearchText(text);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_result, DeviceListFragment.newInstance(0, text)).commit();
        }
    }
}

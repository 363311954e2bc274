/*
 * Supplies only the extras the shared search screen reads: the current text to prefill, the hint,
 * and a cache name that keeps account searches apart from other search histories.
 */
package com.pelralia.coldchain.hiron.ui.activity.admin;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;

/**
 * Searching accounts, with a history of its own: returns RESULT_OK and "searchText" at request 1.
 */
public class SearchAdminActivity extends SearchActivity {

    public static void start(Activity activity, String searchText) {
        if (activity != null) {
            Intent intent = new Intent(activity, SearchAdminActivity.class);
            intent.putExtra("searchText", searchText);
            intent.putExtra("hint", activity.getString(R.string.search_admin_hint));
            intent.putExtra("cacheName", "search_admin_history");
            activity.startActivityForResult(intent, 1);
        }
    }
}

package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;

/**
 * Convenience store search with history: a search opens the matching stores (request code 6); the
 * store picked there goes back under "convenienceStoreName" (request code 7).
 */
public class ConvenienceStoreListActivity extends SearchActivity {

    public static void start(Activity activity, String nowConvenienceStore) {
        activity.startActivityForResult(new Intent(activity, ConvenienceStoreListActivity.class)
                .putExtra("nowConvenienceStore", nowConvenienceStore), 7);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_convenience_store_hint);
    }

    @Override
    protected void initCacheName() {
        cacheName = "search_convenience_store_history";
    }

    @Override
    protected void returnResult(String searchText) {
        SearchConvenienceListResultActivity.start(this, searchText, getIntent().getStringExtra("nowConvenienceStore"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 6 && resultCode == 7) {
            applyIntent(data); // back to edit the search text
        }
    }
}

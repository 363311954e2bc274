/*
 * Outlet search built on SearchActivity: this class supplies the hint and the name of the history
 * cache. A submitted search opens SearchOutletsResultActivity with the text plus the "clientId"
 * and "outletsId" extras this screen was started with. That screen's RESULT_OK is relayed to the
 * caller, while result code 7 refills the search box.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;

/**
 * Outlet search with history: a search opens the client's matching outlets (request code 6); the
 * outlet picked there goes back under "searchOutletsItem".
 */
public class SearchOutletsActivity extends SearchActivity {

    public static void start(Activity activity, String clientId, String outletsId) {
        // Both extras exist only to be passed on to the result screen in returnResult.
        activity.startActivityForResult(new Intent(activity, SearchOutletsActivity.class)
                .putExtra("clientId", clientId).putExtra("outletsId", outletsId), 6);
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_outlets_hint);
    }

    @Override
    protected void initCacheName() {
        // Keeps this screen's search history apart from the convenience store search, which uses
        // "search_convenience_store_history".
        cacheName = "search_outlets_history";
    }

    @Override
    protected void returnResult(String searchText) {
        SearchOutletsResultActivity.start(this, searchText, getIntent().getStringExtra("clientId"), getIntent().getStringExtra("outletsId"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // The result screen's Intent is forwarded as is, so the caller receives the picked
            // outlet under the same key.
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 6 && resultCode == 7) {
            applyIntent(data); // back to edit the search text
        }
    }
}

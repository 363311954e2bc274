/*
 * Search page for picking a single customer: the base SearchActivity handles input and keeps
 * history under "search_client_history", and returnResult passes the keyword to
 * SearchClientResultActivity together with the customer name and id this page was started with.
 * The result page answers under request code 6: RESULT_OK carries the chosen customer and is
 * passed straight back to this page's caller, while result code 7 carries search text that
 * applyIntent feeds back into this page.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;

/**
 * 单个搜索客户页面
 */

public class SearchClientActivity extends SearchActivity {

    /**
     * 启动页面
     */
    public static void start(Activity context, String preClientName, String preClientId) {
        if (context != null) {
            Intent intent = new Intent(context, SearchClientActivity.class);
            intent.putExtra("clientName", preClientName);
            intent.putExtra("clientId", preClientId);
            // Uses request code 6, which the caller must check; the name and id are passed on
            // unchanged to the result page.
            context.startActivityForResult(intent, 6);
        }
    }


    public static String getClientName(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("clientName");
        }
    }


    public static String getClientId(Intent intent) {
        if (intent == null) {
            return null;
        } else {
            return intent.getStringExtra("clientId");
        }
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_single_client_hint);
    }

    @Override
    protected void initCacheName() {
        cacheName = "search_client_history";
    }


    @Override
    protected void returnResult(String searchText) {
        //跳转至搜索结果页
        SearchClientResultActivity.start(this, searchText, getClientName(getIntent()), getClientId(getIntent()));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6: {
                if (resultCode == Activity.RESULT_OK) {

                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                // Code 7 means the result page closed so the keyword can be changed; its intent
                // goes to the base class's applyIntent, and this page stays open.
                if (resultCode == 7) {

                    applyIntent(data);
                }
                break;
            }


        }
    }


}

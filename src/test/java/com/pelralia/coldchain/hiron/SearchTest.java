/*
 * Checks the search screen's history list, which CacheUtil stores under the cache name passed in
 * the intent. search runs one full search in a fresh screen and pads the text with spaces, so the
 * returned text must come back trimmed. The tests then open a new screen to read the history the
 * earlier searches left.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.adapter.SearchOutletsHistoryAdapter.HistoryItem;
import com.pelralia.coldchain.hiron.util.CacheUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search with history: searches are remembered newest first, reused by a tap, cleared after confirm. */
public class SearchTest extends AppTestBase {

    /**
     * The hint and the history's cache name come in as extras; "clients" is also the key read back
     * through CacheUtil.
     */
    private SearchActivity open() {
        return launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("hint", "客户名称").putExtra("cacheName", "clients"));
    }

    private void search(String text) {
        SearchActivity search = open();
        // Two leading spaces and one trailing are typed; the result must equal the bare text.
        type(search, com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search, "  " + text + " ");
        tap(search.findViewById(R.id.tv_search));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(text, SearchActivity.getSearchText(shadowOf(search).getResultIntent()));
        assertTrue(search.isFinishing());
    }

    /**
     * Lays the list out so holders exist; each history row is a plain TextView.
     */
    private static TextView row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void historyNewestFirstReusedAndCleared() {
        search("光明");
        search("蒙牛");
        search("光明"); // a repeat is not stored again
        SearchActivity search = open();
        assertEquals("客户名称", ((TextView) search.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search)).getHint().toString());
        RecyclerView list = search.findViewById(R.id.rv_history);
        // A header, the two distinct searches and a footer make four items.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(text(R.string.search_record), row(list, 0).getText().toString());
        assertEquals("蒙牛", row(list, 1).getText().toString());
        assertEquals("光明", row(list, 2).getText().toString());

        tap(row(list, 3)); // the footer asks first
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is removed before the dialog is confirmed.
        assertEquals(4, list.getAdapter().getItemCount());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, list.getAdapter().getItemCount());
        // Clearing also empties the stored history, not only the list.
        assertEquals(0, CacheUtil.loadList(search, "clients", HistoryItem.class).size());
        tap(search.findViewById(R.id.tv_cancel));
        // Cancel ends the screen with result code 2.
        assertEquals(2, shadowOf(search).getResultCode());
    }

    @Test
    public void tapOnHistoryReusesIt() {
        search("蒙牛");
        SearchActivity search = open();
        RecyclerView list = search.findViewById(R.id.rv_history);
        // Row 1 is the first entry after the header; tapping it returns that text as the search
        // result.
        tap(row(list, 1));
        assertEquals("蒙牛", SearchActivity.getSearchText(shadowOf(search).getResultIntent()));
    }
}

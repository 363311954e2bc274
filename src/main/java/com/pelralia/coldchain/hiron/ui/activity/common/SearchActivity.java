/*
 * Lets the user enter a search text or pick one from a saved history list, then hands that text
 * back to the calling screen as an activity result. The calling Intent can set the "hint",
 * "searchText" and "cacheName" extras. init wires the input field, the search button and the
 * history list, and onStart reloads the history stored by CacheUtil under cacheName. performSearch
 * puts a new text at the front of that history and returns it with RESULT_OK. Clearing the history
 * empties both the list and the cache and sets historyCleared, after which cancelling returns
 * result code 2 with an empty text.
 */
package com.pelralia.coldchain.hiron.ui.activity.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.polling.adapter.SearchOutletsHistoryAdapter;
import com.pelralia.coldchain.hiron.ui.activity.polling.adapter.SearchOutletsHistoryAdapter.HistoryItem;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.CacheUtil;
import com.pelralia.coldchain.hiron.widget.ItemInputSearch;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private ItemInputSearch inputSearch;
    private RecyclerView historyRecycler;
    protected EditText searchEditText;

    /**
     * Key under which CacheUtil stores the history list. initCacheName sets it before anything
     * reads it.
     */
    protected String cacheName;

    private SearchOutletsHistoryAdapter historyAdapter;
    /**
     * In-memory copy of the stored history, newest first. It is null until onStart loads a list,
     * or if the cache gives back none; saveHistory creates it on demand.
     */
    private List<HistoryItem> historyItems;

    /**
     * Set only by the clear-history confirmation and never reset. onCancel checks it to decide
     * whether cancelling sends a result.
     */
    private boolean historyCleared;

    /**
     * Each of these static readers returns null for a null Intent or an absent extra, so every
     * caller has to cope with null.
     */
    public static String getHint(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("hint");
    }

    public static String getSearchText(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("searchText");
    }

    public static String getCacheName(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("cacheName");
    }

    /**
     * An absent "hint" extra falls back to the R.string.search_hint text.
     */
    protected String getSearchHint() {
        String hint = getHint(getIntent());
        if (hint != null) {
            return hint;
        } else {
            return getString(R.string.search_hint);
        }
    }

    /**
     * Callers that pass no "cacheName" all share the single "search_history" list. Callers with
     * their own name keep separate histories.
     */
    protected void initCacheName() {
        cacheName = getCacheName(getIntent());
        if (cacheName == null) {
            cacheName = "search_history";
        }
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Must run first, because onStart and the history handlers read cacheName.
        initCacheName();
        // This id comes from a different R class than the other views. The field it fills is read
        // by the search button, applyIntent and hideSoftInput.
        searchEditText = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        inputSearch = findViewById(R.id.iis_search);
        inputSearch.setEditListener(new ItemInputSearch.SearchListener() {
            @Override
            public void onTextChanged() {

            }

            @Override
            public void onCancel() {
                // Cancel sends a result only after the history was cleared. It then returns code
                // 2, which differs from RESULT_OK (-1), with an empty searchText.
                if (historyCleared) {
                    Intent intent = new Intent();
                    intent.putExtra("searchText", "");
                    setResult(2, intent);
                    onBackPressed();
                }
            }

            @Override
            public void onClear() {

            }

            @Override
            public void onSearch(String text) {
                SearchActivity.this.performSearch(text);
            }
        });
        inputSearch.setHint(getSearchHint());

        TextView searchBtn = findViewById(R.id.tv_search);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button trims the typed text, while onSearch passes on whatever text the
                // widget hands over.
                SearchActivity.this.performSearch(searchEditText.getText().toString().trim());
            }
        });

        historyRecycler = findViewById(R.id.rv_history);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(llm);
        historyAdapter = new SearchOutletsHistoryAdapter(this);
        historyAdapter.setOnItemActionListener(new OnItemActionListener<HistoryItem>() {
            @Override
            public void onItemClick(HistoryItem item) {
                // Only rows of type 0 run a search. Every other row, including a null item, opens
                // the clear-history confirmation.
                if (item != null && item.getType() == 0) {
                    String value = item.getText();
                    SearchActivity.this.performSearch(value);
                } else { //清空历史记录
                    AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                    builder.setPositiveButton(SearchActivity.this.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter, the in-memory list and the cached copy are all emptied,
                            // so a later saveHistory starts from an empty history.
                            historyAdapter.clear();
                            historyCleared = true;
                            historyItems = new ArrayList<>();
                            CacheUtil.saveList(SearchActivity.this, cacheName, new ArrayList<HistoryItem>());
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(SearchActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.setTitle(SearchActivity.this.getResources().getString(R.string.confirm_empty_search_record));
                    AlertDialog ad = builder.create();
                    ad.show();
                }

            }

            @Override
            public void onItemLongClick(HistoryItem item) {

            }
        });
        historyRecycler.setAdapter(historyAdapter);

        // Must come after the views are found, since applyIntent writes into searchEditText.
        applyIntent(this.getIntent());
    }

    /**
     * Pre-fills the field with the "searchText" extra; a missing extra leaves the field empty.
     * Only non-empty text gets focus, the cursor placed at its end and the soft keyboard opened.
     */
    public void applyIntent(Intent intent) {
        if (intent != null) {
            String searchText = getSearchText(intent);
            searchEditText.setText(searchText);
            if(!TextUtils.isEmpty(searchText)){
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                searchEditText.requestFocus();
                searchEditText.setSelection(searchEditText.length());
                AppUtils.showSoftInput(searchEditText);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the list reflects the cache each time the screen comes back. An
        // empty or null list leaves the adapter and the recycler's visibility as they were.
        historyItems = CacheUtil.loadList(this, cacheName, HistoryItem.class);
        if (historyItems != null && historyItems.size() > 0) {
            historyAdapter.clear();
            // The rows are a header of type 1, then each stored item with non-empty text, then a
            // clear row of type 3. For example, a stored ["a", "", "b"] becomes four rows: header,
            // a, b, clear.
            historyAdapter.add(new HistoryItem(getResources().getString(R.string.search_record), 1));
            for (HistoryItem item : historyItems) {
                if ((item != null) && !TextUtils.isEmpty(item.getText())) {
                    historyAdapter.add(item);
                }
            }
            historyAdapter.add(new HistoryItem(getResources().getString(R.string.empty_search_record), 3));

            historyRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty text is never stored, but the keyboard is hidden in every case.
     */
    private void saveHistory(String history) {
        if (!TextUtils.isEmpty(history)) {
            if (historyItems == null) {
                historyItems = new ArrayList<>();
            }
            HistoryItem item = new HistoryItem(history);
            // Entries that HistoryItem.equals treats as duplicates are neither added again nor
            // moved. For example, [b, a] plus "c" becomes [c, b, a] and is saved, while [b, a]
            // plus "a" is left as it is and nothing is written.
            if (!historyItems.contains(item)) {
                historyItems.add(0, item);
                CacheUtil.saveList(this, cacheName, historyItems);
            }
        }

        AppUtils.hideSoftInput(searchEditText);
    }

    /**
     * Empty text is not added to the history, yet it is still returned with RESULT_OK.
     */
    protected void performSearch(String text) {
        saveHistory(text);
        returnResult(text);
    }

    /**
     * Subclasses can override this method to change what happens with the chosen text. By default
     * it sets RESULT_OK with a "searchText" extra and then leaves through onBackPressed.
     */
    protected void returnResult(String text){
        Intent intent = new Intent();
        intent.putExtra("searchText", text);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }
}

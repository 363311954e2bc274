/*
 * Wraps a search EditText with clear and cancel controls and reports user actions through an
 * optional SearchListener. A keyboard search submits the trimmed text. Every text or focus change
 * recomputes whether the clear icon is shown and enabled. The clear icon empties the field, and
 * cancel notifies the listener, hides the soft keyboard and sends a back press to the hosting
 * Activity. The listener may be set at any time, because each callback checks it for null when it
 * fires.
 */
package com.pelralia.coldchain.hiron.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.AppUtils;

public class ItemInputSearch extends RelativeLayout {

    private EditText searchInput;
    private ImageView clearIcon;
    private TextView searchText;
    private TextView cancelText;

    /**
     * Optional; while it is null, events are handled only inside this view.
     */
    private SearchListener editListener;
    public ItemInputSearch(Context context) {
        this(context, null);
    }

    public ItemInputSearch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
        bindListeners();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_input_search, this, true);
        searchInput = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        clearIcon = findViewById(R.id.iv_clear);
        searchText = findViewById(R.id.tv_search);
        cancelText = findViewById(R.id.tv_cancel);
    }

    private void applyAttributes(AttributeSet attrs) {

    }

    private void bindListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action submits. The value is trimmed, so " abc " is passed as
                // "abc" and whitespace-only input is passed as an empty string.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String input = getValue();
                    if (editListener != null) {
                        editListener.onSearch(input);
                    }
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs after onSearch.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also runs for setText from the clear icon and from setValue.
                updateClearVisibility(searchInput.hasFocus());
                if (editListener != null) {
                    editListener.onTextChanged();
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearVisibility(hasFocus);
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires afterTextChanged, which hides the clear icon because the text is
                // now empty, and this happens before onClear is called.
                searchInput.setText("");
                if (editListener != null) {
                    editListener.onClear();
                }
            }
        });
        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editListener != null) {
                    editListener.onCancel();
                }
                // The context must be an Activity, because the cast fails for any other context.
                AppUtils.hideSoftInput(searchInput);
                ((Activity) getContext()).onBackPressed();
            }
        });
    }

    private void updateClearVisibility(boolean hasFocus) {
        // The clear icon is shown and enabled only while the field has focus and its trimmed text
        // is non-empty. Losing focus hides and disables it even when text remains.
        if (hasFocus) {
            refreshClearButton();
        } else {
            clearIcon.setVisibility(INVISIBLE);
            clearIcon.setEnabled(false);
        }
    }

    private void refreshClearButton() {
        clearIcon.setVisibility(TextUtils.isEmpty(getValue()) ? INVISIBLE : VISIBLE);
        // Enabled follows visibility. Text made only of spaces trims to empty and leaves the icon
        // both invisible and disabled.
        clearIcon.setEnabled(clearIcon.getVisibility() == VISIBLE);
    }

    public void setValue(String value) {
        searchInput.setText(value);
        try {
            // Moves the cursor to the end of the new text. Any exception from setSelection is
            // printed and ignored, and the text stays set.
            searchInput.setSelection(searchInput.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHint(String hint) {
        // A null or empty hint is ignored, and the previous hint stays.
        if (TextUtils.isEmpty(hint)) return;
        SpannableString spannableString = new SpannableString(hint);
        // The span sizes the whole hint at 11 density-independent pixels, separately from the
        // input's own text size.
        AbsoluteSizeSpan textSpan = new AbsoluteSizeSpan(11, true);
        spannableString.setSpan(textSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchInput.setHint(new SpannedString(spannableString));
    }

    public String getValue() {
        // The text is trimmed, so leading and trailing whitespace never reaches callers or the
        // clear-icon check.
        return searchInput.getText().toString().trim();
    }

    public void setEditListener(SearchListener editListener) {
        this.editListener = editListener;
    }

    public interface SearchListener {
        void onTextChanged();
        void onSearch(String key);
        void onCancel();
        void onClear();
    }
}

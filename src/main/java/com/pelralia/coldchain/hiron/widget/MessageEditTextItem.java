/*
 * A labelled text-input row. The constructor inflates the layout into this RelativeLayout and
 * caches the header and edit views. It then styles them from XML attributes, so initViews must run
 * before applyAttributes. Callers then write and read the text through setValue and getValue, or
 * reach the EditText directly to add watchers and other setup.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.StringUtils;

public class MessageEditTextItem extends RelativeLayout {
    private TextView header;
    private EditText valueEdit;

    public MessageEditTextItem(Context context) {
        this(context, null);
    }

    public MessageEditTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        // Passing this with attachToRoot true makes the inflated views children of this container,
        // which is why the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.message_edit_text_item, this, true);
        header = (TextView) findViewById(R.id.tv_header);
        valueEdit = (EditText) findViewById(R.id.et_value);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Views built in code have no attribute set, so they keep the colors and text of the
        // inflated layout.
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItem);
        // Each color falls back to an app color resource when the attribute is absent.
        header.setTextColor(ta.getColor(R.styleable.MessageItem_mi_headerColor,
                getResources().getColor(R.color.gray_88)));
        valueEdit.setTextColor(ta.getColor(R.styleable.MessageItem_mi_valueColor,
                getResources().getColor(R.color.black_44)));
        String headerText = ta.getString(R.styleable.MessageItem_mi_header);
        // When set, the header is shown without the trailing colon
        boolean isRawHeader = ta.getBoolean(R.styleable.MessageItem_mi_rawHeader, false);
        // With rawHeader false and header "Name", the shown text is "Name" followed by the colon
        // string resource; setHeader later sets its text as given, without adding it.
        header.setText(isRawHeader ? StringUtils.emptyIfNull(headerText) : StringUtils.emptyIfNull(headerText) + getResources().getString(R.string.colon));
        valueEdit.setHint(ta.getString(0));
        int maxLine = ta.getInt(6, -1);
        // Only a positive count changes the max lines; an absent attribute reads as -1 and leaves
        // the layout's own setting.
        if (maxLine != -1 && maxLine > 0) {
            valueEdit.setMaxLines(maxLine);
        }
        // The border is hidden with INVISIBLE, so it still keeps its space in the layout.
        findViewById(R.id.v_border).setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_border, false) ? View.VISIBLE : View.INVISIBLE);
        // Recycling hands the TypedArray back for reuse, so it must come after every read above.
        ta.recycle();
    }

    public void setValue(String value) {
        valueEdit.setText(StringUtils.emptyIfNull(value));
        // Places the cursor after the new text; any exception from the selection is printed and
        // ignored, so the text set above still stands.
        try {
            valueEdit.setSelection(valueEdit.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getValue() {
        // The text is trimmed, so "  12 " reads back as "12" and input made only of spaces reads
        // back as an empty string.
        return valueEdit.getText().toString().trim();
    }

    public EditText getEditText() {
        return valueEdit;
    }

    public void addValueTextWatcher(TextWatcher watcher){
        valueEdit.addTextChangedListener(watcher);
    }

    /**
     * Only the EditText is enabled or disabled; super is not called, so this container's own
     * enabled flag does not change.
     */
    @Override
    public void setEnabled(boolean enabled) {
        valueEdit.setEnabled(enabled);
    }

    public void setHeader(String headerStr){
        header.setText(StringUtils.emptyIfNull(headerStr));
    }

}

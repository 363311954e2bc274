/*
 * A remark input with a live length counter. initViews inflates the layout and wires a TextWatcher
 * that rewrites the count after each edit, and the constructor makes the container focusable in
 * touch mode. Callers fill the field with setRemark and read it back trimmed with getRemark.
 * setEnable switches it between editable and read-only, setTitle hides its title area, and an
 * OnEditLongClickListener receives the full text on a long press.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.StringUtils;

public class RemarkView extends RelativeLayout{
    private EditText remarkEdit;
    private TextView countView;

    public RemarkView(Context context) {
        this(context, null);
    }

    public RemarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Making the container focusable in touch mode lets focus rest on it rather than on the
        // EditText.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.remark_view, this, true);
        remarkEdit = (EditText) findViewById(R.id.et_remark);
        countView = (TextView) findViewById(R.id.tv_count);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Also runs on setRemark, because setText notifies text watchers. The count is the
            // untrimmed length, so "ab " shows "3/100".
            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against the 100 character counter
                countView.setText(remarkEdit.length() + "/100");
            }
        });
    }

    private String getText(){
        // Trimming applies only to the returned string; the EditText keeps any spaces.
        return remarkEdit.getText().toString().trim();
    }

    public void setRemark(String remark){
        remarkEdit.setText(StringUtils.emptyIfNull(remark));
        // Places the cursor after the new text, for example at 5 for "hello".
        remarkEdit.setSelection(remarkEdit.length());
    }

    public void setHint(int hint) {
        remarkEdit.setHint(getContext().getString(hint));
    }

    public String getRemark(){
        return getText();
    }

    /**
     * Disabling only removes focusability, so the text stays visible and long-clickable but cannot
     * be typed into. The counter and description become INVISIBLE and keep their space.
     */
    public void setEnable(boolean enable) {
        remarkEdit.setFocusable(enable);
        remarkEdit.setFocusableInTouchMode(enable);
        remarkEdit.setLongClickable(true);
        countView.setVisibility(enable ? VISIBLE : INVISIBLE);
        findViewById(R.id.tv_desc).setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    /**
     * Only hides the border, description and header; passing true changes nothing, so this method
     * cannot show them again.
     */
    public void setTitle(boolean isVisible) {
        if (!isVisible) {
            findViewById(R.id.v_border).setVisibility(GONE);
            findViewById(R.id.tv_desc).setVisibility(GONE);
            findViewById(R.id.tv_header).setVisibility(GONE);
        }
    }

    private OnEditLongClickListener editLongClickListener;

    public void setEditLongClickListener(OnEditLongClickListener editLongClickListener) {
        // A null listener is ignored, so an earlier listener stays set and cannot be cleared this
        // way.
        if (editLongClickListener != null) {
            this.editLongClickListener = editLongClickListener;
            remarkEdit.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (RemarkView.this.editLongClickListener != null) {
                        // The callback receives the untrimmed text, unlike getRemark.
                        RemarkView.this.editLongClickListener.onEditLongClick(remarkEdit.getText().toString());
                    }
                    // Returning false leaves the long click unconsumed, so the EditText's own
                    // long-press handling still runs after the callback.
                    return false;
                }
            });
        }

    }

    public interface OnEditLongClickListener {
        void onEditLongClick(String content);
    }

}

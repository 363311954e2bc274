/*
 * Inflates a layout holding a password EditText and an eye view into this LinearLayout, then wires
 * three listeners. The eye's selected state switches the field between visible and hidden password
 * input types. Every text edit and every loss of focus is passed on to one optional EditListener.
 * getValue and setValue read and write the field's text directly.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelralia.coldchain.hiron.R;

/**
 * A password field with a button that shows or hides what was typed.
 */
public class ItemInputPwd extends LinearLayout {
    private final EditText input;
    private final View eye;
    private EditListener listener;

    public interface EditListener {
        void onTextChanged();

        void onEditFinished();
    }

    public ItemInputPwd(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_input_pwd, this, true);
        input = findViewById(R.id.et_pwd);
        eye = findViewById(R.id.iv_eye);
        eye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The eye's selected state is the only record of whether the password shows, and
                // it flips first so that the input type below follows it.
                eye.setSelected(!eye.isSelected());
                input.setInputType(InputType.TYPE_CLASS_TEXT | (eye.isSelected()
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Puts the cursor after the last character, so typing continues at the end after
                // the switch.
                input.setSelection(input.length());
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // The listener is read at each edit, so one set later by setEditListener still
                // takes effect. With none set, edits are ignored.
                if (listener != null) {
                    listener.onTextChanged();
                }
            }
        });
        input.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus counts as finished editing, and gaining focus reports nothing.
                if (!hasFocus && listener != null) {
                    listener.onEditFinished();
                }
            }
        });
    }

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    public String getValue() {
        return input.getText().toString();
    }

    public void setValue(String value) {
        // setText fires the text watcher, so setValue also calls onTextChanged on a listener that
        // is set.
        input.setText(value);
    }
}

package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** One line of a row: a title with its value already joined. */
public class ItemTextView extends TextView {

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(title);
    }
}

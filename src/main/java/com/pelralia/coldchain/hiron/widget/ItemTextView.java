package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelralia.coldchain.hiron.util.StringUtils;

/** One "title: value" line of a list row; setTitle shows the text alone. */
public class ItemTextView extends AppCompatTextView {
    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setText(StringUtils.emptyIfNull(title));
    }

    public void setTitleAndValue(String title, String value) {
        setText(StringUtils.emptyIfNull(title) + "：" + StringUtils.emptyIfNull(value));
    }
}

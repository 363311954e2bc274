/*
 * A header row with an image tag and an optional border, inflated into this RelativeLayout. The
 * constructor caches the header and the tag before applying XML attributes, and setTitle and
 * setTag change them afterwards.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.StringUtils;

public class MessageItem extends RelativeLayout {

    private TextView header;
    private ImageView tag;

    public MessageItem(Context context) {
        this(context, null);
    }

    public MessageItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_item, this, true);
        header = (TextView) findViewById(R.id.tv_header);
        tag = (ImageView) findViewById(R.id.iv_tag);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItem);
        header.setTextColor(ta.getColor(R.styleable.MessageItem_mi_headerColor,
                getResources().getColor(R.color.gray_88)));
        String headerStr = ta.getString(R.styleable.MessageItem_mi_header);
        // An absent or empty header attribute becomes the empty string rather than null.
        header.setText(TextUtils.isEmpty(headerStr) ? "" : headerStr);
        // Here a hidden border uses GONE, so, unlike in the sibling rows, it frees its space in
        // the layout.
        findViewById(R.id.v_border).setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_border, false) ? View.VISIBLE : View.GONE);
        tag.setImageDrawable(ta.getDrawable(5));
        // The tag stays hidden unless the tag attribute is true, even when a drawable was
        // supplied.
        tag.setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_tag, false) ? View.VISIBLE : View.GONE);
        ta.recycle();
    }

    public void setTitle(String title) {
        header.setText(StringUtils.emptyIfNull(title));
    }

    /**
     * This overloads View.setTag(Object); a Drawable argument resolves to this method, so it sets
     * the image, not the view's tag object. A null drawable clears the image, and visibility is
     * left unchanged.
     */
    public void setTag(Drawable drawable) {
        tag.setImageDrawable(drawable);
    }



}

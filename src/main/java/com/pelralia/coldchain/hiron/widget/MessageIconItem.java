/*
 * A header row with an optional icon tag and a border, inflated from its own layout and styled
 * from the shared MessageItem attributes. The constructor inflates, caches only the header, then
 * applies attributes; the tag and border are looked up by id on each call. The tag's visibility
 * also serves as the selection state reported by isSelected, so setTagVisible is what changes that
 * state.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;

public class MessageIconItem extends RelativeLayout {

    private TextView header;


    public MessageIconItem(Context context) {
        this(context, null);
    }

    public MessageIconItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.message_icon_item, this, true);
        header = (TextView) findViewById(R.id.tv_header);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItem);
        header.setText(ta.getString(R.styleable.MessageItem_mi_header));
        header.setTextColor(ta.getColor(R.styleable.MessageItem_mi_headerColor,
                getResources().getColor(R.color.gray_88)));
        ((ImageView) findViewById(R.id.iv_tag)).setImageDrawable(ta.getDrawable(5));
        findViewById(R.id.v_border).setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_border, false) ? View.VISIBLE : View.INVISIBLE);
        // The tag is GONE unless the tag attribute is true, which also keeps isSelected false
        // until the tag is shown.
        findViewById(R.id.iv_tag).setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_tag, false) ? View.VISIBLE : View.GONE);
        ta.recycle();
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tv_header)).setText(title);
    }

    public void setTagDrawable(Drawable drawable) {
        // A null drawable leaves the current image in place instead of clearing it.
        if (drawable != null) {
            ((ImageView)findViewById(R.id.iv_tag)).setImageDrawable(drawable);
        }
    }

    public void setBorderVisible(boolean isVisible) {
        // INVISIBLE keeps the border's space in the layout when it is hidden.
        findViewById(R.id.v_border).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setTagVisible(boolean isVisible) {
        findViewById(R.id.iv_tag).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Selection comes from the tag's visibility rather than from the View selected flag, so
     * setSelected does not change this result; INVISIBLE and GONE both count as not selected.
     */
    @Override
    public boolean isSelected() {
        return findViewById(R.id.iv_tag).getVisibility() == View.VISIBLE;
    }

}

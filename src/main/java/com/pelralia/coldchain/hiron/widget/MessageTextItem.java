/*
 * A read-only labelled value row: a header, a value TextView, a border and an optional tag icon.
 * It is inflated, then styled from the shared MessageItem attributes. initViews caches the header
 * and value views before applyAttributes uses them, while the tag and border are found by id
 * whenever they are needed. After construction the setters change the header, value, colors and
 * tag, and getValue returns the shown text trimmed.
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
import com.pelralia.coldchain.hiron.util.StringUtils;

public class MessageTextItem extends RelativeLayout {

    private TextView header;
    private TextView value;

    public MessageTextItem(Context context) {
        this(context, null);
    }

    public MessageTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_text_item, this, true);
        header = (TextView) findViewById(R.id.tv_header);
        value = (TextView) findViewById(R.id.tv_value);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItem);
        header.setTextColor(ta.getColor(R.styleable.MessageItem_mi_headerColor,
                getResources().getColor(R.color.gray_88)));
        value.setTextColor(ta.getColor(R.styleable.MessageItem_mi_valueColor,
                getResources().getColor(R.color.black_44)));
        String headerText = ta.getString(R.styleable.MessageItem_mi_header);
        // When set, the header is shown without the trailing colon
        boolean isRawHeader = ta.getBoolean(R.styleable.MessageItem_mi_rawHeader, false);
        // For header "Type" with rawHeader false, the text becomes "Type" plus the colon string
        // resource; setHeader later sets its text without adding the colon.
        header.setText(isRawHeader ? StringUtils.emptyIfNull(headerText) : StringUtils.emptyIfNull(headerText) + getResources().getString(R.string.colon));
        value.setText(ta.getString(R.styleable.MessageItem_mi_value));
        // INVISIBLE keeps the hidden border's space, while the tag below uses GONE and frees its
        // space.
        findViewById(R.id.v_border).setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_border, false) ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.iv_tag).setVisibility(ta.getBoolean(R.styleable.MessageItem_mi_tag, false) ? View.VISIBLE : View.GONE);
        ta.recycle();
    }

    public void setHeader(String headerStr){
        header.setText(StringUtils.emptyIfNull(headerStr));
    }

    public void setHeaderTextColor(int color) {
        // The argument must be a color resource id such as R.color.gray_88, because it is resolved
        // through getResources().getColor.
        header.setTextColor(getResources().getColor(color));
    }

    public void setValue(String str) {
        value.setText(StringUtils.emptyIfNull(str));
    }

    public String getValue() {
        // Trimmed, so a value shown as " 5 kg " reads back as "5 kg".
        return value.getText().toString().trim();
    }

    public TextView getValueView(){
        return value;
    }

    public void setTagDrawable(Drawable drawable) {
        // A null drawable is ignored, so the previous image stays.
        if (drawable != null) {
            ((ImageView)findViewById(R.id.iv_tag)).setImageDrawable(drawable);
        }
    }

    public void setTagVisible(boolean isVisible) {
        findViewById(R.id.iv_tag).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}

/*
 * Shows a header label beside a BadgeView count, with an optional border and tag icon, configured
 * from MessageItem XML attributes and updated through setValue. The header, border and tag are
 * applied only when the view is inflated with attributes. The one-argument constructor passes null
 * and keeps the layout's defaults.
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

public class MessageBadgeTextItem extends RelativeLayout {

    private TextView headerText;
    private BadgeView badgeView;

    public MessageBadgeTextItem(Context context) {
        this(context, null);
    }

    public MessageBadgeTextItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        applyAttributes(attrs);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_badge_text_item, this, true);
        headerText = findViewById(R.id.tv_header);
        badgeView = findViewById(R.id.tv_value);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MessageItem);

        // The header color defaults to gray_88. A null header text becomes "".
        headerText.setTextColor(a.getColor(R.styleable.MessageItem_mi_headerColor, getResources().getColor(R.color.gray_88)));
        String headerStr = a.getString(R.styleable.MessageItem_mi_header);
        boolean rawHeader = a.getBoolean(R.styleable.MessageItem_mi_rawHeader, false);
        // When rawHeader is true the text is used as is. Otherwise a colon string is appended, e.g.
        // "Alarm" becomes "Alarm" + colon.
        headerText.setText(rawHeader ? StringUtils.emptyIfNull(headerStr) : StringUtils.emptyIfNull(headerStr) + getResources().getString(R.string.colon));

        // The border hides with INVISIBLE and keeps its space, while the tag icon uses GONE and
        // gives up its space. Both default to hidden.
        findViewById(R.id.v_border).setVisibility(a.getBoolean(R.styleable.MessageItem_mi_border, false) ? View.VISIBLE : INVISIBLE);
        findViewById(R.id.iv_tag).setVisibility(a.getBoolean(R.styleable.MessageItem_mi_tag, false) ? VISIBLE : GONE);

        a.recycle();
    }

    public void setValue(int count) {
        badgeView.setBadgeCount(count);
    }

    public String getValue() {
        // Reads back the badge's rendered text, trimmed, rather than the count passed to setValue.
        return badgeView.getText().toString().trim();
    }

    public void setTagDrawable(Drawable drawable) {
        // A null drawable is ignored and the current tag image stays. Only the image changes, not
        // the tag visibility set from mi_tag.
        if (drawable != null) {
            ((ImageView) findViewById(R.id.iv_tag)).setImageDrawable(drawable);
        }
    }
}

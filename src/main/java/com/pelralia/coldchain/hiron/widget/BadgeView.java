/*
 * A centred text view that shows a count as a badge.
 */
package com.pelralia.coldchain.hiron.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/** A count badge: hidden at zero, "99+" above 99. */
public class BadgeView extends TextView {

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setBadgeCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
        // Negative counts are hidden as well, because only counts above zero are shown, and the
        // text is still set before hiding.
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}

/*
 * Shrinks each tab of a support-library TabLayout to the width of its text and spaces tabs with
 * equal side margins. The work is posted to the layout so it runs after the tabs have been laid
 * out, and reaches private fields of TabLayout and its tab views through reflection.
 */
package com.pelralia.coldchain.hiron.util;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

public class TabLayoutUtils {

    public static void adjustTabPadding(final Context context, final TabLayout tabLayout) {
        // A null context or layout skips the adjustment silently.
        if (context == null || tabLayout == null) {
            return;
        }
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // getDeclaredField looks only at the runtime class, so a subclass of TabLayout
                    // makes this throw NoSuchFieldException, which is printed and leaves the tabs
                    // unchanged.
                    Field tabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
                    tabStripField.setAccessible(true);
                    LinearLayout ll_tab = (LinearLayout) tabStripField.get(tabLayout);
                    // The same margin value is applied to both sides of every tab.
                    int left_right_padding = AppInitializer.dpToPx(context.getApplicationContext(), 10);
                    for (int i = 0; i < ll_tab.getChildCount(); i++) {
                        View child = ll_tab.getChildAt(i);
                        Field mTextView = child.getClass().getDeclaredField("mTextView");
                        mTextView.setAccessible(true);
                        TextView textView = (TextView) mTextView.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        // A text view not yet laid out reports width 0; measure(0, 0) passes
                        // UNSPECIFIED specs so it reports its natural text width instead.
                        if (width == 0) {
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width;
                        params.leftMargin = left_right_padding;
                        params.rightMargin = left_right_padding;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    public static void setupTextView(TextView tv) {
    }
}

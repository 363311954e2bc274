/*
 * Hangs a global layout listener on the activity's decor view. On each layout it measures how far
 * the visible frame ends above the root view's bottom, and it calls the listener only when that
 * keyboard height changes.
 */
package com.pelralia.coldchain.hiron.ui.base;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard's height whenever the window's visible part changes (0 = hidden).
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        void onHeightChanged(int keyboardHeight);
    }

    public static void setListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so that the first layout always reports, even a height of 0.
            private int last = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // For example, a 2000 px root with the visible bottom at 1200 gives 800, which is
                // above 2000 / 5 = 400 and so is reported; a 120 px gap counts as 0.
                int height = Math.max(0, root.getRootView().getHeight() - visible.bottom);
                // A small difference is the navigation bar, not a keyboard.
                if (height < root.getRootView().getHeight() / 5) {
                    height = 0;
                }
                if (height != last) {
                    last = height;
                    listener.onHeightChanged(height);
                }
            }
        });
    }
}

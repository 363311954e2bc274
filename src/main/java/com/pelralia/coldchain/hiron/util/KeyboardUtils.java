/*
 * Asks the system input method service to hide the keyboard tied to a view's window, with the
 * given flags.
 */
package com.pelralia.coldchain.hiron.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard shown for a view's window.
 */
public class KeyboardUtils {
    public static void hideSoftInput(View view, Integer flags) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A null flags value is sent as 0, and with no input method service the call does
            // nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), flags == null ? 0 : flags);
        }
    }
}

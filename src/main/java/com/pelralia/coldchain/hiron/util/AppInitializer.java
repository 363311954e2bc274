package com.pelralia.coldchain.hiron.util;

import android.content.Context;

/**
 * Start-up work and small screen helpers.
 */
public class AppInitializer {

    /** Warms up the kept session before the first screen reads it. */
    public static void init(Context context) {
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

// Stand-in for MPAndroidChart 2.2.x (not served): colour parsing.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static int rgb(String hex) {
        return android.graphics.Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }
}

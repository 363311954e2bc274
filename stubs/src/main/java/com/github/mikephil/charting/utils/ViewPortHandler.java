// Stand-in for MPAndroidChart 2.2.x (not served): the chart's drawing area, passed to formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}

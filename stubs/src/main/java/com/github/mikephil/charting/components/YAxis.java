// Stand-in for MPAndroidChart 2.2.x (not served): a y axis, keeping its label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisValueFormatter formatter;

    public void setPosition(YAxisLabelPosition pos) { }
    public void setSpaceTop(float percent) { }
    public void setAxisMinValue(float min) { }
    public void setValueFormatter(YAxisValueFormatter f) { formatter = f; }
    public YAxisValueFormatter getValueFormatter() { return formatter; }
}

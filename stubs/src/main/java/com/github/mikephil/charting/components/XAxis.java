// Stand-in for MPAndroidChart 2.2.x (not served): the x axis, keeping its label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisValueFormatter formatter;

    public void setPosition(XAxisPosition pos) { }
    public void setSpaceBetweenLabels(int characters) { }
    public void setValueFormatter(XAxisValueFormatter f) { formatter = f; }
    public XAxisValueFormatter getValueFormatter() { return formatter; }
}

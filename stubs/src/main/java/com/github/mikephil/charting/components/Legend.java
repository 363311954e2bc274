// Stand-in for MPAndroidChart 2.2.x (not served): the legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public void setForm(LegendForm form) { }
}

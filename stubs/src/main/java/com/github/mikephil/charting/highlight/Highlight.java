// Stand-in for MPAndroidChart 2.2.x (not served): a selected value (x index, value, data set).
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex, dataSetIndex;
    private final float value;

    public Highlight(int xIndex, float value, int dataIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.value = value;
        this.dataSetIndex = dataSetIndex;
    }

    public int getXIndex() { return xIndex; }
    public float getValue() { return value; }
    public int getDataSetIndex() { return dataSetIndex; }
}

// Stand-in for MPAndroidChart 2.2.x (not served): a list of entries with its colours and value text settings.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private List<T> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private ValueFormatter valueFormatter;

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setYVals(List<T> yVals) { this.yVals = yVals; }
    public List<T> getYVals() { return yVals; }
    public int getEntryCount() { return yVals.size(); }
    public T getEntryForIndex(int index) { return yVals.get(index); }
    public String getLabel() { return label; }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setColors(int[] colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) this.colors.add(c);
    }
    public List<Integer> getColors() { return colors; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    /**
     * Ignored in this stub, where value text is drawn black at the chart's own size; the library
     * uses these settings.
     */
    public void setValueTextColor(int color) { }
    public void setValueTextSize(float size) { }
}

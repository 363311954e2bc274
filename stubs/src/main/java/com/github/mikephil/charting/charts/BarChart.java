// Stand-in for MPAndroidChart 2.2.x (not served): a bar chart with its axes, one bar per entry scaled to the largest, its x label under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis left = new YAxis(), right = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return left; }
    public YAxis getAxisRight() { return right; }
    /**
     * These setters and the axis settings do nothing here; this stub draws no axis lines, grid, y
     * labels or bar values, unlike the library.
     */
    public void setDrawBarShadow(boolean enabled) { }
    public void setDrawValueAboveBar(boolean enabled) { }
    public void setMaxVisibleValueCount(int count) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setVisibleXRangeMinimum(float range) { }
    public void setVisibleXRangeMaximum(float range) { }

    /** The x of a point of bar i's x index (at 0 its share's left edge, 1 its right): a bar is the middle half. */
    private float x(int i, float at) {
        return (set().getEntryForIndex(i).getXIndex() + at) * getWidth() / getData().getXValCount();
    }

    /**
     * Only the first data set is drawn or tapped, while the library draws every set in the
     * BarData.
     */
    private BarDataSet set() { return (BarDataSet) getData().getDataSetByIndex(0); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) return;
        BarDataSet set = set();
        float max = 0, base = getHeight() - 2 * paint.getTextSize();
        for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getVal());
        for (int i = 0; i < set.getEntryCount(); i++) {
            int xIndex = set.getEntryForIndex(i).getXIndex();
            paint.setColor(color(set, i));
            canvas.drawRect(x(i, 0.25f), base - 0.9f * base * set.getEntryForIndex(i).getVal() / max, x(i, 0.75f), base, paint);
            String label = getData().getXVals().get(xIndex);
            if (xAxis.getValueFormatter() != null) label = xAxis.getValueFormatter().getXValue(label, xIndex, null);
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x(i, 0.5f), base + 1.5f * paint.getTextSize(), paint);
        }
    }

    @Override
    protected int indexAt(float x, float y) {
        for (int i = 0; i < set().getEntryCount(); i++) if (x >= x(i, 0.25f) && x <= x(i, 0.75f)) return i;
        return -1;
    }
}

// Stand-in for MPAndroidChart 2.2.x (not served): a pie chart, one slice per entry from the top clockwise, each labelled with its x value and value (or percentage).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.text.DecimalFormat;

public class PieChart extends Chart<PieData> {
    private static final float START = -90f;
    private boolean usePercentValues;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }
    public boolean isUsePercentValuesEnabled() { return usePercentValues; }

    private RectF circle() {
        float r = Math.min(getWidth(), getHeight()) * 0.4f;
        return new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
    }

    private static float total(PieDataSet set) {
        float total = 0;
        for (Entry e : set.getYVals()) total += e.getVal();
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) return;
        PieDataSet set = getData().getDataSetByIndex(0);
        float total = total(set), angle = START;
        RectF circle = circle();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = 360f * e.getVal() / total;
            paint.setColor(color(set, i));
            // Each slice runs to the centre: the library's default hole in the middle is not drawn
            // in this stub.
            canvas.drawArc(circle, angle, sweep, true, paint);
            double mid = Math.toRadians(angle + sweep / 2);
            float x = circle.centerX() + (float) Math.cos(mid) * circle.width() * 0.3f;
            float y = circle.centerY() + (float) Math.sin(mid) * circle.width() * 0.3f;
            // The set's value formatter and its draw-values flag are ignored here, while the
            // library uses them for this text.
            String value = new DecimalFormat("0.#").format(usePercentValues ? 100 * e.getVal() / total : e.getVal()) + (usePercentValues ? "%" : "");
            paint.setColor(Color.BLACK);
            canvas.drawText(getData().getXVals().get(e.getXIndex()), x, y, paint);
            canvas.drawText(value, x, y + paint.getTextSize(), paint);
            angle += sweep;
        }
    }

    @Override
    protected int indexAt(float x, float y) {
        RectF circle = circle();
        float dx = x - circle.centerX(), dy = y - circle.centerY();
        if (Math.hypot(dx, dy) > circle.width() / 2) return -1;
        PieDataSet set = getData().getDataSetByIndex(0);
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) - START + 360) % 360, end = 0;
        float total = total(set);
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += 360f * set.getEntryForIndex(i).getVal() / total;
            if (angle < end) return i;
        }
        return -1;
    }
}

// Stand-in for MPAndroidChart 2.2.x (not served): a chart view drawing the data it is given (PieChart, BarChart); a tap selects the slice or bar drawn under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData> extends View {
    private T data;
    private String description;
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private Highlight[] highlighted;
    private MarkerView markerView;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(T data) { this.data = data; }
    public T getData() { return data; }
    /**
     * The description and the legend are stored but never drawn here, unlike the library, which
     * draws both.
     */
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    public Legend getLegend() { return legend; }
    /**
     * Kept but never shown in this stub, while the library draws the marker over a highlighted
     * value.
     */
    public void setMarkerView(MarkerView v) { markerView = v; }
    public MarkerView getMarkerView() { return markerView; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void highlightValues(Highlight[] highs) { highlighted = highs; }
    public Highlight[] getHighlighted() { return highlighted; }
    public void notifyDataSetChanged() { }
    /**
     * Nothing is animated here and the chart appears at once, whereas the library animates the y
     * values over the given duration.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) { }
    public void setExtraBottomOffset(float offset) { }
    public void setExtraLeftOffset(float offset) { }

    public void highlightValue(Highlight high, boolean callListener) {
        highlighted = high == null ? null : new Highlight[]{high};
        if (callListener && listener != null) {
            if (high == null) {
                listener.onNothingSelected();
            } else {
                DataSet set = (DataSet) data.getDataSetByIndex(high.getDataSetIndex());
                listener.onValueSelected(set.getEntryForIndex(high.getXIndex()), high.getDataSetIndex(), high);
            }
        }
    }

    /** The index of the entry of the first data set drawn at (x, y), or -1. */
    protected abstract int indexAt(float x, float y);

    /** The colour of entry i: the set's colours, cycled. */
    protected static int color(DataSet set, int i) {
        List<Integer> colors = set.getColors();
        return colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && data != null) {
            int index = indexAt(event.getX(), event.getY());
            DataSet set = (DataSet) data.getDataSetByIndex(0);
            highlightValue(index < 0 ? null : new Highlight(index, set.getEntryForIndex(index).getVal(), 0, 0), true);
        }
        return true;
    }
}

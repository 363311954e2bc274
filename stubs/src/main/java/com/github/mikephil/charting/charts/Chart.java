// Stand-in for MPAndroidChart 2.2.x (not served): a chart view holding the data it is given; a tap on the width of an x index selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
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

public abstract class Chart<T extends ChartData> extends View {
    private T data;
    private String description;
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private Highlight[] highlighted;
    private MarkerView markerView;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) { this.data = data; }
    public T getData() { return data; }
    public void setDescription(String description) { this.description = description; }
    public String getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setMarkerView(MarkerView v) { markerView = v; }
    public MarkerView getMarkerView() { return markerView; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void highlightValues(Highlight[] highs) { highlighted = highs; }
    public Highlight[] getHighlighted() { return highlighted; }
    public void notifyDataSetChanged() { }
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && data != null && getWidth() > 0) {
            int index = (int) (event.getX() * data.getXValCount() / getWidth());
            DataSet set = (DataSet) data.getDataSetByIndex(0);
            highlightValue(index < set.getEntryCount() ? new Highlight(index, set.getEntryForIndex(index).getVal(), 0, 0) : null, true);
        }
        return true;
    }
}

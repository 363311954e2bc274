/*
 * Inflates a marker layout and fills its text with the selected entry's value cut to a whole
 * number. It then offsets the marker so it sits centred above the touched point.
 */
package com.pelralia.coldchain.hiron.widget.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.pelralia.coldchain.hiron.R;

/** The count shown centred above a selected bar. */
public class MyMarkerView extends MarkerView {
    private final TextView content;

    public MyMarkerView(Context context) {
        super(context, R.layout.chart_marker_view);
        content = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates toward zero, so a value of 12.9 shows as 12.
        content.setText(String.valueOf((int) e.getVal()));
    }

    @Override
    public int getXOffset(float xpos) {
        // Moving left by half the width centres the marker horizontally, and moving up by the full
        // height puts its bottom edge at the point.
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}

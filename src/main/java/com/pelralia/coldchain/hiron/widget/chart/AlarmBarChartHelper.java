/*
 * Configures an MPAndroidChart bar chart for alarm counts and fills it with one bar per item,
 * using the item's name as the x label and its alarm count as the height. configureChart sets up
 * the axes, formatters, marker and touch behaviour. setData builds the entries, cycles the
 * supplied colors to cover every bar, and either updates the chart's existing data set or creates
 * one. All bars are kept highlighted: the highlight array built in setData is reapplied after data
 * changes and in every selection callback. The x index of a tapped bar is forwarded to the
 * SelectionListener.
 */
package com.pelralia.coldchain.hiron.widget.chart;

import android.content.Context;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.AlarmBarItem;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AlarmBarChartHelper implements OnChartValueSelectedListener {

    private BarChart chart;
    /**
     * Holds one entry per bar, built from each BarEntry. It is passed to chart.highlightValues after setData and
     * in both selection callbacks.
     */
    private Highlight[] highlights;
    /**
     * Only the first setData call plays the 600 ms rise-in animation; later calls clear any
     * running animation, so refreshed data appears without replaying it.
     */
    private boolean firstAnimation = true;

    private static final int[] barColors = new int[]{
            ColorTemplate.rgb("#FF7E56"),
            ColorTemplate.rgb("#3AE4BB"),
            ColorTemplate.rgb("#67CEFF"),
            ColorTemplate.rgb("#FFBE53"),
            ColorTemplate.rgb("#3B96FF")
    };

    public AlarmBarChartHelper(BarChart chart) {
        this.chart = chart;
    }

    public void configureChart() {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription(null);
        //if more than 999 entries are displayed in the chart, no values will be drawn.
        chart.setMaxVisibleValueCount(999);
        //disable pinch-zooming.
        chart.setPinchZoom(false);
        //do not draw the grid background.
        chart.setDrawGridBackground(false);
        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setDrawAxisLine(true);
        xl.setSpaceBetweenLabels(0);
        xl.setTextColor(chart.getResources().getColor(R.color.black_44));
        xl.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String value, int index, ViewPortHandler viewPortHandler) {
                //directly show full text.
                return value;
            }
        });
        //x-axis label text is smaller when the screen mode is 1
        if (MyApp.getInstance().getScreenMode() == 1) {
            xl.setTextSize(8f);
        }else {
            xl.setTextSize(9f);
        }
        chart.setExtraBottomOffset(20);
        chart.setExtraLeftOffset(15);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // The y axis starts at 0 and keeps 25% headroom above the tallest bar, which leaves room
        // for the values drawn above the bars.
        leftAxis.setSpaceTop(25f);
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Ticks strictly between 0 and 1 get no label, so small ranges do not show
                // repeated 0 or 1 labels after rounding.
                if(value < 1 && value > 0f) {
                    return "";
                }
                // The "#" pattern rounds to a whole number with no grouping separator, so parseInt
                // can read the text back; for example, 3.6 becomes "4".
                DecimalFormat decimalFormat = new DecimalFormat("#");
                float showValue = Integer.parseInt(decimalFormat.format(value));
                // Values above 10000 are shown in units of ten thousand with a "w" suffix: 25000
                // gives "2.5w", while exactly 10000 still prints as "10000".
                if(showValue > 10000) {
                    return (showValue / 10000) + "w";
                }
                return String.valueOf((int) showValue);
            }
        });
        chart.getAxisRight().setEnabled(false);  //do not draw right axis.
        Legend l = chart.getLegend();
        l.setEnabled(false); //do not draw legend.
        l.setForm(Legend.LegendForm.LINE);
        chart.setMarkerView(new MyMarkerView(chart.getContext()));
        chart.setScaleEnabled(false);
    }

    /**
     * Returns without changes when the context, items or color list is null, or when the color
     * list is empty. A colorList shorter than itemList is extended in place.
     */
    public void setData(Context context, List<AlarmBarItem> itemList, List<String> colorList) {
        if (context == null || itemList == null || colorList == null || colorList.size() == 0) {
            return;
        }
        ArrayList<String> xValList = new ArrayList<>();
        ArrayList<BarEntry> yValList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            xValList.add(itemList.get(i).getName());
            // Bar i takes item i's alarm count, so bar order follows itemList order, and the index
            // later reported to the listener is the item's position.
            yValList.add(new BarEntry(itemList.get(i).getAlarmNum(), i));
        }
        highlights = new Highlight[xValList.size()];
        for (int i = 0; i < xValList.size(); i++) {
            highlights[i] = new Highlight(yValList.get(i).getXIndex(), yValList.get(i).getVal(), 0, 0);
        }
        chart.highlightValues(highlights);

        int[] barColor = new int[xValList.size()];
        // Pads colorList by repeating its own entries from the start. Because the list grows
        // during the loop, get(i) always exists. With 2 colors and 5 bars, diff is 3 and the list
        // becomes c0, c1, c0, c1, c0.
        if (xValList.size() > colorList.size()) {
            int diff = xValList.size() - colorList.size();
            for (int i = 0; i < diff; i++) {
                colorList.add(colorList.get(i));
            }
        }
        for (int i = 0; i < xValList.size(); i++) {
            barColor[i] = ColorTemplate.rgb(colorList.get(i));
        }
        // An existing data set has its entries and x labels replaced in place, followed by both
        // notify calls so the chart recomputes. Otherwise a new single data set is built with
        // colors, spacing and value text style.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set.setYVals(yValList);
            set.setDrawValues(true);
            chart.getData().setXVals(xValList);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

            //remove values text.
            set.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return "";
                }
            });
        } else {
            BarDataSet set = new BarDataSet(yValList, "");
            set.setColors(barColor);
            // 60% of each slot is left as space between bars, and a highlight alpha of 10 out of
            // 255 keeps the always-on highlight overlay faint.
            set.setBarSpacePercent(60f);
            set.setHighLightAlpha(10);
            set.setDrawValues(true);
            set.setValueTextColor(context.getResources().getColor(R.color.black_66));
            set.setValueTextSize(12f);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            chart.setData(new BarData(xValList, dataSets));
        }

        chart.setOnChartValueSelectedListener(this);
        //只能放大到4
        chart.setVisibleXRangeMinimum(4f);
        // Together with the minimum of 4, at most 5 bars fit in view at once, so longer lists show
        // only part of the bars at a time.
        chart.setVisibleXRangeMaximum(5f);

        if (firstAnimation) {
            chart.animateY(600, Easing.EasingOption.EaseInSine);
            firstAnimation = false;
        } else {
            chart.clearAnimation();
        }

        chart.invalidate();
        // Highlights are applied again here because the earlier call ran before the data was set
        // or replaced.
        chart.highlightValues(highlights);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // A tap would otherwise leave only the tapped bar highlighted, so the full set is restored
        // first. The tapped bar's x index, which is its position in itemList, is then passed to
        // the listener as alarmType.
        chart.highlightValues(highlights);
        if (selectionListener != null) {
            selectionListener.onSelected(h.getXIndex());
        }
    }

    @Override
    public void onNothingSelected() {
        // Deselecting would clear every highlight, so they are restored here too.
        chart.highlightValues(highlights);
    }

    private SelectionListener selectionListener;

    /**
     * Null is ignored, so a listener, once set, can only be replaced by another one.
     */
    public void setSelectionListener(SelectionListener listener) {
        if (listener != null) {
            selectionListener = listener;
        }
    }

    public interface SelectionListener {
        void onSelected(int alarmType);
    }
}

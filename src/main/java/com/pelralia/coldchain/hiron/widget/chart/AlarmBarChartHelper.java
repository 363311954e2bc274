package com.pelralia.coldchain.hiron.widget.chart;

import android.content.Context;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.data.bean.AlarmBarItem;
import com.github.mikephil.charting.a.b_2.b_3;
import com.github.mikephil.charting.c.g;
import com.github.mikephil.charting.c.h;
import com.github.mikephil.charting.c.i;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.c_2;
import com.github.mikephil.charting.components.e;
import com.github.mikephil.charting.components.f;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.a_2;
import com.github.mikephil.charting.data.b_2;
import com.github.mikephil.charting.g.d_2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills a bar chart with one bar per alarm item and forwards bar taps to a SelectionListener.
 */
public class AlarmBarChartHelper implements d_2 {

    private BarChart chart;
    /**
     * Holds one entry per bar, built from each BarEntry. It is passed to chart.a after setData and
     * in both selection callbacks.
     */
    private com.github.mikephil.charting.d.d_2[] dataSets;
    private boolean firstAnimation = true;

    private static final int[] barColors = new int[]{
            com.github.mikephil.charting.i.a_2.a("#FF7E56"),
            com.github.mikephil.charting.i.a_2.a("#3AE4BB"),
            com.github.mikephil.charting.i.a_2.a("#67CEFF"),
            com.github.mikephil.charting.i.a_2.a("#FFBE53"),
            com.github.mikephil.charting.i.a_2.a("#3B96FF")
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
        e xl = chart.getXAxis();
        xl.a(e.a_2.BOTTOM);
        xl.a(false);
        xl.b(true);
        xl.c(0);
        xl.a(chart.getResources().getColor(R.color.black_44));
        xl.a(new h() {
            @Override
            public String a(String value, int index, com.github.mikephil.charting.i.h viewPortHandler) {
                //directly show full text.
                return value;
            }
        });
        //x-axis label text is smaller when the screen mode is 1
        if (MyApp.getInstance().getScreenMode() == 1) {
            xl.d(8f);
        }else {
            xl.d(9f);
        }
        chart.setExtraBottomOffset(20);
        chart.setExtraLeftOffset(15);
        f leftAxis = chart.getAxisLeft();
        leftAxis.a(f.b_2.OUTSIDE_CHART);
        leftAxis.e(25f);
        leftAxis.a(0f);
        leftAxis.a(false);
        leftAxis.b(true);
        leftAxis.a(new i() {
            @Override
            public String a(float value, f yAxis) {
                // Values strictly between 0 and 1 get no label, so a small axis range shows no
                // fractional ticks.
                if(value < 1 && value > 0f) {
                    return "";
                }
                // The value is rounded to a whole number, then values above 10000 are shown in
                // units of 10000. For example, 25000 gives "2.5w" and 10000 gives "10000".
                DecimalFormat decimalFormat = new DecimalFormat("#");
                float showValue = Integer.parseInt(decimalFormat.format(value));
                if(showValue > 10000) {
                    return (showValue / 10000) + "w";
                }
                return String.valueOf((int) showValue);
            }
        });
        chart.getAxisRight().d(false);  //do not draw right axis.
        c_2 l = chart.getLegend();
        l.d(false); //do not draw legend.
        l.a(c_2.b_2.LINE);
        chart.setMarkerView(new MyMarkerView(chart.getContext()));
        chart.setScaleEnabled(false);
    }

    public void setData(Context context, List<AlarmBarItem> itemList, List<String> colorList) {
        // Missing input or an empty color list leaves the chart unchanged.
        if (context == null || itemList == null || colorList == null || colorList.size() == 0) {
            return;
        }
        ArrayList<String> xValList = new ArrayList<>();
        ArrayList<BarEntry> yValList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            xValList.add(itemList.get(i).getName());
            yValList.add(new BarEntry(itemList.get(i).getAlarmNum(), i));
        }
        dataSets = new com.github.mikephil.charting.d.d_2[xValList.size()];
        for (int i = 0; i < xValList.size(); i++) {
            dataSets[i] = new com.github.mikephil.charting.d.d_2(yValList.get(i).f(), yValList.get(i).b(), 0, 0);
        }
        chart.a(dataSets);

        int[] barColor = new int[xValList.size()];
        // With more bars than colors, the caller's colorList is extended in place by cycling from
        // the start. For example, 2 colors and 5 bars give c0, c1, c0, c1, c0.
        if (xValList.size() > colorList.size()) {
            int diff = xValList.size() - colorList.size();
            for (int i = 0; i < diff; i++) {
                colorList.add(colorList.get(i));
            }
        }
        for (int i = 0; i < xValList.size(); i++) {
            barColor[i] = com.github.mikephil.charting.i.a_2.a(colorList.get(i));
        }
        // When the chart already has data, the existing first set gets the new entries and labels.
        // barColor is only applied in the else branch, so colors stay as they were at first load.
        if (chart.getData() != null && ((a_2) chart.getData()).f() > 0) {
            b_2 set = (b_2) ((a_2) chart.getData()).a(0);
            set.a(yValList);
            set.a(true);
            ((a_2) chart.getData()).a(xValList);
            ((a_2) chart.getData()).d();
            chart.h();

            //remove values text.
            set.a(new g() {
                @Override
                public String a(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.i.h viewPortHandler) {
                    return "";
                }
            });
        } else {
            b_2 set = new b_2(yValList, "");
            set.a(barColor);
            set.a(60f);
            set.a(10);
            set.a(true);
            set.d(context.getResources().getColor(R.color.black_66));
            set.b(12f);

            // This local shadows the dataSets field, which keeps the array built above.
            ArrayList<com.github.mikephil.charting.e.b.a_2> dataSets = new ArrayList<>();
            dataSets.add(set);
            chart.setData(new a_2(xValList, dataSets));
        }

        chart.setOnChartValueSelectedListener(this);
        //只能放大到4
        chart.setVisibleXRangeMinimum(4f);
        chart.setVisibleXRangeMaximum(5f);

        // Only the first load animates. Later updates redraw without animation.
        if (firstAnimation) {
            chart.b(600, b_3.EaseInSine);
            firstAnimation = false;
        } else {
            chart.clearAnimation();
        }

        chart.invalidate();
        chart.a(dataSets);
    }

    @Override
    public void a(Entry e, int dataSetIndex, com.github.mikephil.charting.d.d_2 h) {
        chart.a(dataSets);
        if (selectionListener != null) {
            selectionListener.onSelected((int)h.a());
        }
    }

    @Override
    public void b() {
        chart.a(dataSets);
    }

    private SelectionListener selectionListener;

    /**
     * A null listener is ignored, so passing null cannot clear an existing one.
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

/*
 * Drives an MPAndroidChart PieChart. setup hides the description and shows percentages. setData
 * turns each Statistics.Item into a slice sized by its count and labelled with its name, colours
 * it from the given colour strings, and redraws.
 */
package com.pelralia.coldchain.hiron.ui.fragment.data.chart;

import android.content.Context;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.pelralia.coldchain.hiron.data.bean.devicedata.Statistics;

import java.util.ArrayList;
import java.util.List;

/** A pie of the device counts by name, sliced in the server's colours (cycled when there are more slices). */
public class DeviceStatisticsChart {
    private final PieChart chart;

    public DeviceStatisticsChart(PieChart chart, Context context) {
        this.chart = chart;
    }

    public void setup() {
        chart.setDescription("");
        chart.setUsePercentValues(true);
    }

    public void setData(List<Statistics.Item> data, List<String> colors) {
        List<String> names = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
        List<Integer> sliceColors = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            Statistics.Item item = data.get(i);
            names.add(item.getName());
            // The x index i ties each entry to names.get(i), the label list passed to PieData.
            entries.add(new Entry(item.getNum(), i));
            if (colors != null && !colors.isEmpty()) {
                // Colours repeat by index: with 3 colours, the slice at i = 3 takes the first one
                // again.
                sliceColors.add(ColorTemplate.rgb(colors.get(i % colors.size())));
            }
        }
        PieDataSet set = new PieDataSet(entries, "");
        set.setColors(sliceColors);
        chart.setData(new PieData(names, set));
        // invalidate forces a redraw so the new data shows at once.
        chart.invalidate();
    }
}

/*
 * Shows device statistics in four tabs: a list of area items and three pie charts for device
 * state, model and brand. Tab taps, swipe refresh, the date pickers and the year picker all call
 * StatisticsPresenter. The presenter answers through the DeviceStatisticsView callbacks
 * showInspectionData, showColors and showStatistics, and each one caches its result in a field
 * before updateView draws the current tab from those caches. The area list is filtered by a start
 * date, an end date and a put year, while the charts use their own chart year. On the first visit
 * to a chart tab the colour list is fetched first, and its arrival triggers the statistics
 * request.
 */
package com.pelralia.coldchain.hiron.ui.fragment.data;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.DateUtils;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceDataList;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DevicesAreaDataItem;
import com.pelralia.coldchain.hiron.ui.activity.data.DevicelistInspectionActivity;
import com.pelralia.coldchain.hiron.ui.adapter.DeviceStatisticsAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.fragment.data.chart.DeviceStatisticsChart;
import com.pelralia.coldchain.hiron.ui.fragment.data.view.DeviceStatisticsView;
import com.pelralia.coldchain.hiron.ui.fragment.data.query.StatisticsPresenter;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;
import com.github.mikephil.charting.charts.PieChart;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeviceStatisticsFragment extends BaseFragment implements View.OnClickListener, DeviceStatisticsView {

    private SwipeRefreshLayout refreshLayout;
    private View areaDataView;
    private View deviceStateView;
    private View deviceModelView;
    private View deviceBrandView;

    private TextView startTimeView;
    private TextView endTimeView;
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;

    /**
     * putYearView holds the year that filters the area list and chartPutYearView the year for the
     * charts; both open the same yearPicker, and the label text itself is what gets sent as the
     * year.
     */
    private TextView putYearView, chartPutYearView;
    private OptionsPickerView yearPicker;
    /**
     * One entry per year from minYear to currentYear, followed by a dash entry; shared by both
     * year labels.
     */
    private List<IPickerViewData> yearItems = new ArrayList<>();
    /**
     * Consumed by initYearItems, which increments it past currentYear, so after that call it no
     * longer holds the first year.
     */
    private int minYear = 2015;
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * 0 is the area list, 1 state, 2 model and 3 brand; drives updateView, the year picker's
     * target and getPutYearIndex.
     */
    int selectedTab;
    /**
     * Positions in yearItems for the area year and chart year, so the picker reopens on the last
     * choice for the active tab.
     */
    private int selectedYearIndex;
    private int chartYearIndex;
    private int stateYearIndex;
    private int modelYearIndex;

    private RecyclerView recyclerView;
    private LinearLayout areaItemView;
    private RelativeLayout barChartItemView;
    private DeviceStatisticsAdapter adapter;
    private PieChart pieChart;
    private DeviceStatisticsChart statisticsChart;
    private EmptyView emptyView;

    /**
     * Cached presenter results; null means not loaded yet, which selectTab and showColors check
     * before requesting data.
     */
    private DeviceDataList deviceData;
    private List<DevicesAreaDataItem> areaData;
    /**
     * Passed to the chart together with each data set; null until showColors runs.
     */
    private List<String> colors;

    public static DeviceStatisticsFragment newInstance() {
        return new DeviceStatisticsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_data_statistics;
    }

    @Override
    protected void initView(View root, @Nullable Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.srl_layout);
        areaDataView = root.findViewById(R.id.area_data);
        deviceStateView = root.findViewById(R.id.device_state);
        deviceModelView = root.findViewById(R.id.device_model);
        deviceBrandView = root.findViewById(R.id.device_brand);
        startTimeView = (TextView) root.findViewById(R.id.start_time);
        endTimeView = (TextView) root.findViewById(R.id.end_time);
        putYearView = (TextView) root.findViewById(R.id.putYearTv);
        putYearView.setOnClickListener(this);
        chartPutYearView =(TextView)root.findViewById(R.id.chartPutYearTv);
        chartPutYearView.setOnClickListener(this);
        Calendar calendar = Calendar.getInstance();
        // days elapsed since this week's Monday
        int day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Worked example: on Sunday DAY_OF_WEEK is 1, giving (1+5)%7 = 6 days back; on Monday it
        // is 2, giving 0; so the default range runs from this week's Monday to today.
        Date mondayDate = DateUtils.getDateDaysAgo(day);
        startTimeView.setText(DateUtils.dateFormat.format(mondayDate));
        startTimeView.setOnClickListener(this);
        endTimeView.setText(DateUtils.dateFormat.format(new Date()));
        endTimeView.setOnClickListener(this);

        // Only the view is hidden; index 1 still exists in selectTab and updateView.
        if (AppUtils.isDeviceStateHidden()){
            deviceStateView.setVisibility(View.GONE);
        }

        areaDataView.setOnClickListener(this);
        deviceStateView.setOnClickListener(this);
        deviceModelView.setOnClickListener(this);
        deviceBrandView.setOnClickListener(this);
        areaItemView = (LinearLayout) root.findViewById(R.id.area_item);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DeviceStatisticsAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new OnItemActionListener<DevicesAreaDataItem>() {
            @Override
            public void onItemLongClick(DevicesAreaDataItem item) {
            }

            @Override
            public void onItemClick(DevicesAreaDataItem item) {
                // Only item types below 5 open the inspection list; for type 3 the name is also
                // stored in a static field of the activity before it starts, and the area year
                // index is passed along.
                if (item.getType() < 5) {
                    if(item.getType() == 3){
                        DevicelistInspectionActivity.selectedName = item.getName();
                    }
                    DevicelistInspectionActivity.start(getActivity(), item.getName(), item.getType(), selectedYearIndex);
                }
            }
        });

        // initYearItems must run before initYearPicker, which reads yearItems and the default
        // indices it sets.
        initYearItems();
        initYearPicker();

        barChartItemView = (RelativeLayout) root.findViewById(R.id.bar_chart_item);
        emptyView = (EmptyView) root.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setVisibility(View.GONE);
        pieChart = (PieChart) root.findViewById(R.id.bar_chart);
        statisticsChart = new DeviceStatisticsChart(pieChart, getContext());
        // The chart is configured once here; later setData calls only supply entries and colours.
        statisticsChart.setup();

        // A swipe reloads only the area list; the spinner is stopped in updateView's area case
        // when showInspectionData arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // Starting on the area tab triggers the first area load, since areaData is still null.
        selectTab(0);
    }

    /**
     * Marks one of the four tab views as selected and swaps the list container for the chart
     * container. The area tab requests area data only when none is cached. Chart tabs request
     * colours only when none are cached, and showColors then chains to the statistics request.
     * updateView runs at once to show whatever is cached, and runs again when a response arrives.
     */
    private void selectTab(int selectedTab) {
        this.selectedTab = selectedTab;
        areaDataView.setSelected(this.selectedTab == 0);
        deviceStateView.setSelected(this.selectedTab == 1);
        deviceModelView.setSelected(this.selectedTab == 2);
        deviceBrandView.setSelected(this.selectedTab == 3);
        if (areaDataView.isSelected()) {
            areaItemView.setVisibility(View.VISIBLE);
            barChartItemView.setVisibility(View.GONE);
            if (areaData == null) {
                loadData();
            }
        } else {
            areaItemView.setVisibility(View.GONE);
            barChartItemView.setVisibility(View.VISIBLE);
            if (colors == null) {
                ((StatisticsPresenter) presenter).loadColors(this);
            }
        }
        updateView();
    }

    /**
     * Draws only the current tab from cached fields and makes no requests, so it is called both
     * after tab changes and from every presenter callback.
     */
    private void updateView() {
        switch (selectedTab) {
            case 0:
                // The spinner is stopped here because swipe refresh reloads only area data.
                refreshLayout.setRefreshing(false);
                if (areaData == null) {
                    // A null list clears the adapter, so an earlier result is not left on screen.
                    adapter.setItems(null);
                } else {
                    adapter.setItems(areaData);
                }
                break;
            case 1:
                // Each chart case checks every level of the nested data for null or an empty list
                // and shows the empty view instead of a blank chart.
                if (deviceData == null ||
                        deviceData.getState() == null ||
                        deviceData.getState().getData() == null ||
                        deviceData.getState().getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    pieChart.setVisibility(View.VISIBLE);
                    // The same colour list is used for all three charts.
                    statisticsChart.setData(deviceData.getState().getData(), colors);
                }

                break;
            case 2:
                if (deviceData == null ||
                        deviceData.getModel() == null ||
                        deviceData.getModel().getData() == null ||
                        deviceData.getModel().getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    pieChart.setVisibility(View.VISIBLE);
                    statisticsChart.setData(deviceData.getModel().getData(), colors);
                }
                break;
            case 3:
                if (deviceData == null ||
                        deviceData.getBrand() == null ||
                        deviceData.getBrand().getData() == null ||
                        deviceData.getBrand().getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    pieChart.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    pieChart.setVisibility(View.VISIBLE);
                    statisticsChart.setData(deviceData.getBrand().getData(), colors);
                }
                break;
        }
    }

    /**
     * Builds the picker entries. Each anonymous item copies minYear into its own field when it is
     * created, which is needed because minYear keeps changing in the loop. For example, with
     * minYear two below currentYear there are three year entries plus the dash, size 4, and every
     * default index becomes 3.
     */
    private void initYearItems() {
        while (minYear <= currentYear) {
            IPickerViewData item = new IPickerViewData() {

                private int year = minYear;

                @Override
                public String getPickerViewText() {
                    return String.valueOf(year);
                }
            };
            yearItems.add(item);
            minYear++;
        }
        // Its dash text is what gets sent as the year when it is picked, because both year paths
        // send the label text.
        IPickerViewData item = new IPickerViewData() {

            @Override
            public String getPickerViewText() {
                return "—";
            }
        };
        yearItems.add(item);

        // All defaults point at the trailing dash entry.
        selectedYearIndex = yearItems.size() - 1;
        chartYearIndex = yearItems.size() - 1;
        stateYearIndex = yearItems.size() - 1;
        modelYearIndex = yearItems.size() - 1;
    }

    private void initYearPicker() {
        // One picker serves both year labels; the callback decides which one to update from
        // selectedTab at the moment of selection.
        yearPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {

                // On a chart tab the chart index and label are updated and statistics are
                // requested with that label's text; on the area tab the area index and label are
                // updated and loadData reads the new label.
                if (selectedTab != 0) {
                    chartYearIndex = option1;
                    chartPutYearView.setText(yearItems.get(option1).getPickerViewText());
                    String year = chartPutYearView.getText().toString();
                    ((StatisticsPresenter) presenter).loadDeviceStatistics(DeviceStatisticsFragment.this, year);
                } else {
                    selectedYearIndex = option1;
                    putYearView.setText(yearItems.get(option1).getPickerViewText());
                    loadData();
                }
            }
        })
                .setTitleText(getResources().getString(R.string.put_year))
                .setSelectOptions(getPutYearIndex())
                .setSubmitColor(getResources().getColor(R.color.green_text))
                .setCancelColor(getResources().getColor(R.color.green_text))
                .build();
        yearPicker.setPicker(yearItems);
    }

    private int getPutYearIndex() {
        return selectedTab != 0 ? chartYearIndex : selectedYearIndex;
    }

    /**
     * A new picker is built on every tap from the current selection and bounds. The type flags
     * show only the year, month and day columns. Confirming writes the formatted date and reloads
     * the area list; chart data is not affected.
     */
    private void showStartTimePicker(Calendar selectedCalendar, Calendar startCalendar, Calendar endCalendar) {
        startTimePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                startTimeView.setText(DateUtils.dateFormat.format(date));

                loadData();
            }
        }).setDate(selectedCalendar).setRangDate(startCalendar, endCalendar).setTitleText(getResources().getString(R.string.begin_time1)).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.confirm)).setContentSize(18).setSubmitColor(getResources().getColor(R.color.green_text)).setCancelColor(getResources().getColor(R.color.green_text)).isCenterLabel(false).isCyclic(false).setLineSpacingMultiplier(2.0F).build();
    }

    /**
     * Built the same way as the start picker; onClick passes the current start date as the lower
     * bound, so the end cannot be picked before the start.
     */
    private void showEndTimePicker(Calendar selectedCalendar, Calendar startCalendar, Calendar endCalendar) {
        endTimePicker = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                endTimeView.setText(DateUtils.dateFormat.format(date));

                loadData();
            }
        }).setDate(selectedCalendar).setRangDate(startCalendar, endCalendar).setTitleText(getResources().getString(R.string.end_time)).setType(new boolean[]{true, true, true, false, false, false}).setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second)).setCancelText(getResources().getString(R.string.cancel)).setSubmitText(getResources().getString(R.string.confirm)).setContentSize(18).setSubmitColor(getResources().getColor(R.color.green_text)).setCancelColor(getResources().getColor(R.color.green_text)).isCenterLabel(false).isCyclic(false).setLineSpacingMultiplier(2.0F).build();
    }

    /**
     * Dots in both date labels become dashes for the request, so parts Y.M.D are sent as Y-M-D.
     * The put year label is sent unchanged, and the chart year plays no part.
     */
    private void loadData() {
        String putYear = putYearView.getText().toString();
        ((StatisticsPresenter) presenter).loadInspectionData(DeviceStatisticsFragment.this, startTimeView.getText().toString().replaceAll("\\.", "-"), endTimeView.getText().toString().replaceAll("\\.", "-"), putYear);
    }

    @Override
    protected StatisticsPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new StatisticsPresenter();
    }

    @Override
    protected DeviceStatisticsView createView() {
        return this;
    }

    @Override
    public void showStatistics(DeviceDataList deviceData) {
        this.deviceData = deviceData;

        updateView();
    }

    @Override
    public void showColors(List<String> colors) {
        this.colors = colors;

        // When no statistics are cached, the arrival of colours starts the first statistics
        // request with an empty year. No redraw happens here; the chart appears when
        // showStatistics calls updateView.
        if (deviceData == null) {
            ((StatisticsPresenter) presenter).loadDeviceStatistics(this, "");
        }
    }

    @Override
    public void showInspectionData(List<DevicesAreaDataItem> areaData) {
        // Caches the list and redraws, which also stops the refresh spinner when the area tab is
        // active.
        this.areaData = areaData;

        updateView();
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden before any click is handled.
        KeyboardUtils.hideSoftInput(v, null);
        switch (v.getId()) {
            case R.id.area_data:
                selectTabIfChanged(0);
                break;
            case R.id.device_state:
                selectTabIfChanged(1);
                break;
            case R.id.device_model:
                selectTabIfChanged(2);
                break;
            case R.id.device_brand:
                selectTabIfChanged(3);
                break;
            case R.id.start_time:
                // Starts at the current time and stays there if the label is empty or fails to
                // parse.
                Calendar selectedCalendar = Calendar.getInstance();
                String startTimeStr = startTimeView.getText().toString();
                if (!TextUtils.isEmpty(startTimeStr)) {
                    try {
                        selectedCalendar.setTime(DateUtils.dateFormat.parse(startTimeStr));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Any picker still showing is dismissed before it is replaced by a new instance.
                if (startTimePicker != null && startTimePicker.isShowing()) {
                    startTimePicker.dismiss();
                }
                Calendar startCalendar = Calendar.getInstance();
                // The lower bound is fixed in code.
                startCalendar.set(2017, 0, 1);
                Calendar endCalendar = Calendar.getInstance();
                // The upper bound comes from the end label split on dots, which needs three
                // numeric parts. The month part has 1 subtracted because Calendar months start at
                // 0, so a month part of 3 becomes index 2.
                String[] dateList = endTimeView.getText().toString().split("\\.");
                endCalendar.set(Integer.valueOf(dateList[0]), Integer.valueOf(dateList[1]) - 1, Integer.valueOf(dateList[2]));
                showStartTimePicker(selectedCalendar, startCalendar, endCalendar);
                startTimePicker.show();
                break;
            case R.id.end_time:
                selectedCalendar = Calendar.getInstance();
                String endTimeStr = endTimeView.getText().toString();
                if (!TextUtils.isEmpty(endTimeStr)) {
                    try {
                        selectedCalendar.setTime(DateUtils.dateFormat.parse(endTimeStr));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (endTimePicker != null && endTimePicker.isShowing()) {
                    endTimePicker.dismiss();
                }
                startCalendar = Calendar.getInstance();
                // The start label is parsed the same way to give the lower bound for the end
                // picker.
                String[] dateStr = startTimeView.getText().toString().split("\\.");
                startCalendar.set(Integer.valueOf(dateStr[0]), Integer.valueOf(dateStr[1]) - 1, Integer.valueOf(dateStr[2]));
                endCalendar = Calendar.getInstance();
                endCalendar.set(2100, 11, 31);
                showEndTimePicker(selectedCalendar, startCalendar, endCalendar);
                endTimePicker.show();
                break;
            case R.id.putYearTv:
            case R.id.chartPutYearTv:
                // The position is restored from the index of the active tab before the shared
                // picker opens.
                yearPicker.setSelectOptions(getPutYearIndex());
                yearPicker.show();
                break;
        }
    }

    private void selectTabIfChanged(int selectedTab) {
        // Tapping the active tab does nothing, so it does not reload or redraw.
        if (this.selectedTab != selectedTab) {
            selectTab(selectedTab);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the cache makes chart tabs show the empty view until new statistics arrive, and
        // lets a later showColors request them again.
        deviceData = null;
    }

    public void refreshData() {
        // The guard skips loading while the presenter is null.
        if (presenter != null) {
            loadData();
            // The cached statistics are dropped before the new request so that showColors does not
            // skip the reload. The chart year label text is used as the year.
            deviceData = null;
            String year = chartPutYearView.getText().toString();
            ((StatisticsPresenter) presenter).loadDeviceStatistics(this, year);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible to the user, both the area list and the chart
        // statistics are reloaded.
        if (isVisibleToUser) {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        // No extra work is done here; loading is driven by visibility changes, tab changes and the
        // pickers.
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

/*
 * Lists device inspection records filtered by a date range and a year chosen from a picker, and
 * drills down by reopening itself for a clicked row. The extras "name", "type" and "putYear" (the
 * selected year's index) configure each instance. initViews sets the default range from this
 * week's Monday to today, builds the year list and calls loadInspections. loadInspections passes
 * the filters to InspectionPresenter, which answers through showInspections, and every picker
 * selection loads again. The static selectedName is shared by all instances: it is set when a type
 * 3 row is clicked and sent as the name by type 4 screens.
 */
package com.pelralia.coldchain.hiron.ui.activity.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceInspection;
import com.pelralia.coldchain.hiron.ui.activity.data.presenter.InspectionPresenter;
import com.pelralia.coldchain.hiron.ui.activity.data.view.InspectionView;
import com.pelralia.coldchain.hiron.ui.adapter.DeviceInspectionAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.DateUtils;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DevicelistInspectionActivity extends BaseActivity implements View.OnClickListener, InspectionView {

    /**
     * Static, so it keeps its value across instances on the back stack. It is written on a type 3
     * click and read only when this screen's type is 4.
     */
    public static String selectedName = "";

    private TextView startTimeView;
    private TextView endTimeView;
    private TextView putYearView;
    private TimePickerView startTimePicker;
    private TimePickerView endTimePicker;
    private OptionsPickerView yearPicker;
    private List<IPickerViewData> yearItems = new ArrayList<>();
    /**
     * Index into yearItems, not a year. It is handed to child screens so they open with the same
     * year selected.
     */
    private int selectedYearIndex;
    /**
     * initYearItems increments this field, so after it runs the field equals currentYear + 1.
     */
    private int minYear = 2015;
    private int currentYear = Calendar.getInstance().get(Calendar.YEAR);

    private DeviceInspectionAdapter adapter;

    /**
     * Opens with request code 5. "putYear" carries the picker index rather than the year value.
     */
    public static void start(Activity activity, String name,int type,int selectedYearIndex) {
        if (activity != null) {
            Intent intent = new Intent(activity, DevicelistInspectionActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("type", type);
            intent.putExtra("putYear", selectedYearIndex);
            activity.startActivityForResult(intent, 5);
        }
    }

    public static String getName(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("name");
    }

    /**
     * Unlike getName, this reads the Intent without a null check. A missing "type" extra gives 0.
     */
    public static int getType(Intent intent) {
        return intent.getIntExtra("type", 0);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        initViews();
    }


    /**
     * Needs yearItems and selectedYearIndex to be filled first. A selection stores the index,
     * shows its text and reloads the list.
     */
    private void initYearPicker() {
        yearPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedYearIndex = options1;
                putYearView.setText(yearItems.get(options1).getPickerViewText());
                loadInspections();
            }
        })
                .setTitleText(getResources().getString(R.string.put_year))
                .setSelectOptions(selectedYearIndex)
                .setSubmitColor(getResources().getColor(R.color.green_text))
                .setCancelColor(getResources().getColor(R.color.green_text))
                .build();
        yearPicker.setPicker(yearItems);
    }

    private void initYearItems() {
        while (minYear <= currentYear) {
            IPickerViewData item = new IPickerViewData() {
                // The field initializer copies minYear when each item is created, so each item
                // keeps its own year while the loop goes on incrementing minYear.
                private int year = minYear;

                @Override
                public String getPickerViewText() {
                    return String.valueOf(year);
                }
            };
            yearItems.add(item);
            minYear++;
        }
        // The dash entry always comes last. It is the default when no "putYear" extra is given,
        // and its text is then what loadInspections sends as the year. For example, with the
        // current year equal to minYear + 3 there are four year entries plus the dash, and the
        // default index is 4.
        final String lastItem = "\u2014";
        IPickerViewData item = new IPickerViewData() {
            @Override
            public String getPickerViewText() {
                return lastItem;
            }
        };
        yearItems.add(item);
        selectedYearIndex = getIntent().getIntExtra("putYear",yearItems.size() -1 );
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return asInspectionView();
    }

    /**
     * Subclasses can supply their own presenter here. loadInspections casts the presenter to
     * InspectionPresenter, which this return type guarantees.
     */
    protected InspectionPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new InspectionPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list_inspection;
    }

    /**
     * Subclasses can replace the view that the presenter reports to. By default it is this
     * activity, so showInspections receives the data.
     */
    protected InspectionView asInspectionView() {
        return this;
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getName(getIntent()));
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initViews() {
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);
        putYearView = (TextView) findViewById(R.id.putYearTv);
        putYearView.setOnClickListener(this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.rv_message);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        adapter = new DeviceInspectionAdapter();
        rv.setAdapter(adapter);
         adapter.setOnItemActionListener(new OnItemActionListener<DeviceInspection>() {
            @Override
            public void onItemClick(DeviceInspection deviceInspection) {
                int type = deviceInspection.getType();
                // Only rows whose type is below 5 open a deeper level. A type 3 row first stores
                // its name in selectedName so the type 4 screen it opens can send it.
                if(type <5){
                    if(type == 3){
                        selectedName = deviceInspection.getName();
                    }
                    DevicelistInspectionActivity.start(DevicelistInspectionActivity.this, deviceInspection.getName(), deviceInspection.getType(),selectedYearIndex);
                }
            }

             @Override
             public void onItemLongClick(DeviceInspection deviceInspection) {

             }
        });

        Calendar cal = Calendar.getInstance();
        // Calendar counts Sunday as 1 through Saturday as 7, so (dayOfWeek + 5) % 7 gives the days
        // since Monday. Monday (2) gives 0, Wednesday (4) gives 2 and Sunday (1) gives 6.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // start from the Monday of the current week
        String startTime = DateUtils.dateFormat.format(DateUtils.getDateDaysAgo((dayOfWeek + 5)%7));
        startTimeView.setText(startTime);
        startTimeView.setOnClickListener(this);
        String endTime = DateUtils.dateFormat.format(new Date());
        endTimeView.setText(endTime);
        endTimeView.setOnClickListener(this);
        // The order matters. The picker needs the items and the index, and the year label must be
        // set before loadInspections reads it.
        initYearItems();
        initYearPicker();
        putYearView.setText(yearItems.get(selectedYearIndex).getPickerViewText());
        loadInspections();
    }

    private void loadInspections() {
        // The year is taken from the label's text, so it may be the dash entry.
        String year = putYearView.getText().toString();
        // Only type 4 screens send the shared selectedName; others send an empty name. The date
        // labels use dots, and the pickers split them into year, month and day; the dots are
        // replaced by dashes before the dates are sent.
        String name = (getType(getIntent()) == 4) ? selectedName:"";
        ((InspectionPresenter) presenter).loadData(this,name, getName(getIntent()),getType(getIntent()), startTimeView.getText().toString().replaceAll("\\.", "-"), endTimeView.getText().toString().replaceAll("\\.", "-"),year);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.end_time:
                // The picker opens on the date currently shown. An empty or unparsable label falls
                // back to the current time.
                Calendar endDate = Calendar.getInstance();
                String end = endTimeView.getText().toString();
                if(!TextUtils.isEmpty(end)){
                    try {
                        endDate.setTime(DateUtils.dateFormat.parse(end));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Any open picker is closed, because a new one is built on every click.
                if (endTimePicker != null) {
                    boolean pickerShowing = endTimePicker.isShowing();
                    if (pickerShowing) {
                        endTimePicker.dismiss();
                    }

                }
                // The end date cannot be earlier than the start label. The month is reduced by 1
                // because Calendar months start at 0.
                Calendar minEndDate = Calendar.getInstance();
                String[] startDateString = startTimeView.getText().toString().split("\\.");
                minEndDate.set(Integer.valueOf(startDateString[0]), Integer.valueOf(startDateString[1]) - 1, Integer.valueOf(startDateString[2]));

                Calendar maxEndDate = Calendar.getInstance();
                // Month 11 is December in Calendar, so the upper limit is the last day of the year
                // 2100.
                maxEndDate.set(2100, 11, 31);
                showEndTimePicker(endDate, minEndDate, maxEndDate);
                endTimePicker.show();
                break;
            case R.id.start_time:
                Calendar startDate = Calendar.getInstance();
                String start = startTimeView.getText().toString();
                if(!TextUtils.isEmpty(start)){
                    try {
                        startDate.setTime(DateUtils.dateFormat.parse(start));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (startTimePicker != null) {
                    boolean pickerShowing = startTimePicker.isShowing();
                    if (pickerShowing) {
                        startTimePicker.dismiss();
                    }

                }
                // The start date is limited from 2017-01-01 up to the current end label, so the
                // start can never pass the end.
                Calendar minDate = Calendar.getInstance();
                minDate.set(2017, 0, 1);
                Calendar maxDate = Calendar.getInstance();
                String[] endDateString = endTimeView.getText().toString().split("\\.");
                maxDate.set(Integer.valueOf(endDateString[0]), Integer.valueOf(endDateString[1]) - 1, Integer.valueOf(endDateString[2]));
                showStartTimePicker(startDate, minDate, maxDate);
                startTimePicker.show();
                break;
            case R.id.putYearTv:
                // Reopens the picker on the currently selected index.
                yearPicker.setSelectOptions(selectedYearIndex);
                yearPicker.show();
                break;
        }
    }

    /**
     * Only year, month and day are selectable, because the type flags switch off hours, minutes
     * and seconds. A selection rewrites the label and reloads the list.
     */
    private void showStartTimePicker(Calendar selectedDate, Calendar minDate, Calendar maxDate) {
        startTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                startTimeView.setText(DateUtils.dateFormat.format(date));
                loadInspections();
            }
        })
                .setDate(selectedDate)
                .setRangDate(minDate, maxDate)
                .setTitleText(getResources().getString(R.string.begin_time1))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.confirm))
                .setContentSize(18)
                .setSubmitColor(getResources().getColor(R.color.green_text))
                .setCancelColor(getResources().getColor(R.color.green_text))
                .isCenterLabel(false)
                .isCyclic(false)
                .setLineSpacingMultiplier(2f)
                .build();
    }

    /**
     * Mirrors the start picker, but writes the end label.
     */
    private void showEndTimePicker(Calendar selectedDate, Calendar minDate, Calendar maxDate) {
        endTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                endTimeView.setText(DateUtils.dateFormat.format(date));
                loadInspections();
            }
        })
                .setDate(selectedDate)
                .setRangDate(minDate, maxDate)
                .setTitleText(getResources().getString(R.string.end_time))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day), getResources().getString(R.string.hour), getResources().getString(R.string.minute), getResources().getString(R.string.second))
                .setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.confirm))
                .setContentSize(18)
                .setSubmitColor(getResources().getColor(R.color.green_text))
                .setCancelColor(getResources().getColor(R.color.green_text))
                .isCenterLabel(false)
                .isCyclic(false)
                .setLineSpacingMultiplier(2f)
                .build();
    }

    @Override
    public void showInspections(List<DeviceInspection> inspections, String year) {
        adapter.setInspections(inspections);
    }
}

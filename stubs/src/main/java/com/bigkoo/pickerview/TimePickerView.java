// Stand-in for Android-PickerView 3.x (not served): the date picker as the framework's date dialog, bounded by the range.
package com.bigkoo.pickerview;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date = Calendar.getInstance(), start, end;
        private String title;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setDate(Calendar date) { this.date = date; return this; }
        public Builder setRangDate(Calendar start, Calendar end) { this.start = start; this.end = end; return this; }
        public Builder setTitleText(String title) { this.title = title; return this; }
        /**
         * Ignored in this stub, unlike the library, where these flags choose which wheels show
         * (year, month, day, hour, minute, second); here only a date is ever picked.
         */
        public Builder setType(boolean[] type) { return this; }
        public Builder setLabel(String y, String m, String d, String h, String min, String s) { return this; }
        public Builder setCancelText(String text) { return this; }
        public Builder setSubmitText(String text) { return this; }
        public Builder setContentSize(int size) { return this; }
        public Builder setSubmitColor(int color) { return this; }
        public Builder setCancelColor(int color) { return this; }
        public Builder isCenterLabel(boolean center) { return this; }
        public Builder isCyclic(boolean cyclic) { return this; }
        public Builder setLineSpacingMultiplier(float multiplier) { return this; }
        public TimePickerView build() { return new TimePickerView(this); }
    }

    private final Builder b;
    private DatePickerDialog dialog;

    private TimePickerView(Builder builder) { b = builder; }

    public boolean isShowing() { return dialog != null && dialog.isShowing(); }
    public void dismiss() { if (dialog != null) dialog.dismiss(); }

    public void show() {
        dialog = new DatePickerDialog(b.context, (view, y, m, d) -> {
            Calendar picked = Calendar.getInstance();
            // Hour, minute and second keep the moment of the tap, since set(y, m, d) leaves those
            // fields as they are.
            picked.set(y, m, d);
            b.listener.onTimeSelect(picked.getTime(), null);
        }, b.date.get(Calendar.YEAR), b.date.get(Calendar.MONTH), b.date.get(Calendar.DAY_OF_MONTH));
        if (b.start != null) dialog.getDatePicker().setMinDate(b.start.getTimeInMillis());
        if (b.end != null) dialog.getDatePicker().setMaxDate(b.end.getTimeInMillis());
        dialog.setTitle(b.title);
        dialog.show();
    }
}

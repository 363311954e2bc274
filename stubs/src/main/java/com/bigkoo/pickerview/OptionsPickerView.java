// Stand-in for Android-PickerView 3.x (not served): a one- or linked two-wheel options picker in a
// dialog (the called members only); submit reports the chosen positions.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int option1, option2, submitColor = 0xFF000000, cancelColor = 0xFF000000;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) { this.title = title; return this; }
        public Builder setSelectOptions(int option1) { return setSelectOptions(option1, 0); }
        public Builder setSelectOptions(int option1, int option2) { this.option1 = option1; this.option2 = option2; return this; }
        public Builder setSubmitColor(int color) { submitColor = color; return this; }
        public Builder setCancelColor(int color) { cancelColor = color; return this; }

        public OptionsPickerView build() {
            OptionsPickerView view = new OptionsPickerView(this);
            view.setSelectOptions(option1, option2);
            return view;
        }
    }

    private final Builder builder;
    private final Dialog dialog;
    private final NumberPicker wheel1, wheel2;
    private List<T> options1;
    private List<List<T>> options2;
    private int select1, select2;

    private OptionsPickerView(Builder b) {
        builder = b;
        Context c = b.context;
        dialog = new Dialog(c);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(c);
        Button cancel = new Button(c), submit = new Button(c);
        cancel.setText("取消");
        cancel.setTextColor(b.cancelColor);
        submit.setText("确定");
        submit.setTextColor(b.submitColor);
        TextView title = new TextView(c);
        title.setText(b.title);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit);
        LinearLayout wheels = new LinearLayout(c);
        wheel1 = new NumberPicker(c);
        wheel2 = new NumberPicker(c);
        wheels.addView(wheel1, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(wheel2, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        wheel1.setOnValueChangedListener((p, old, now) -> fillSecond(0));
        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            // The third position is always 0, because this stub builds only two wheels. The
            // library's picker can also show a third linked wheel and report its position.
            builder.listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), 0, v);
        });
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        this.options1 = options1;
        this.options2 = options2;
        wheel2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        setSelectOptions(select1, select2);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        select1 = option1;
        select2 = option2;
        if (options1 == null || options1.isEmpty()) return;
        fill(wheel1, options1, Math.min(option1, options1.size() - 1));
        fillSecond(option2);
    }

    private void fillSecond(int selected) {
        List<T> second = options2 == null || options2.size() <= wheel1.getValue() ? null : options2.get(wheel1.getValue());
        if (second == null || second.isEmpty()) return;
        fill(wheel2, second, Math.min(selected, second.size() - 1));
    }

    private static <E> void fill(NumberPicker wheel, List<E> items, int selected) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            E item = items.get(i);
            labels[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, selected));
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

// Stand-in for Android-PickerView 3.x (not served): the options picker as a single-choice list dialog.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private int selected;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) { this.title = title; return this; }
        public Builder setSelectOptions(int option) { selected = option; return this; }
        public Builder setSubmitColor(int color) { return this; }
        public Builder setCancelColor(int color) { return this; }
        public OptionsPickerView build() { return new OptionsPickerView(this); }
    }

    private final Builder builder;
    private List<T> items;
    private AlertDialog dialog;

    private OptionsPickerView(Builder builder) { this.builder = builder; }

    public void setPicker(List<T> items) { this.items = items; }
    public void setSelectOptions(int option) { builder.selected = option; }
    public boolean isShowing() { return dialog != null && dialog.isShowing(); }
    public void dismiss() { if (dialog != null) dialog.dismiss(); }

    public void show() {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            T item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        dialog = new AlertDialog.Builder(builder.context).setTitle(builder.title)
                .setSingleChoiceItems(texts, builder.selected, (d, which) -> {
                    d.dismiss();
                    builder.selected = which;
                    builder.listener.onOptionsSelect(which, 0, 0, null);
                }).show();
    }
}

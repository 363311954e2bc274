/*
 * Shows a two-option menu anchored to the bottom of the screen over a transparent background, with
 * a cancel row. Back presses and outside taps do not close it; only its three rows do. Callers use
 * showOptions, which shows the dialog first so that onCreate has inflated the layout before the
 * two option texts are set.
 */
package com.pelralia.coldchain.hiron.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;

public class BottomMenuDialog extends Dialog implements View.OnClickListener {

    public BottomMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vertical);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_first).setOnClickListener(this);
        findViewById(R.id.tv_second).setOnClickListener(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void showOptions(String first, String second) {
        super.show();
        ((TextView)findViewById(R.id.tv_first)).setText(first);
        ((TextView)findViewById(R.id.tv_second)).setText(second);
    }

    @Override
    public void onClick(View v) {
        // Either option row calls the listener, if one is set, and then closes the dialog; cancel
        // closes it with no callback.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_first:
                if (listener != null) {
                    listener.onFirstClick();
                }
                dismiss();
                break;
            case R.id.tv_second:
                if (listener != null) {
                    listener.onSecondClick();
                }
                dismiss();
                break;
        }
    }

    private MenuListener listener;
    public interface MenuListener {
        void onFirstClick();
        void onSecondClick();
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }
}

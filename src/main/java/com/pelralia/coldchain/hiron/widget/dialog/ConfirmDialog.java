/*
 * Shows a message with confirm and cancel buttons and reports the tap to a ResultListener together
 * with the caller's index, so one listener can tell several dialogs apart. The constructors choose
 * an optional confirm label, a hidden cancel button, or single-button mode. The views are looked
 * up and configured in onCreate. The static showMessage helpers build a confirm-only message box.
 */
package com.pelralia.coldchain.hiron.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private String message;
	/**
	 * Passed back unchanged in onResult; the cancelHidden constructor leaves it at 0.
	 */
	private int index;
	private boolean cancelHidden = false;
    /**
     * Hides the cancel button and divider, as cancelHidden does, and also changes what happens
     * after a tap in onClick.
     */
    private boolean singleButton = false;
	private ResultListener listener;
	private TextView titleView;
	private TextView confirmView;
    private String confirmText;
	private TextView cancelView;
    private String cancelText;
	private View dividerView;
	
	public interface ResultListener {
		public void onResult(int index, boolean confirm);
	}

	public ConfirmDialog(Context context, String message, int index, ResultListener listener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.message = message;
		this.index = index;
		this.listener = listener;
	}

    public ConfirmDialog(Context context, String message, int index, ResultListener listener, String confirmText) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.message = message;
        this.index = index;
        this.listener = listener;
        this.confirmText = confirmText;
    }

	public ConfirmDialog(Context context, String message, boolean cancelHidden,
			ResultListener listener) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.message = message;
        this.cancelHidden = cancelHidden;
        this.listener = listener;
    }

    public ConfirmDialog(boolean singleButton, Context context, String message, int index, ResultListener listener, String confirmText) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.message = message;
        this.index = index;
        this.listener = listener;
        this.confirmText = confirmText;
        this.singleButton = singleButton;
    }
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        dividerView = findViewById(R.id.tv_line);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        // Both singleButton and cancelHidden hide the cancel button and divider; the later
        // cancelHidden check can hide them even when this line showed them.
        cancelView.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        dividerView.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        titleView.setText(message);
        // A null or empty text keeps the label from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        if (cancelHidden) {
            cancelView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.tv_cancel:
                listener.onResult(index, false);
                break;
            case R.id.tv_confirm:
                listener.onResult(index, true);
                break;
        }
        // In single-button mode the dialog stays open after the callback, leaving it to the
        // listener or caller to close it.
        if (!singleButton) {
            dismiss();
        }
	}


    /**
     * Passes a listener that does nothing, so the confirm tap only closes the dialog.
     */
    public static void showMessage(Context context, String text) {
        new ConfirmDialog(context, text, true, new ResultListener() {

            @Override
            public void onResult(int index, boolean confirm) {

            }
        }).show();
    }

	public static void showMessage(Context context, String text, ResultListener resultListener){
        new ConfirmDialog(context, text, true,  resultListener).show();
	}
}

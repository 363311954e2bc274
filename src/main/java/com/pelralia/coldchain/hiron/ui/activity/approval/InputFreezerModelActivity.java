/*
 * Collects a freezer model string and returns it to the launching screen. init fills the field
 * from the "req_freezer_model" extra, then attaches a text watcher that calls updateCompleteState,
 * so the complete button is enabled only while the field holds text. Tapping complete returns the
 * text under "rsp_freezer_model" with RESULT_OK; the back icon leaves without setting a result. A
 * PasswordPresenter is created through the overridable newPresenter hook.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.mine.presenter.PasswordPresenter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.StringUtils;

public class InputFreezerModelActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private TextView completeView;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();

        completeView = (TextView) findViewById(R.id.tv_complete);
        completeView.setOnClickListener(this);

        editText = (EditText) findViewById(R.id.numEt);
        // getIntent is used directly. A missing extra yields null, which the isNullOrEmpty check
        // skips.
        String freezer_model = getIntent().getStringExtra("req_freezer_model");
        // Set before the watcher is attached; the button state is computed once the watcher is
        // in place. The cursor is placed after the last character.
        if(!StringUtils.isNullOrEmpty(freezer_model)){
            editText.setText(freezer_model);
            editText.setSelection(freezer_model.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCompleteState();
            }
        });
        // Called once by hand, so a prefilled model starts with the button enabled and an empty
        // field starts with it disabled.
        updateCompleteState();
    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getResources().getString(R.string.freezer_mode));
        titleTv.setTextColor(getResources().getColor(R.color.black_44));

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        ivClose.setOnClickListener(this);

        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void updateCompleteState() {
        // Reads the live field text rather than a cached copy, so the result is correct whether it
        // is called from the watcher or from init.
        completeView.setEnabled(!StringUtils.isNullOrEmpty(editText.getText().toString()));
    }

    protected PasswordPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new PasswordPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_freezermodel;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;
            case R.id.tv_complete:
                Intent data = new Intent();
                // The text is returned as typed, without trimming. The caller must read it with
                // "rsp_freezer_model", not the request key.
                data.putExtra("rsp_freezer_model", editText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}

/*
 * Collects a positive whole number and returns it as a string to the launching screen. init
 * prefills the field from the "req_number" extra and attaches a watcher that runs
 * updateCompleteState on each edit. updateCompleteState parses the text and enables the complete
 * button only for values above zero. The complete tap returns the text under the "number" key with
 * RESULT_OK; the back icon leaves without a result.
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
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.mine.presenter.PasswordPresenter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.StringUtils;

public class InputNumberActivity extends BaseActivity implements View.OnClickListener {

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
        // The button state is not computed here. Until the first edit, the button keeps whatever
        // enabled state the layout gives it.
        String number = getIntent().getStringExtra("req_number");
        if(!StringUtils.isNullOrEmpty(number)){
            editText.setText(number);
            editText.setSelection(number.length());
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
    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(getResources().getString(R.string.need_num2));
        titleTv.setTextColor(getResources().getColor(R.color.black_44));

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        ivClose.setOnClickListener(this);

        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void updateCompleteState() {
        // Traced cases: "12" enables the button; "0" or "-3" disables it quietly. "", "abc" or
        // "2147483648" (past the int range) throw, disable it and show a toast, so clearing the
        // field also shows the toast.
        int currentNumber = 0;
        try{
            currentNumber = Integer.parseInt(editText.getText().toString());
            if(currentNumber > 0){
                completeView.setEnabled(true);
            }else{
                completeView.setEnabled(false);
            }
        }catch (Exception ex){
            completeView.setEnabled(false);
            Toast.makeText(this, getResources().getText(R.string.approval_input_num), Toast.LENGTH_SHORT).show();
        }

    }

    protected PasswordPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new PasswordPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_num;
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
                // The raw field text is returned, not the parsed int, so the caller must parse it
                // again.
                data.putExtra("number", editText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}

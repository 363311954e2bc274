/*
 * Lets the user type an asset number and look it up through ScanPresenter instead of scanning it.
 * The search button is enabled only while the field holds text, and a search passes that text to
 * queryScanResult. The presenter answers through the ScanOperationView callbacks. A
 * code-and-message answer is shown in a dialog, a scan result opens ScanResultMsgActivity and
 * closes this screen, and the other callbacks do nothing here.
 */
package com.pelralia.coldchain.hiron.ui.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.ui.activity.scan.presenter.ScanPresenter;
import com.pelralia.coldchain.hiron.ui.activity.scan.view.ScanOperationView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.util.AppUtils;

import java.util.List;

/**
 * 说明:手动输入资产编号
 */

public class ManualActivity extends BaseActivity<ScanPresenter, ScanOperationView> implements View.OnClickListener , ScanOperationView{

    private EditText assetsNumberEdit;
    private TextView searchButton;

    /**
     * Plain start without a request code; the lookup's outcome is shown by later screens, not
     * returned to the caller.
     */
    public static void start(Activity activity){
        Intent intent = new Intent(activity, ManualActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected ScanPresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return new ScanPresenter();
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitleBar();
        searchButton = findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        // Starts disabled because the field starts empty.
        searchButton.setEnabled(false);
        assetsNumberEdit = findViewById(R.id.et_assets_number);
        assetsNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, spaces included, enables search; only an empty field disables it.
                int length = assetsNumberEdit.getText().toString().length();
                searchButton.setEnabled(length > 0);
            }
        });
    }

    private void initTitleBar() {
        TextView titleText = findViewById(R.id.tv_title);
        titleText.setText(getResources().getString(R.string.manual));
        titleText.setTextColor(getResources().getColor(R.color.black_44));
        ImageView backButton = findViewById(R.id.iv_close);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        backButton.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_manual;
    }

    @Override
    protected ScanOperationView createView() {
        return this;
    }

    /**
     * Left empty: this screen reacts only to showCode and showScanResult.
     */
    @Override
    public void onScanFinished() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                // Focus is cleared and the keyboard hidden before leaving, so the soft input does
                // not stay up over the previous screen.
                assetsNumberEdit.clearFocus();
                AppUtils.hideSoftInput(assetsNumberEdit);
                onBackPressed();
                break;
            case R.id.tv_search:
                // The text is sent exactly as typed, without trimming, together with the constant
                // 5 that the presenter takes.
                presenter.queryScanResult(this, assetsNumberEdit.getText().toString(), 5);
                break;
        }
    }

    @Override
    public void showCodes(List<String> codeList) {

    }

    @Override
    public void showCode(String code, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With a null listener the confirm button only dismisses the dialog, leaving the user on
        // this screen to try another number.
        builder.setPositiveButton(getResources().getString(R.string.confirm), null);
        builder.setTitle(code);
        builder.setMessage(message);
        builder.create().show();
    }

    @Override
    public void showScanResult(ScanResultInfo scanResultInfo, int type) {
        // This screen is finished after opening the result, so going back from the result skips
        // the manual entry screen.
        ScanResultMsgActivity.start(this, R.string.manual, scanResultInfo);
        finish();
    }

    @Override
    public void showInOutResult(ScanResuleInOutBean scanResuleInOutBean, int type) {

    }

}

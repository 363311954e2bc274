/*
 * Lets the user edit one text or number value and returns it to the screen that launched it. A
 * caller opens it with start, which packs the current value, title, hint, input type and a number
 * into the Intent. The caller later reads the edited value with getResultValue, which uses the
 * same "req_rsp_key" extra. init reads the extras, builds the title bar, then attaches a watcher
 * that keeps the shared content field in step with the edit field and recolours and enables the
 * save button. onClick trims and returns content on save, or closes on back.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;

public class EditApprovalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mirrors the edit field: the watcher rewrites it on each change and the save tap reads it. It
     * becomes null when the launching Intent lacks the extra, which TextUtils.isEmpty treats as
     * empty.
     */
    private String content = "";
    private String title = "";
    private String hint = "";
    private int inputType = 0;
    private EditText editText;
    private TextView rightView;
    private int number = -1;

    /***
     * @param type 输入类型 0-文本 1-数字
     */
    public static void start(Activity mActivity, String value, String title, String hint, int type, int num, int requestCode) {
        // A null activity makes this do nothing. The requestCode comes back to the caller's
        // onActivityResult.
        if (mActivity == null) return;
        Intent intent = new Intent(mActivity, EditApprovalActivity.class);
        intent.putExtra("req_rsp_key", value);
        intent.putExtra("title", title);
        intent.putExtra("hint", hint);
        intent.putExtra("type", type);
        intent.putExtra("num", num);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null for a null Intent, such as when the screen is left with back and no result is
     * set.
     */
    public static String getResultValue(Intent data) {
        if (data == null) return null;
        return data.getStringExtra("req_rsp_key");
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("req_rsp_key");
            hint = intent.getStringExtra("hint");
            inputType = intent.getIntExtra("type", 0);
            number = intent.getIntExtra("num", -1);
        }

        // Must run before the watcher is attached, because afterTextChanged writes to rightView,
        // which initTitleBar assigns.
        initTitleBar();
        editText = (EditText) findViewById(R.id.et_value);

        // Any type other than 0 or 1 leaves the layout's input type in place.
        switch (inputType) {
            case 0://edit text
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1://number
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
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
                content = s.toString();
                if (TextUtils.isEmpty(content)) {
                    rightView.setTextColor(getResources().getColor(R.color.green_text1));
                    rightView.setEnabled(false);
                } else {
                    rightView.setTextColor(getResources().getColor(R.color.green_text));
                    rightView.setEnabled(true);
                }
            }
        });

        editText.setHint(hint);
        editText.setHintTextColor(getResources().getColor(R.color.black_99));
        // The text is set after the watcher is attached, so afterTextChanged fires and a non-empty
        // starting value enables the save button. An empty start only gets the dimmed colour from
        // initTitleBar.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        }

    }

    private void initTitleBar() {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(title);
        titleTv.setTextColor(getResources().getColor(R.color.black_44));

        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        ivClose.setOnClickListener(this);

        rightView = (TextView) findViewById(R.id.tv_right);
        rightView.setText(getResources().getString(R.string.save));
        rightView.setOnClickListener(this);
        rightView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            rightView.setTextColor(getResources().getColor(R.color.green_text));
        } else {
            rightView.setTextColor(getResources().getColor(R.color.green_text1));
        }

        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_approval;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Focus is cleared and the keyboard hidden before leaving, in the same order
                // submitResult uses.
                editText.clearFocus();
                AppUtils.hideSoftInput(editText);
                onBackPressed();
                break;
            case R.id.tv_right:
                // Re-checks content here, so an empty value is not returned even if the button was
                // never disabled. Trimming strips outer whitespace, e.g. " 5 " is returned as "5".
                if (!TextUtils.isEmpty(content)) {
                    content = content.trim();

                    submitResult();
                }
                break;
        }
    }

    private void submitResult() {
        editText.clearFocus();
        AppUtils.hideSoftInput(editText);
        // The result uses the same key as the request, so getResultValue reads it back.
        Intent data = new Intent();
        data.putExtra("req_rsp_key", content);
        setResult(RESULT_OK, data);
        finish();
    }
}

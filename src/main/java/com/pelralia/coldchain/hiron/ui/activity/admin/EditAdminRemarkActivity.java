/*
 * A one-field text editor opened for a result. start packs the title, current text and hint into
 * the intent, and init puts them on screen. Only the complete button sets a result, sending the
 * trimmed text under the same "remark" key that getRemark reads. The back icon calls onBackPressed
 * without a result, so the caller gets RESULT_CANCELED and keeps its old text.
 */
package com.pelralia.coldchain.hiron.ui.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;

/**
 * Edits a free text (a remark): the title and hint are the caller's; "complete" returns RESULT_OK
 * with "remark" at the caller's request code, back leaves it unchanged.
 */
public class EditAdminRemarkActivity extends BaseActivity implements View.OnClickListener {

    private EditText remarkEdit;

    public static void start(Activity activity, String title, String remark, String hint, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, EditAdminRemarkActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("remark", remark);
            intent.putExtra("hint", hint);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A null intent gives null instead of throwing.
     */
    public static String getRemark(Intent intent) {
        return intent == null ? null : intent.getStringExtra("remark");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_admin_remark;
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
    protected void init(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ImageView back = findViewById(R.id.iv_close);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.icon_back);
        back.setOnClickListener(this);
        TextView done = findViewById(R.id.tv_right);
        done.setText(R.string.complete);
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
        remarkEdit = findViewById(R.id.et_remark);
        remarkEdit.setHint(getIntent().getStringExtra("hint"));
        // The hint shows only while the text is empty, for example when the caller passed a null
        // or empty remark.
        remarkEdit.setText(getIntent().getStringExtra("remark"));
    }

    @Override
    public void onClick(View v) {
        // tv_right and iv_close are the only views given this listener, so the else branch handles
        // the back icon.
        if (v.getId() == R.id.tv_right) {
            // The text is trimmed, so input of only spaces comes back as "".
            setResult(RESULT_OK, new Intent().putExtra("remark", remarkEdit.getText().toString().trim()));
            finish();
        } else {
            onBackPressed();
        }
    }
}

/*
 * Edits a remark: the field is pre-filled from the "approvalOpinion" extra, and the action button
 * returns the edited text to the caller under "Remarks_KEY" with RESULT_OK. The close icon goes
 * back without setting a result. The screen has no presenter, and its ApprovalActionView callback
 * does nothing.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.activity.approval.presenter.ApprovalProcessPresenter;
import com.pelralia.coldchain.hiron.ui.activity.approval.view.ApprovalActionView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.StringUtils;

/**
 * desc: 备注修改
 */
public class ApprovalRemarksActivity extends BaseActivity implements View.OnClickListener, ApprovalActionView {

    private EditText opinionEdit;
    /**
     * Incoming remark text; null when the extra is absent.
     */
    private String remarks;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_remarks;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return asView();
    }

    /**
     * Returns null, which createPresenter passes on, so this screen works without a presenter.
     */
    protected ApprovalProcessPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    protected ApprovalActionView asView() {
        return null;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        loadIntentExtras();
        initTitleBar();
        findViewById(R.id.actionBtn).setOnClickListener(this);
        opinionEdit = (EditText) findViewById(R.id.opinionEt);
        // A null or empty remark leaves the field blank. Otherwise the cursor goes after the last
        // character; for example, a 5-character remark gives selection 5.
        if (!StringUtils.isNullOrEmpty(remarks)) {
           opinionEdit.setText(remarks);
            opinionEdit.setSelection(remarks.length());
        }
    }

    private void loadIntentExtras() {
        remarks = getIntent().getStringExtra("approvalOpinion");
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.approval_remarks));
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.actionBtn) {
            Intent intent = new Intent();
            // A field the user cleared comes back as an empty string, not null.
            intent.putExtra("Remarks_KEY", opinionEdit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.iv_close) {
            // No setResult is called on this path, so the caller receives RESULT_CANCELED.
            onBackPressed();
        }
    }

    @Override
    public void showActionResult(boolean success, String errorMsg) {

    }
}

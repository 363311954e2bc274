/*
 * Collects an opinion for agreeing (status 1) or rejecting (status 2) an approval and submits it
 * through ApprovalProcessPresenter.submitApproval. The status comes from the intent and sets both
 * the title and whether an empty opinion may be saved. A TextWatcher keeps a character counter and
 * the save button's state in step with the text. On a successful submit, the screen returns
 * RESULT_OK to ApprovalDetialActivity, which then closes as well.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

/**
 * desc: 审批操作
 */
public class ApprovalOpinionActivity extends BaseActivity implements View.OnClickListener, ApprovalActionView {

    private EditText opinionEdit;
    private TextView countView;
    /**
     * opinion holds the latest text from the watcher and is read again on save. titleText is the
     * agree or reject title chosen from approvalStatus.
     */
    private String opinion, titleText;
    private TextView saveView;
    private String approvalId;
    /**
     * Value 1 means agree; any other value is treated as a rejection when choosing the title. It
     * defaults to 1 when the extra is missing.
     */
    private int approvalStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_opinion;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return asView();
    }

    protected ApprovalProcessPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new ApprovalProcessPresenter();
    }

    protected ApprovalActionView asView() {
        return this;
    }

    /**
     * Request code 1 matches the case handled in ApprovalDetialActivity.onActivityResult.
     */
    public static void start(BaseActivity activity, String id, int approvalStatus) {
        Intent intent = new Intent(activity, ApprovalOpinionActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("approvalStatus", approvalStatus);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void showActionResult(boolean success, String errorMsg) {
        if (!success) {
            showToast(errorMsg);
        } else {
            //返回详情也需更新
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // Extras go first because initTitleBar and updateSaveButton both read approvalStatus.
        loadIntentExtras();
        initTitleBar();
        countView = (TextView) findViewById(R.id.tv_count);
        opinionEdit = (EditText) findViewById(R.id.opinionEt);
        opinionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length against 40; for example, 12 characters show
                // "12/40", and empty text shows "0/40".
                opinion = editable.toString();
                if (TextUtils.isEmpty(opinion)) {
                    countView.setText("0/40");
                } else {
                    countView.setText(opinion.length() + "/40");
                }
                updateSaveButton();
            }
        });
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        approvalId = intent.getStringExtra("id");
        approvalStatus = intent.getIntExtra("approvalStatus", 1);
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleText = getResources().getString(approvalStatus == 1 ? R.string.sure_agreed : R.string.sure_rejected);
        titleView.setText(titleText);
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.tv_right);
        saveView.setText(getResources().getString(R.string.save));
        saveView.setOnClickListener(this);
        saveView.setVisibility(View.VISIBLE);
        // This runs before any typing, while opinion is still null, so a reject screen opens with
        // save greyed out and not clickable.
        updateSaveButton();
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void updateSaveButton() {
        // Save is only disabled when rejecting with status 2 and an empty opinion. For agreeing it
        // is always enabled, and so is any status other than 1 or 2.
        if (TextUtils.isEmpty(opinion) && approvalStatus == 2) {
            saveView.setTextColor(getResources().getColor(R.color.green_text1));
            saveView.setClickable(false);
        } else {
            saveView.setTextColor(getResources().getColor(R.color.green_text));
            saveView.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            //内置结束按钮return
            onBackPressed();
        } else if (id == R.id.tv_right) {
            // The text is read straight from the field at click time rather than trusting the last
            // watcher update.
            opinion = opinionEdit.getText().toString();
            // Every status except 1 needs an opinion. A status such as 3 with empty text leaves
            // save enabled, but clicking it only shows the hint toast.
            if (TextUtils.isEmpty(opinion) && approvalStatus != 1) {
                showToast(getString(R.string.approval_opinion_hint));
            } else {
                ((ApprovalProcessPresenter) presenter).submitApproval(this, approvalId, approvalStatus, opinion);
            }
        }
    }
}

/*
 * Lets the user change their password. Every keystroke in either field reruns
 * refreshCompleteState, which enables the complete button only when the MD5 of the old input
 * matches the password stored in UserSession and the new input passes PasswordValidator. Leaving a
 * field shows a toast if its non-empty text fails the same test. Pressing complete sends the new
 * password through PasswordPresenter, and the result comes back through showPasswordResult. On
 * success, the session's stored hash is updated only after the confirmation dialog answers, and
 * then the screen closes.
 */
package com.pelralia.coldchain.hiron.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.PasswordValidator;
import com.pelralia.coldchain.hiron.ui.activity.mine.presenter.PasswordPresenter;
import com.pelralia.coldchain.hiron.ui.activity.mine.view.PasswordView;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.ItemInputPwd;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements
        View.OnClickListener, PasswordView{

    /**
     * Checked only locally against the session's stored hash; its text is never sent to the
     * presenter.
     */
    private ItemInputPwd oldPwdInput;
    private ItemInputPwd newPwdInput;
    /**
     * Its enabled state is set by refreshCompleteState on each text change in either field.
     */
    private TextView completeButton;

    /**
     * There is no null check here: a null context throws when startActivity is called.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UpdatePasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitle();

        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);

        oldPwdInput = findViewById(R.id.iip_old_pwd);
        // Keystrokes only recompute the button state; the mismatch toast waits for onEditFinished,
        // so no warning appears on each keystroke.
        oldPwdInput.setEditListener(new ItemInputPwd.EditListener() {
            @Override
            public void onTextChanged() {
                refreshCompleteState();
            }

            @Override
            public void onEditFinished() {
                String oldPwdInputContent = oldPwdInput.getValue();
                // The session keeps the password as an MD5 hash, so the input is hashed before
                // comparing; an empty field skips the warning.
                if (!TextUtils.isEmpty(oldPwdInputContent) && !UserSession.getInstance().getPassword().equals(
                        AppUtils.md5(oldPwdInputContent))) {
                    Toast.makeText(UpdatePasswordActivity.this, getResources().getString(
                            R.string.mine_old_password_not), Toast.LENGTH_SHORT).show();
                }
            }
        });

        newPwdInput = findViewById(R.id.iip_new_pwd);
        newPwdInput.setEditListener(new ItemInputPwd.EditListener() {
            @Override
            public void onTextChanged() {
                refreshCompleteState();
            }

            @Override
            public void onEditFinished() {
                String newPwdInputContent = newPwdInput.getValue();
                // An empty new password is not flagged here; only non-empty text that the
                // validator rejects produces a toast.
                if (!TextUtils.isEmpty(newPwdInputContent) && !PasswordValidator.isValid(newPwdInputContent)) {
                    Toast.makeText(UpdatePasswordActivity.this, getResources().getString(
                            R.string.mine_new_password_not), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initTitle(){
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.modify_password));
        tvTitle.setTextColor(getResources().getColor(R.color.black_44));

        ImageView ivClose = findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        ivClose.setOnClickListener(this);

        View view = findViewById(R.id.in_title);
        view.setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * 更新完成按钮的状态
     */
    private void refreshCompleteState() {
        // Both checks rerun on every change, so editing either field can disable the button again.
        // Example: a correct old password with a new one the validator rejects leaves the button
        // disabled.
        boolean enabled = UserSession.getInstance().getPassword().equals(AppUtils.md5(oldPwdInput.getValue()))
                && PasswordValidator.isValid(newPwdInput.getValue());
        completeButton.setEnabled(enabled);
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    protected PasswordPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new PasswordPresenter();
    }

    @Override
    public void showPasswordResult(boolean success, String errMsg) {
        if(success){
            ConfirmDialog.showMessage(this, getResources().getString(
                    R.string.update_success),
                    new ConfirmDialog.ResultListener() {
                @Override
                public void onResult(int which, boolean value) {
                    // The field is read again at this moment, so the stored hash comes from
                    // whatever text the new-password field holds when the dialog answers.
                    UserSession.getInstance().setPassword(AppUtils.md5(newPwdInput.getValue()));
                    UpdatePasswordActivity.this.finish();
                }
            });

        }else {
            // On failure only errMsg is shown; both inputs are left as they are.
            Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    protected PasswordView getView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_complete:
                ((PasswordPresenter) presenter).updatePassword(this, newPwdInput.getValue());
                break;
            case R.id.iv_close:
                // After onBackPressed, focus is cleared and the soft keyboard is hidden for each
                // password field in turn.
                onBackPressed();
                oldPwdInput.clearFocus();
                AppUtils.hideSoftInput(oldPwdInput);
                newPwdInput.clearFocus();
                AppUtils.hideSoftInput(newPwdInput);
                break;
        }
    }
}

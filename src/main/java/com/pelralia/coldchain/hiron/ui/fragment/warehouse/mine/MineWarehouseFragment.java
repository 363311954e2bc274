/*
 * Shows the signed-in user's profile screen, with name and company from the session and a list of
 * entries that each start another activity. The fragment has neither presenter nor view callback;
 * its work happens in initView, the click handler and onHiddenChanged. Logging out asks for
 * confirmation, then clears the session, calls the app's finishAllActivities and starts the login
 * screen. The account entry only appears when the session allows adding accounts.
 */
package com.pelralia.coldchain.hiron.ui.fragment.warehouse.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.app.MyApp;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminListActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalMattersActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.AboutActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.FeedBackActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.MessageActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.UpdatePasswordActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.KeyboardUtils;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.MessageBadgeTextItem;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;

public class MineWarehouseFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Returns null because nothing on this screen goes through a presenter.
     */
    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_warehouse_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.tv_login_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(v, null);
                // The dialog needs a host activity, so a tap while the fragment is detached does
                // nothing.
                if (getActivity() != null) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), getResources().getString(R.string.dialog_login_out_title), 1, new ConfirmDialog.ResultListener() {
                        @Override
                        public void onResult(int key, boolean isOk) {
                            // Cancelling leaves the session untouched.
                            if (!isOk) {
                                return;
                            }

                            //清除用户信息
                            UserSession.getInstance().clear();
                            // The session is cleared before the activities are finished and the
                            // login screen is started, so the login screen starts without the old
                            // user.
                            MyApp.getInstance().finishAllActivities();
                            LoginActivity.start(getContext());
                        }
                    });
                    dialog.show();
                }
            }
        });

        ((TextView) view.findViewById(R.id.tv_name)).setText(StringUtils.emptyIfNull(UserSession.getInstance().getUserName()));
        ((TextView) view.findViewById(R.id.tv_company)).setText(StringUtils.emptyIfNull(UserSession.getInstance().getCompany()));

        // The item is a badge widget given a fixed value here, and its taps are routed to the
        // message list through onClick.
        MessageBadgeTextItem messageItem = (MessageBadgeTextItem) view.findViewById(R.id.mit_message);
        messageItem.setOnClickListener(this);
        messageItem.setValue(90);
        View accountItem = view.findViewById(R.id.mit_account);
        // Hidden with GONE when the session does not allow adding accounts, so it takes no space
        // and cannot be tapped.
        accountItem.setVisibility(UserSession.getInstance().isAddAccount() ? View.VISIBLE : View.GONE);
        accountItem.setOnClickListener(this);
        view.findViewById(R.id.mit_approval).setOnClickListener(this);
        MessageTextItem feedBackItem = (MessageTextItem) view.findViewById(R.id.mit_feed_back);
        feedBackItem.setOnClickListener(this);
        MessageTextItem updatePassworditem = (MessageTextItem) view.findViewById(R.id.mit_change_pwd);
        updatePassworditem.setOnClickListener(this);
        MessageTextItem aboutTextItem = (MessageTextItem) view.findViewById(R.id.mit_about);
        aboutTextItem.setOnClickListener(this);
    }

    /**
     * initView runs once, so when a hidden fragment is shown again the name and company are read
     * again from the session. A null view, before creation or after destruction, is skipped.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            if (getView() == null) {
                return;
            }
            ((TextView) getView().findViewById(R.id.tv_name)).setText(StringUtils.emptyIfNull(UserSession.getInstance().getUserName()));
            ((TextView) getView().findViewById(R.id.tv_company)).setText(StringUtils.emptyIfNull(UserSession.getInstance().getCompany()));
        }
    }

    @Override
    public void onClick(View v) {
        // Routes each entry by view id to its activity. Ids not listed, including the logout
        // button, which has its own listener, fall through and do nothing.
        switch (v.getId()) {
            case R.id.mit_about:
                AboutActivity.start(getActivity());
                break;
            case R.id.mit_approval:
                ApprovalMattersActivity.start(getActivity());
                break;
            case R.id.mit_message:
                MessageActivity.start(getActivity());
                break;
            case R.id.mit_account:
                AdminListActivity.start(getActivity());
                break;
            case R.id.mit_feed_back:
                FeedBackActivity.start(getActivity());
                break;
            case R.id.mit_change_pwd:
                UpdatePasswordActivity.start(getActivity());
        }

    }


}

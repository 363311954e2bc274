/*
 * Hosts the approval lists as two tabs over a pager, built by ApprovalMattersAdapter. The person
 * type read from UserSession picks the tab labels. It also decides whether the title bar offers
 * adding a new approval, which is shown only for type 1. Results for request codes 8 and 9 are
 * passed on to whichever of the two list fragments exist. setFirstTabTitle lets a caller put a
 * waiting count on the first tab.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.CustomViewPager;

/*
* desc:审批事宜
*/
public class ApprovalMattersActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private ApprovalMattersAdapter adapter;
    /**
     * This is the user's person type from the session, not the type of an approval. The value 1
     * gets the add button and the undone/done labels.
     */
    private int approvalType;

    /** Opened from the mine page's approval row. */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ApprovalMattersActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_approval_matters;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // This screen has no presenter or MVP view of its own; the list pages live in
        // ApprovalListFragment instances.
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        // Must be set before initTitleBar and initViewPager, because both branch on it.
        approvalType = UserSession.getInstance().getPersonType();
        initTitleBar();
        initViewPager();
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getResources().getString(R.string.warehouse_approval_matters));
        titleView.setTextColor(getResources().getColor(R.color.black_44));
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        closeView.setVisibility(View.VISIBLE);
        closeView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        closeView.setOnClickListener(this);
        //添加 顶部新增审批为只有业务员存在
        if (approvalType == 1) {
            TextView tvRight = (TextView) findViewById(R.id.tv_right);
            tvRight.setText(getResources().getString(R.string.approval_add));
            tvRight.setTextColor(getResources().getColor(R.color.green_text));
            tvRight.setOnClickListener(this);
            tvRight.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initViewPager() {
        adapter = new ApprovalMattersAdapter(this, approvalType, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);

        // setupWithViewPager creates one tab per adapter page, labelled by getPageTitle.
        // MODE_FIXED gives the two tabs equal width.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_right) {
            // The right-hand text is only visible and clickable for type 1, so only those users
            // reach this branch.
            ApprovalAddActivity.start(ApprovalMattersActivity.this);
        }
    }
    //未审批修改
    public void setFirstTabTitle(int approvalCount) {
        // Tab 0 shows the unapproval label with the count waiting, e.g. "未审批(2)". getTabAt(0)
        // exists only after initViewPager has built the tabs.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        // Tab 0 always gets the unapproval label here, even for type 1 users whose first tab
        // started as warehouse_undone. A count of zero or less shows the bare label with no
        // brackets.
        String titleUnapproval = getResources().getString(R.string.warehouse_unapproval);
        tab.setText(approvalCount > 0 ? titleUnapproval + "(" + approvalCount + ")" : titleUnapproval);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 8 and 9 share the same handling; 9 is the code
                // ApprovalDetialActivity.start uses.
                case 8 :
                //审批详情
                case 9 :

                    // A fragment is null until the pager has instantiated it. Each existing
                    // fragment receives the same request code, result code and data.
                    if (adapter.getFirstFragment() != null) {
                        adapter.getFirstFragment().onActivityResult(requestCode, resultCode, data);
                    }
                    if (adapter.getSecondFragment() != null) {
                        adapter.getSecondFragment().onActivityResult(requestCode, resultCode, data);
                    }
                    break;

                default:
                    break;
            }
        }
    }
}

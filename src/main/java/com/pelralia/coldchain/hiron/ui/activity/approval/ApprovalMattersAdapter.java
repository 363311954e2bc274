/*
 * Supplies the two pages of the approval-matters pager, each an ApprovalListFragment created with
 * page type 0 or 1. The tab labels depend on the person type passed to the constructor. The
 * adapter keeps references to the page 0 and page 1 fragments so the activity can forward activity
 * results to them. It refreshes those references in instantiateItem, so they also cover fragments
 * restored by the FragmentManager.
 */
package com.pelralia.coldchain.hiron.ui.activity.approval;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.ui.fragment.approval.ApprovalListFragment;

public class ApprovalMattersAdapter extends FragmentPagerAdapter {
    /**
     * Maps pager position to the type passed to ApprovalListFragment.newInstance: position 0 gets
     * 0, position 1 gets 1.
     */
    private int[] pageTypes = {
            0,
            1,
    };
    //审批有几种_业务员和经理
    private int approvalType;
    /**
     * Always holds two labels, so getCount is always 2.
     */
    private String[] titles;
    private Context context;
    private Fragment firstFragment;
    private Fragment secondFragment;

    public ApprovalMattersAdapter(Context context, int approvalType, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.approvalType = approvalType;
        //经理和业务员对应两种状态
        if (approvalType == 1) {
            titles = new String[]{context.getResources().getString(R.string.warehouse_undone),
                    context.getResources().getString(R.string.warehouse_done)};
        } else {
            //经理_正常 职位 titles[0]_未审批 titles[1]_已审批
            titles = new String[]{context.getResources().getString(R.string.warehouse_unapproval),
                    context.getResources().getString(R.string.warehouse_approval)};
        }

    }

    public Fragment getFirstFragment() {
        return firstFragment;
    }

    public Fragment getSecondFragment() {
        return secondFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager has no fragment for
        // that position. Fragments restored after recreation never pass through here; their
        // fields are set in instantiateItem.
        if (position == 0) {
            firstFragment = ApprovalListFragment.newInstance(pageTypes[position]);
            return firstFragment;
        } else if (position == 1) {
            secondFragment = ApprovalListFragment.newInstance(pageTypes[position]);
            return secondFragment;
        }
        return ApprovalListFragment.newInstance(pageTypes[position]);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both new and restored pages pass here, so the result of an approval reaches them.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (position == 0) {
            firstFragment = fragment;
        } else if (position == 1) {
            secondFragment = fragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the number of labels.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every branch returns titles[position], so which labels appear is decided only in the
        // constructor.
        if (approvalType != 1) {
            if (position == 0) {
                return titles[position];
            } else {
                return titles[position];
            }
        }

        return titles[position];
    }
}

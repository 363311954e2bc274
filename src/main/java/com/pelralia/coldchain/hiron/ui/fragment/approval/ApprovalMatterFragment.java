/*
 * Hosts approval tabs: a CustomViewPager whose pages come from ApprovalMattersAdapter, linked to a
 * TabLayout. onCreateView inflates the layout, finds both widgets and calls initViewPager.
 * initViewPager builds the adapter from the user's person type and this fragment's child fragment
 * manager, disables paging and ties the tabs to the pager. onActivityResult forwards each result
 * to the child pages.
 */
package com.pelralia.coldchain.hiron.ui.fragment.approval;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalMattersAdapter;
import com.pelralia.coldchain.hiron.widget.CustomViewPager;

public class ApprovalMatterFragment extends Fragment {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private View rootView;
    private ApprovalMattersAdapter adapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)    {
        rootView=inflater.inflate(R.layout.fragment_warehouse, container, false);
        tabLayout=(TabLayout)rootView.findViewById(R.id.tabLayout);
        viewPager=(CustomViewPager)rootView.findViewById(R.id.viewPager);
        initViewPager();

        return  rootView;
    }
    private void  initViewPager()   {
        // The tab set depends on the user type at creation. The pages are this fragment's children.
        adapter =new ApprovalMattersAdapter(getContext(), UserSession.getInstance().getPersonType(),getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPagingEnabled(false);
        tabLayout.setupWithViewPager(viewPager);
        // MODE_FIXED spreads the tabs evenly across the width instead of letting them scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /** The host hands on an approval's result (code 9): both tabs reload. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each page gets every result and decides for itself; ApprovalListFragment, for one,
        // reacts only to RESULT_OK with code 8 or 9.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Shows device lists by type in a ViewPager with matching tabs, plus a search field that hands off
 * to SearchDeviceActivity instead of filtering in place. The pager's adapter keeps the child
 * DeviceListFragments in its fragments list, one for each page position. This fragment reaches
 * into that list to reset a page's search text when the page is selected, and to refresh the
 * current page when the fragment is shown again.
 */
package com.pelralia.coldchain.hiron.ui.fragment.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.TabLayoutUtils;
import com.pelralia.coldchain.hiron.hairong_yili.R;
import com.pelralia.coldchain.hiron.ui.activity.device.SearchDeviceActivity;
import com.pelralia.coldchain.hiron.ui.adapter.viewpager.DeviceTypeAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.ui.fragment.device.view.DeviceListView;

public class DeviceFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private DeviceTypeAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private EditText searchEdit;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    protected DeviceListView newView() {
        return null;
    }

    @Override
    protected BaseView createView() {
        return newView();
    }

    @Override
    protected int getLayoutId() {
        return com.pelralia.coldchain.hiron.R.layout.fragment_device;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        searchEdit = (EditText) rootView.findViewById(R.id.et_search);
        // Focus on the field is the trigger for search, so no text is typed into it on this
        // screen.
        searchEdit.setHint(getString(com.pelralia.coldchain.hiron.R.string.search_device_hint));
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    openSearch();
                }
            }
        });
        TextView cancelTv = (TextView) rootView.findViewById(com.pelralia.coldchain.hiron.R.id.tv_cancel);
        // Cancel is hidden because searching happens in SearchDeviceActivity, not on this screen.
        cancelTv.setVisibility(View.GONE);

        initTabs(rootView);
    }

    private void initTabs(View rootView) {
        // getChildFragmentManager ties the page fragments to this fragment's lifecycle.
        adapter = new DeviceTypeAdapter(getContext(), getChildFragmentManager(), "");
        viewPager = (ViewPager) rootView.findViewById(com.pelralia.coldchain.hiron.R.id.vp_device_detail);
        tabLayout = (TabLayout) rootView.findViewById(com.pelralia.coldchain.hiron.R.id.tab_layout);
        // Hiding the tab strip still leaves the pager and its swipe navigation working.
        if(AppUtils.shouldHideTabs()){
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Padding is adjusted after setupWithViewPager, because that call creates the tabs from
        // the adapter's pages.
        TabLayoutUtils.adjustTabPadding(getContext(), tabLayout);
    }

    private void openSearch(){
        // Focus is cleared first, so tapping the field again after returning fires onFocusChange
        // with hasFocus true and reopens search.
        searchEdit.clearFocus();
        AppUtils.hideSoftInput(searchEdit);
        SearchDeviceActivity.start(getActivity(), "" );
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        reloadCurrentPage();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void reloadCurrentPage() {
        int position = viewPager.getCurrentItem();
        // Assumes adapter.fragments holds a fragment for every pager position; a position with no
        // entry throws.
        DeviceListFragment fragment = adapter.fragments.get(position);
        // setSearchText reloads only when the page's current text is not already empty, so a page
        // that was never filtered is not reloaded here.
        fragment.setSearchText("");
        searchEdit.clearFocus();
        AppUtils.hideSoftInput(searchEdit);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            int position = viewPager.getCurrentItem();
            // Runs when a hide or show transaction shows this fragment again; refreshList skips a
            // page whose view has not been set up yet.
            DeviceListFragment fragment = adapter.fragments.get(position);
            fragment.refreshList();
        }
    }
}

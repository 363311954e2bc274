/*
 * One page of devices filtered by a state value and a search text, both read from the arguments
 * that newInstance stores. RefreshHelper drives the list: a refresh or load-more calls
 * DeviceListPresenter.loadDevices. The presenter answers through showDevices, which replaces or
 * appends rows and toggles the empty view. A refresh starts when the view is built, on every
 * onStart, whenever the page becomes visible to the user, and when setSearchText receives a
 * different text.
 */
package com.pelralia.coldchain.hiron.ui.fragment.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.device.FreezerDevice;
import com.pelralia.coldchain.hiron.ui.activity.device.DeviceDetailActivity;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.customize.DeviceListAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.ui.fragment.device.presenter.DeviceListPresenter;
import com.pelralia.coldchain.hiron.ui.fragment.device.view.DeviceListView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.List;

public class DeviceListFragment extends BaseFragment implements DeviceListView {

    private int state;
    private String searchText = "";

    private RefreshHelper refreshHelper;
    private EmptyView emptyView;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // The presenter comes from the newPresenter hook, and the refresh callbacks cast it back
        // to DeviceListPresenter, so any override must return that type.
        return newPresenter(savedInstanceState);
    }

    protected DeviceListPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new DeviceListPresenter();
    }

    @Override
    protected BaseView createView() {
        return asDeviceListView();
    }

    protected DeviceListView asDeviceListView() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_list;
    }

    public static DeviceListFragment newInstance(int state, String searchText) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putString("searchText", searchText);
        DeviceListFragment fragment = new DeviceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        readArguments();

        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_layout);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is built with the state read by readArguments just above, which is why that
        // call must come first in initView.
        final DeviceListAdapter adapter = new DeviceListAdapter(state);
        recyclerView.setAdapter(adapter);

        emptyView = (EmptyView) rootView.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setVisibility(View.GONE);

        refreshHelper = new RefreshHelper(refreshLayout, recyclerView) {
            // Both callbacks send the current searchText and state; here the last argument is
            // false, so showDevices appends the next rows.
            @Override
            public void onLoadMore() {
                ((DeviceListPresenter) presenter).loadDevices(DeviceListFragment.this, searchText, "", "", "", state, false);
            }

            // true makes showDevices replace all rows with the new result.
            @Override
            public void onRefresh() {
                ((DeviceListPresenter) presenter).loadDevices(DeviceListFragment.this, searchText, "", "", "", state, true);
            }
        };
        refreshHelper.refresh();

        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemLongClick(Object item) {
                ignore((FreezerDevice) item);
            }

            @Override
            public void onItemClick(Object item) {
                openDetail((FreezerDevice) item);
            }

            public void openDetail(FreezerDevice device) {
                // The detail screen gets the asset number and a flag that is true only when state
                // is 1.
                DeviceDetailActivity.start(getActivity(), device.getAssetNumber(), state == 1);
            }

            public void ignore(FreezerDevice device) {

            }
        });
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // newInstance always stores both keys; if searchText were absent, getString would
            // return null, and setSearchText tolerates that.
            state = arguments.getInt("state");
            searchText = arguments.getString("searchText");
        } else {
            // Without arguments the page defaults to state 1 with no search text.
            state = 1;
            searchText = "";
        }
    }

    @Override
    public void showDevices(List<FreezerDevice> list, boolean refresh, String hint) {
        // For example, a refresh that returns 0 devices empties the helper and shows the empty
        // view, while a load-more that returns 0 after 20 rows keeps the 20 rows and hides it.
        if (refresh) {
            refreshHelper.setData(list);
        } else {
            refreshHelper.appendData(list);
        }
        updateEmptyHint(hint);
    }

    /**
     * A non-empty hint replaces the empty view's hint; otherwise the previous hint stays. The
     * empty view shows only when the helper holds no rows.
     */
    private void updateEmptyHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            emptyView.setHint(hint);
        }
        emptyView.setVisibility(refreshHelper.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public void setSearchText(String searchText) {
        // An unchanged text returns early, so repeated calls with the same text send no request.
        // refreshHelper is used here without a null check, so this must only be called after
        // initView has run.
        if(this.searchText != null && this.searchText.equals(searchText)){
            return;
        }
        this.searchText = searchText;
        refreshHelper.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads the list, for example when the user returns from the detail screen.
        refreshList();
    }

    public void refreshList(){
        // refreshHelper is null until initView has run, and setUserVisibleHint or DeviceFragment's
        // onHiddenChanged can call this before then.
        if(refreshHelper != null){
            refreshHelper.refresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            refreshList();
        }
    }
}

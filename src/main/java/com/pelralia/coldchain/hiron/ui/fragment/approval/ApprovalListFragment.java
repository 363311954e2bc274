/*
 * Shows one tab of approvals as a pull-to-refresh list that loads more when scrolled. newInstance
 * stores the list type in the arguments. initView finds the views, then setupViews reads the
 * person type from UserSession, builds the adapter for that role and list type, opens the detail
 * screen on a tap and sets up a RefreshHelper whose two callbacks call loadData. loadData hands
 * this fragment, the refresh flag, role and list type to ApprovalListPresenter. showData replaces,
 * appends or clears the rows, and results with code 8 or 9 force a fresh load.
 */
package com.pelralia.coldchain.hiron.ui.fragment.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalBean;
import com.pelralia.coldchain.hiron.hairong_yili.R;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalDetialActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalMattersActivity;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.ui.fragment.approval.presenter.ApprovalListPresenter;
import com.pelralia.coldchain.hiron.ui.fragment.approval.view.ApprovalListView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;
import com.pelralia.coldchain.hiron.session.UserSession;

public class ApprovalListFragment extends BaseFragment implements ApprovalListView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;

    private RefreshHelper refreshHelper;

    private ApprovalListAdapter adapter;


    private int role;
    private int listType;


    /**
     * Both hooks delegate to protected methods, so a subclass can supply another presenter or view
     * by overriding buildPresenter or provideView.
     */
    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return buildPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return provideView();
    }

    /**
     * The key must match the one setupViews reads; the value becomes listType, which is passed to
     * the adapter and to every presenter load.
     */
    public static ApprovalListFragment newInstance(int adapterType) {
        ApprovalListFragment fragment = new ApprovalListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("WHICH_ADAPTER", adapterType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        emptyView = (EmptyView) rootView.findViewById(R.id.empty);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        // setupViews runs after all three lookups because it uses each of these views.
        setupViews();
    }

    protected ApprovalListPresenter buildPresenter(@Nullable Bundle savedInstanceState) {
        return new ApprovalListPresenter();
    }

    private void setupViews() {
        // Role comes from the session, not the arguments, so it reflects the user signed in when
        // the view is built.
        role = UserSession.getInstance().getPersonType();
        listType = getArguments().getInt("WHICH_ADAPTER");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ApprovalListAdapter(role,listType);
        recyclerView.setAdapter(adapter);
        // A tap opens ApprovalDetialActivity with the item's id and the same role this list was
        // built with.
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemLongClick(Object data) {
                onLongClickBean((ApprovalBean.ListBean)data);
            }

            @Override
            public void onItemClick(Object data) {
                openDetail((ApprovalBean.ListBean)data);
            }

            public void openDetail(ApprovalBean.ListBean data){
                ApprovalDetialActivity.start(getActivity(),data.getId(),role);
            }

            public void onLongClickBean(ApprovalBean.ListBean bean){}
        });
        // Refresh and load-more differ only in the flag passed to loadData; showData's refresh
        // flag then chooses between replacing and appending.
        refreshHelper = new RefreshHelper(swipeRefreshLayout, recyclerView) {
            @Override
            public void onLoadMore() {
                loadData(false);
            }

            @Override
            public void onRefresh() {
                loadData(true);
            }
        };
        // The empty view starts hidden; only showData shows it, on an error or on an empty
        // refreshed page.
        emptyView.setVisibility(View.GONE);
        // Kept last, so anything it sets off finds the adapter, listener and refreshHelper already
        // created.
        refreshHelper.refresh();
    }

    /**
     * The cast holds as long as buildPresenter returns an ApprovalListPresenter; role and listType
     * are the values fixed in setupViews.
     */
    private void loadData(boolean refresh) {
        ((ApprovalListPresenter) presenter).loadApprovalList(this, refresh,role,listType);
    }


    @Override
    public void showData(ApprovalBean bean, Boolean refresh,String error) {
        // An error takes priority over any data: the hint shows the error and setData(null) clears
        // the rows, whether the call was a refresh or a load-more.
        if (error != null && !TextUtils.isEmpty(error)) {
            emptyView.setHint(error);
            emptyView.setVisibility(View.VISIBLE);
            refreshHelper.setData(null);
        } else {
            emptyView.setVisibility(View.GONE);
            // A refresh replaces the rows and shows the empty view for a zero-length page; a
            // load-more appends and leaves the empty view hidden even when the page has no items.
            if (refresh) {
                refreshHelper.setData(bean.getList());
                if(bean.getList().size()==0){
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Only non-role-1 users on tab 0 update the first tab title with the total count.
                // Only ApprovalMattersActivity has that title (the warehouse home's page does not).
                if(role!=1&&listType==0&&getActivity() instanceof ApprovalMattersActivity){
                    ((ApprovalMattersActivity)getActivity()).setFirstTabTitle(bean.getCount());
                }
            } else {
                refreshHelper.appendData(bean.getList());
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results with request code 8 or 9 reload, and they use the refresh flag,
        // so the rows are replaced rather than appended.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 8:
                case 9:
                    loadData(true);
                    break;
                default:
                    break;
            }
        }

    }
    @Override
    protected int getLayoutId() {
        return com.pelralia.coldchain.hiron.R.layout.fragment_warehouse_approval_list;
    }
    protected ApprovalListView provideView() {
        return this;
    }
}

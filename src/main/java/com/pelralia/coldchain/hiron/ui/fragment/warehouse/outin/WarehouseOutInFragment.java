/*
 * Lists warehouse outbound or inbound records, chosen by the type argument: type 2 means outbound
 * and any other value means inbound. initView reads the type, builds the title bar and the list,
 * then triggers a refresh. The refresh helper calls the presenter for the first page or the next
 * page, and the presenter answers through showRecords. The title bar's right button opens the add
 * screen for the matching direction, and a successful result for request codes 1 or 2 reloads the
 * list from the first page.
 */
package com.pelralia.coldchain.hiron.ui.fragment.warehouse.outin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseOutInBean;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd.WarehouseInAddActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd.WarehouseOutAddActivity;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper;
import com.pelralia.coldchain.hiron.ui.base.BaseFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;

import java.util.List;

public class WarehouseOutInFragment extends BaseFragment implements View.OnClickListener,WarehouseOutInView {

    /**
     * Read from the arguments in initView and passed unchanged to the adapter, the title bar and
     * every presenter call.
     */
    private int type;
    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        return getViewCallback();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_warehouse_outin;
    }

    /**
     * Storing the type in the arguments lets it survive the system recreating the fragment, which
     * a constructor parameter would not.
     */
    public static WarehouseOutInFragment newInstance(int type) {
        WarehouseOutInFragment fragment = new WarehouseOutInFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Must run before the title bar and list are built, since both read type; the arguments
        // are only set when the fragment comes from newInstance.
        type=getArguments().getInt("type");
        initTitleBar(view);
        initRecyclerView(view);
        // Called last because refreshHelper only exists after initRecyclerView has run.
        refreshHelper.refresh();

    }
    private RefreshHelper refreshHelper;
    private EmptyView emptyView;
    private void initRecyclerView(View view) {
        emptyView = (EmptyView) view.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        // Hidden until the first page arrives, so it does not flash before loading.
        emptyView.setVisibility(View.GONE);
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view.findViewById(R.id.srl_layout);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new WarehouseOutInRecordAdapter(type));
        // A refresh asks the presenter for the first page and a load-more asks for the next one,
        // both with this fragment as lifecycle owner.
        refreshHelper = new RefreshHelper(layout, recyclerView) {
            @Override
            public void onLoadMore() {
                ((WarehouseOutInPresenter) presenter).loadRecords(WarehouseOutInFragment.this, false,type);
            }

            @Override
            public void onRefresh() {
                ((WarehouseOutInPresenter) presenter).loadRecords(WarehouseOutInFragment.this, true,type);
            }
        };
    }

    private void initTitleBar(View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(type == 2 ? R.string.warehouse_out:R.string.warehouse_in));
        tvTitle.setTextColor(getResources().getColor(R.color.black_44));
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setTextColor(getResources().getColor(R.color.green_text));
        tvRight.setText(getResources().getString(type == 2 ? R.string.warehouse_out_add:R.string.warehouse_in_add));
        tvRight.setOnClickListener(this);
        view.findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));

    }

    /**
     * Separate factory so that a subclass can supply another presenter; createPresenter delegates
     * here.
     */
    protected WarehouseOutInPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new WarehouseOutInPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_right) {
            if (type==2){
                WarehouseOutAddActivity.Companion.start(getActivity());
            }else{
                WarehouseInAddActivity.Companion.start(getActivity());
            }
        }
    }

    @Override
    public void showRecords(List<WarehouseOutInBean.ListBean> records, boolean isRefresh, String toastMessage) {
        // The presenter passes an empty string on success, so any non-empty message marks a failed
        // request.
        if (toastMessage == null || TextUtils.isEmpty(toastMessage)) {
            if (isRefresh) {
                refreshHelper.setData(records);
                // The empty view shows for an empty first page and hides for one with rows.
                emptyView.setVisibility(records == null || records.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                refreshHelper.appendData(records);
            }
        } else {
            refreshHelper.appendData(null); // ends the spinner; the rows stay
            // The message text replaces the empty view's hint, and the view is shown even if rows
            // are present.
            emptyView.setHint(toastMessage);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected WarehouseOutInView getViewCallback() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode){
                case 1:
                case 2:
                    // Hidden before reloading so the old message does not stay up while the first
                    // page is fetched again; showRecords shows it again for an empty result.
                    emptyView.setVisibility(View.GONE);
                    ((WarehouseOutInPresenter) presenter).loadRecords(this, true,type);
                    break;
            }
        }
    }
}

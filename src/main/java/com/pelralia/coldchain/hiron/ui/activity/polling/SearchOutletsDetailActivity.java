/*
 * start passes a type, an outlet id and an outlet name as extras. init titles the screen with the
 * name and loads the outlet's devices once. The type extra, defaulting to 1, goes both to the
 * adapter and to the request, so rows are drawn for the same type that was queried. The response
 * fills the adapter and toggles the empty view, and errors go to FreezerDetailPresenter.onError.
 * Row taps come back through this class as the adapter's listener.
 */
package com.pelralia.coldchain.hiron.ui.activity.polling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.cloud.rxlifecycle.event.LifecycleEvent;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.Result;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsDetail;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.polling.presenter.FreezerDetailPresenter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.ui.fragment.polling.adapter.SearchOutletsDetailAdapter;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * An outlet's devices (device/listInspection) as SearchOutletsDetailAdapter rows; type 2 lists the
 * devices with a temperature sensor and shows it. A tap on an inspected device opens its last
 * inspection report.
 */
public class SearchOutletsDetailActivity extends BaseActivity<BasePresenter, BaseView> implements OnItemActionListener<SearchOutletsDetail> {
    /**
     * Created in init with the intent's type; setData is called on it once, when the response
     * arrives.
     */
    private SearchOutletsDetailAdapter adapter;
    /**
     * Shown only when the loaded list leaves the adapter with no rows.
     */
    private EmptyView emptyView;

    /**
     * The extra keys "type", "outletsId" and "name" must match the keys read back in init.
     */
    public static void start(Context context, int type, String outletsId, String outletsName) {
        context.startActivity(new Intent(context, SearchOutletsDetailActivity.class)
                .putExtra("type", type).putExtra("outletsId", outletsId).putExtra("name", outletsName));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_polling_device_state;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
        ImageView back = findViewById(R.id.iv_close);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.icon_back);
        back.setOnClickListener(v -> onBackPressed());
        emptyView = findViewById(R.id.empty);
        RecyclerView list = findViewById(R.id.rv_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A missing type extra falls back to 1, here and in the request below.
        adapter = new SearchOutletsDetailAdapter(getIntent().getIntExtra("type", 1));
        adapter.setOnItemActionListener(this);
        list.setAdapter(adapter);
        // No loading indicator is shown for this call. The result comes back on the main thread
        // and is dropped once the activity is destroyed. On failure, onError's return value is
        // ignored, so the list simply stays as it was.
        RetrofitUtil.createService(PollingService.class)
                .searchOutletsDetail(MyRequest.searchOutletsDetail(getIntent().getIntExtra("type", 1), getIntent().getStringExtra("outletsId"), 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HttpResult<Result<SearchOutletsDetail>>>bindUntilEvent(LifecycleEvent.DESTROY))
                .subscribe(result -> {
                    // When the response has no data object, null is passed on as the list, and
                    // SearchOutletsDetailAdapter.setData receives null.
                    adapter.setData(result.getData() == null ? null : result.getData().getList());
                    // The check uses the adapter's count after setData: a list of 0 devices shows
                    // the empty view, and any row hides it.
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }, e -> FreezerDetailPresenter.onError(this, e));
    }

    @Override
    public void onItemClick(SearchOutletsDetail item) {
        // Only an inspected device with a non-empty inspection id opens a report; a tap on any
        // other row does nothing.
        if (item.isInspection() && !TextUtils.isEmpty(item.getInspectionId())) {
            PollingFreezerDetailActivity.start(this, item.getInspectionId());
        }
    }

    /**
     * Long presses are ignored; the method is here because OnItemActionListener declares it.
     */
    @Override
    public void onItemLongClick(SearchOutletsDetail item) {
    }
}

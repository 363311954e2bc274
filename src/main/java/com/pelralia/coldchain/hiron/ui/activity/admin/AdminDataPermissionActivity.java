/*
 * Shows a fixed two-item list of data-permission choices and returns the one tapped to the caller.
 * A caller opens it with start, passing the current sort id, which is handed to the adapter. A tap
 * or long tap puts the chosen State into the result intent under "state" and finishes with
 * RESULT_OK; the caller reads it back with getState. No presenter or view is created, so all work
 * stays inside the activity.
 */
package com.pelralia.coldchain.hiron.ui.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.ui.activity.polling.adapter.DeviceStateAdapter;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class AdminDataPermissionActivity extends BaseActivity implements View.OnClickListener {

    private EmptyView emptyView;
    private DeviceStateAdapter adapter;
    /**
     * Starts with request code 9, so the caller's onActivityResult must match on 9 to pick up the
     * choice. Nothing is started when activity is null.
     */
    public static void start(Activity activity, int stateSort) {
        if (activity != null) {
            Intent intent = new Intent(activity, AdminDataPermissionActivity.class);
            intent.putExtra("stateSort", stateSort);
            activity.startActivityForResult(intent, 9);
        }
    }
    /**
     * Returns 0 both when the intent is null and when it lacks the "stateSort" extra.
     */
    public static int getStateSort(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra("stateSort", 0);
    }
    /**
     * Reads the parcelable that selectState put under "state". Returns null for a null intent, for
     * example when the user backed out without choosing.
     */
    public static State getState(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableExtra("state");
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
        initTitle();
        initList();
    }

    private void initTitle() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.data_permission));
        tv_title.setTextColor(getResources().getColor(R.color.black_44));
        ImageView img = findViewById(R.id.iv_close);
        img.setVisibility(View.VISIBLE);
        img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        img.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initList() {
        RecyclerView recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<State> states = new ArrayList<>();
        // The string array must hold at least two entries. Ids 2 and 3 are paired with its first
        // and second labels, in that order.
        String[] stateStr = getResources().getStringArray(R.array.admin_data_permission);
        states.add(new State(2, stateStr[0]));
        states.add(new State(3, stateStr[1]));
        // The sort id comes from the launching intent, so it is 0 when start was not given one.
        adapter = new DeviceStateAdapter(this, getStateSort(getIntent()), states);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                selectState((State) item);
            }

            // A long press behaves exactly like a tap: both select and finish.
            @Override
            public void onItemLongClick(Object item) {
                selectState((State) item);
            }
            private void selectState(State selectedState) {
                Intent intent = new Intent();
                intent.putExtra("state", selectedState);
                // finishWithResult always receives a non-null intent here, so a selection always
                // ends with RESULT_OK.
                finishWithResult(intent);
            }
            private void previewState(State selectedState) {
            }
        });
        emptyView = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        // The list is built locally and always has two items, so the empty view stays hidden.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_data_permission;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            onBackPressed();
        }
    }
    /**
     * A non-null intent reports RESULT_OK with that data; null reports RESULT_CANCELED. In both
     * cases the activity finishes.
     */
    private void finishWithResult(Intent data) {
        if (data != null) {
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

}

/*
 * A picker screen that shows a list of State items and returns the tapped one to its caller. It
 * runs in two modes. With startLoginType, the isLoginType flag makes it build a three-item list
 * from a resource array. With startWithList or startWithListForResult, the list and a title travel
 * in the intent. The intent's stateSort is handed to the adapter, and the choice comes back under
 * "state", read with getState. No presenter or view is created.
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
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;

import java.util.ArrayList;
import java.util.List;

public class AdminLoginTypeActivity extends BaseActivity implements View.OnClickListener {
    private EmptyView emptyView;
    private DeviceStateAdapter adapter;
    /**
     * Uses request code 7 and passes no list. With isLoginType set, initList builds its own items
     * and ignores any "list" extra.
     */
    public static void startLoginType(Activity activity, int stateSort) {
        if (activity != null) {
            Intent intent = new Intent(activity, AdminLoginTypeActivity.class);
            intent.putExtra("stateSort", stateSort);
            intent.putExtra("isLoginType", true);
            activity.startActivityForResult(intent, 7);
        }
    }
    /**
     * Always uses request code 7; startWithListForResult does the same with a caller-chosen code.
     */
    public static void startWithList(Activity activity, int stateSort, ArrayList<State> stateList, String title) {
        if (activity != null) {
            Intent intent = new Intent(activity, AdminLoginTypeActivity.class);
            intent.putExtra("stateSort", stateSort);
            intent.putExtra("title",title);
            intent.putParcelableArrayListExtra("list", stateList);
            activity.startActivityForResult(intent, 7);
        }
    }
    public static void startWithListForResult(Activity activity, int stateSort, ArrayList<State> stateList, String title,int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, AdminLoginTypeActivity.class);
            intent.putExtra("stateSort", stateSort);
            intent.putExtra("title",title);
            intent.putParcelableArrayListExtra("list", stateList);
            activity.startActivityForResult(intent, requestCode);
        }
    }
    /**
     * Returns null for a null intent or one without a "list" extra.
     */
    public static ArrayList<State> getStateList(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getParcelableArrayListExtra("list");
    }
    /**
     * Returns an empty string for a null intent, but getStringExtra gives null when the intent
     * lacks "title". initTitle passes either case through StringUtils.isNullOrEmpty before using
     * it.
     */
    public static String getTitle(Intent intent) {
        if (intent == null) {
            return "";
        }
        return intent.getStringExtra("title");
    }
    public static int getStateSort(Intent intent) {
        if (intent == null) {
            return 0;
        }
        return intent.getIntExtra("stateSort", 0);
    }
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
        // When the check reports the title empty, the screen falls back to the admin_login_type
        // string. Otherwise it shows the caller's title.
        tv_title.setText(StringUtils.isNullOrEmpty(getTitle(getIntent())) ?
                getResources().getString(R.string.admin_login_type) : getTitle(getIntent()));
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
        // The intent's list is taken first and is replaced entirely when the login-type flag is
        // set.
        List<State> states = getStateList(getIntent());
        if(getIntent().getBooleanExtra("isLoginType",false)){
            states=new ArrayList<>();
            // The array must hold at least three labels. Ids 2, 1 and 3 are paired with labels 0,
            // 1 and 2, so the rows appear in the order 2, 1, 3.
            String[] stateStr = getResources().getStringArray(R.array.admin_login_type_state);
            states.add(new State(2, stateStr[0]));
            states.add(new State(1, stateStr[1]));
            states.add(new State(3, stateStr[2]));
        }
        // The stateSort from the launching intent is handed to the adapter, defaulting to 0 when
        // absent.
        adapter = new DeviceStateAdapter(this, getStateSort(getIntent()), states);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                selectState((State) item);
            }

            @Override
            public void onItemLongClick(Object item) {
                // A long press selects the item just as a tap does.
                selectState((State) item);
            }
            private void selectState(State selectedState) {
                Intent intent = new Intent();
                intent.putExtra("state", selectedState);
                // The intent built here is never null, so the caller always gets RESULT_OK after a
                // tap.
                finishWithResult(intent);
            }
            private void previewState(State selectedState) {
            }
        });
        emptyView = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setVisibility(View.GONE);
    }
    @Override
    protected int getLayoutId() {
        // Shares the polling device-state layout, which must contain rv_message, the title views
        // and the empty view looked up here.
        return R.layout.activity_polling_device_state;
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            onBackPressed();
        }
    }
    /**
     * A non-null intent reports RESULT_OK with that data; null reports RESULT_CANCELED. Either way
     * the screen finishes.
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

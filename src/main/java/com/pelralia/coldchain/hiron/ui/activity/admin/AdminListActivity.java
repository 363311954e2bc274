/*
 * Lists administrator accounts with pull-to-refresh and paging, and lets the user add, edit,
 * delete or reset the password of an entry. The activity is its own AdminListView. RefreshHelper's
 * onRefresh and onLoadMore call AdminListPresenter.loadAdmins with the current searchText, and the
 * presenter answers through onDataLoaded, onAdminDeleted and onPasswordReset. Focusing the search
 * box opens SearchAdminActivity instead of allowing typing here. A result with request code 1 and
 * RESULT_OK sets searchText and reloads. The long-pressed admin is kept in selectedAdmin so the
 * confirm dialog's callback knows which account to act on.
 */
package com.pelralia.coldchain.hiron.ui.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.admin.Admin;
import com.pelralia.coldchain.hiron.ui.activity.admin.adapter.AdminListAdapter;
import com.pelralia.coldchain.hiron.ui.activity.admin.presenter.AdminListPresenter;
import com.pelralia.coldchain.hiron.ui.activity.admin.view.AdminListView;
import com.pelralia.coldchain.hiron.ui.activity.common.SearchActivity;
import com.pelralia.coldchain.hiron.ui.adapter.refresh.RefreshHelper;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.widget.EmptyView;
import com.pelralia.coldchain.hiron.widget.ItemInputSearch;
import com.pelralia.coldchain.hiron.widget.OnItemActionListener;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;

import java.util.List;

public class AdminListActivity extends BaseActivity implements View.OnClickListener,AdminListView,ConfirmDialog.ResultListener {

    /**
     * This is the filter passed to every load. It stays null until a search result arrives or a
     * clear sets it to an empty string.
     */
    private String searchText;
    private EditText searchEditText;
    private TextView cancelText;
    private EmptyView emptyView;
    private RefreshHelper refreshHelper;
    /**
     * Set on every long press before a dialog is shown, and read later in onResult. It therefore
     * always refers to the last long-pressed row.
     */
    private Admin selectedAdmin;

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        // Delegates to the protected newPresenter so a subclass can supply another presenter. The
        // rest of the class casts the presenter field to AdminListPresenter, so the replacement
        // must be one.
        return newPresenter(savedInstanceState);
    }

    @Override
    protected BaseView createView() {
        // Returns this through the overridable getView, because the activity itself implements
        // AdminListView.
        return getView();
    }

    public static void start(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, AdminListActivity.class);
            activity.startActivity(intent);
        }
    }
    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        initTitle();
        ItemInputSearch itemInputSearch = findViewById(R.id.iis_search);
        itemInputSearch.setEditListener(new ItemInputSearch.SearchListener() {
            @Override
            public void onTextChanged() {

            }

            @Override
            public void onSearch(String str) {

            }

            @Override
            public void onCancel() {

            }

            // Clearing the box drops the filter to an empty string and reloads the first page. The
            // other search callbacks do nothing here.
            @Override
            public void onClear() {
                searchText = "";
                reload();
            }
        });
        searchEditText = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        searchEditText.setHint(getString(R.string.search_admin_hint));
        // Focus never leads to typing on this screen. Gaining focus immediately hands off to the
        // search activity.
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openSearch();
                }
            }
        });
        cancelText = findViewById(R.id.tv_cancel);
        cancelText.setVisibility(View.GONE);
        findViewById(R.id.ll_search_root).setBackgroundColor(getResources().getColor(R.color.gray_bg));
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.srl_layout);
        RecyclerView recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AdminListAdapter adapter = new AdminListAdapter();
        adapter.setOnItemActionListener(new OnItemActionListener() {
            @Override
            public void onItemClick(Object item) {
                onAdminClick((Admin) item);
            }

            @Override
            public void onItemLongClick(Object item) {
                showMenu((Admin) item);
            }

            private void showMenu(Admin admin) {
                selectedAdmin = admin;
                // The row's menu index picks the action. 0 opens the editor with the admin's id, 1
                // asks to confirm deletion, and 2 asks to confirm a password reset; any other
                // value does nothing. The ints 1 and 2 given to ConfirmDialog are the type values
                // that onResult checks.
                switch (admin.getMenuIndex()) {
                    case 0:
                        //跳入编辑页
                        EditAdminActivity.start(AdminListActivity.this, admin.getId());
                        break;
                    case 1:
                        new ConfirmDialog(AdminListActivity.this, getResources().getString(R.string.admin_dialog_delete_title),
                                1, AdminListActivity.this,
                                getResources().getString(R.string.delete)).show();
                        break;
                    case 2:
                        new ConfirmDialog(AdminListActivity.this, getResources().getString(R.string.admin_dialog_reset_password_title),
                                2, AdminListActivity.this,
                                getResources().getString(R.string.admin_dialog_reset_password_name)).show();
                        break;
                    default:
                        break;
                }
            }
            private void onAdminClick(Admin admin) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Both callbacks pass the current searchText. The third argument is false on refresh and
        // true on load-more, and the presenter reports back through onDataLoaded.
        refreshHelper = new RefreshHelper(swipeRefreshLayout, recyclerView) {
            @Override
            public void onRefresh() {
                ((AdminListPresenter) presenter).loadAdmins(AdminListActivity.this, searchText, false);

            }

            @Override
            public void onLoadMore() {
                ((AdminListPresenter) presenter).loadAdmins(AdminListActivity.this, searchText, true);
            }
        };
        emptyView = findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        emptyView.setVisibility(View.GONE);
    }

    private void initTitle() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getResources().getString(R.string.account_manage));
        tv_title.setTextColor(getResources().getColor(R.color.black_44));
        ImageView img = findViewById(R.id.iv_close);
        img.setVisibility(View.VISIBLE);
        img.setImageDrawable(getResources().getDrawable(R.mipmap.icon_back));
        img.setOnClickListener(this);
        TextView add = findViewById(R.id.tv_right);
        add.setText(getResources().getString(R.string.btn_add));
        add.setOnClickListener(this);
        add.setVisibility(View.VISIBLE);
        add.setTextColor(getResources().getColor(R.color.green_text));
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void openSearch() {
        // Focus is cleared before leaving. The focus listener fires only on a change, so a field
        // that stayed focused would not reopen the search screen on the next tap.
        searchEditText.clearFocus();
        AppUtils.hideSoftInput(searchEditText);
        // Opens the search screen with empty starting text, not the current searchText.
        SearchAdminActivity.start(this, "");
    }

    /**
     * The hint is replaced only when a non-empty text is given; otherwise the previous hint stays.
     * Visibility follows the helper's count, so this must run after setData or appendData. For
     * example, an empty first page makes the count 0 and shows the empty view.
     */
    private void updateEmptyView(String text) {
        if (!TextUtils.isEmpty(text)) {
            emptyView.setHint(text);
        }
        emptyView.setVisibility(refreshHelper.getCount() > 0 ? View.GONE : View.VISIBLE);
    }
    /**
     * The list refreshes every time the activity becomes visible, including on return from the
     * editor or the search screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        refreshHelper.refresh();
    }

    protected AdminListPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new AdminListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_list;
    }

    protected AdminListView getView() {
        return this;
    }
    @Override
    public void onClick(View v) {
        // The back icon acts like the system back key. The right-hand "add" text opens the editor
        // with an empty id.
        int id = v.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            EditAdminActivity.start(this, "");
        }
    }
    @Override
    public void onResult(int type, boolean confirmed) {
        if (!confirmed) {
            return;
        }
        if (type == 2) {
            ((AdminListPresenter) presenter).resetPassword(this, selectedAdmin);
        } else if (type == 1) {
            ((AdminListPresenter) presenter).deleteAdmin(this, selectedAdmin);
        }
    }
    @Override
    public void onDataLoaded(List<Admin> admins, boolean clearBefore, String emptyHint) {
        // A true clearBefore replaces the list, as on a refresh; false appends a further page. The
        // empty view is updated afterwards in either case.
        if (clearBefore) {
            refreshHelper.setData(admins);
        } else {
            refreshHelper.appendData(admins);
        }
        updateEmptyView(emptyHint);
    }
    @Override
    public void onAdminDeleted(boolean refresh) {
        // The list reloads only when the presenter asks for it.
        if (refresh) {
            reload();
        }
    }
    @Override
    public void onPasswordReset(boolean success) {
        if (success) {
            // A failed reset shows nothing here; only success brings up the confirmation message.
            ConfirmDialog.showMessage(this, getResources().getString(R.string.admin_dialog_reset_password_success_title));
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled. The returned text is shown in the field
        // and used as the filter for the reload.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            searchText = SearchActivity.getSearchText(data);
            searchEditText.setText(searchText);
            reload();
        }
    }

    /**
     * Clearing focus and hiding the keyboard before refresh keeps the focus listener armed.
     * refresh then reaches onRefresh, which loads the first page with searchText.
     */
    private void reload() {
        searchEditText.clearFocus();
        AppUtils.hideSoftInput(searchEditText);
        refreshHelper.refresh();
    }

}

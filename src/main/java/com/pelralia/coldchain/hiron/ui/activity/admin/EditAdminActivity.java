/*
 * Builds one account bean on screen and sends it to the server. init first loads the role list.
 * For an add it then shows the defaults; for an edit it loads the account and shows that instead.
 * Each picker screen returns to onActivityResult, which writes the pick into the bean and then
 * calls showChoices to redraw the labels from the bean. Area picking chains region, then province,
 * then city through the same method. save reads the text boxes into the bean only after its checks
 * pass, then runs the uniqueness call and, inside its answer, the add or edit call.
 */
package com.pelralia.coldchain.hiron.ui.activity.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.data.bean.admin.EditAdmin;
import com.pelralia.coldchain.hiron.data.bean.admin.Option;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.service.AdminService;
import com.pelralia.coldchain.hiron.ui.base.BaseActivity;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.util.PasswordValidator;
import com.pelralia.coldchain.hiron.util.StringUtils;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;

import java.util.ArrayList;
import java.util.List;

import static com.pelralia.coldchain.hiron.ui.activity.admin.presenter.AdminListPresenter.call;
import static com.pelralia.coldchain.hiron.ui.activity.admin.presenter.AdminListPresenter.service;

/**
 * Adds an account (adminId "") or edits one: the form over the keys MyRequest.addAdmin/editAdmin
 * send. Role, area (region, then province, then city), login type, data permission and remark are
 * picked on their own screens. Saving checks the name is unique first; on edit an empty password
 * keeps the old one.
 */
public class EditAdminActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the pickers this screen starts itself. onActivityResult also matches the
     * literal codes 7 and 9 for the login-type and data-permission results, so these values must
     * not take 7 or 9.
     */
    private static final int ROLE = 10, REGION = 11, PROVINCE = 12, CITY = 13, REMARK = 14;
    /**
     * Index i holds the value sent for the i-th entry of the matching string array, so reordering
     * an array means reordering this one too.
     */
    private static final int[] LOGIN_TYPES = {2, 1, 3}, DATA_PERMISSIONS = {2, 3}; // in the order of their string arrays

    /**
     * The bean that save sends. On edit, show() swaps in the loaded bean, which drops the defaults
     * init set on this one.
     */
    private EditAdmin admin = new EditAdmin();
    /**
     * Stays empty until getAdminRole answers. Until then the role label stays blank and the role
     * picker offers no rows.
     */
    private List<Option> roles = new ArrayList<>();
    private EditText nameEdit, pwdEdit, realNameEdit, phoneEdit, emailEdit;
    private MessageTextItem roleItem, areaItem, loginTypeItem, permissionItem, remarkItem;

    public static void start(Activity activity, String adminId) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, EditAdminActivity.class).putExtra("adminId", adminId));
        }
    }

    /**
     * An empty id means add mode. emptyIfNull makes a missing extra, or start(activity, null),
     * count as an add.
     */
    private String adminId() {
        return StringUtils.emptyIfNull(getIntent().getStringExtra("adminId"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_admin;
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
        ((TextView) findViewById(R.id.tv_title)).setText(adminId().isEmpty() ? R.string.admin_add : R.string.admin_edit);
        ImageView back = findViewById(R.id.iv_close);
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.mipmap.icon_back);
        back.setOnClickListener(this);
        TextView save = findViewById(R.id.tv_right);
        save.setText(R.string.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
        findViewById(R.id.in_title).setBackgroundColor(getResources().getColor(R.color.white));
        nameEdit = findViewById(R.id.et_name);
        pwdEdit = findViewById(R.id.et_pwd);
        realNameEdit = findViewById(R.id.et_real_name);
        phoneEdit = findViewById(R.id.et_phone);
        emailEdit = findViewById(R.id.et_email);
        roleItem = findViewById(R.id.mit_role);
        areaItem = findViewById(R.id.mit_area);
        loginTypeItem = findViewById(R.id.mit_login_type);
        permissionItem = findViewById(R.id.mit_data_permission);
        remarkItem = findViewById(R.id.mit_remark);
        for (View v : new View[]{roleItem, areaItem, loginTypeItem, permissionItem, remarkItem}) {
            v.setOnClickListener(this);
        }
        // New-account defaults: login type index 0 (2) and data permission index 1 (3).
        admin.setId(adminId());
        admin.setLoginType(LOGIN_TYPES[0]);
        admin.setDataPermission(DATA_PERMISSIONS[1]);
        if (!adminId().isEmpty()) {
            pwdEdit.setHint(R.string.admin_pwd_keep_hint);
        }
        // Roles load before the account so that showChoices can turn the loaded roleId into a
        // name. If this call fails, a toast shows and the edit load never starts, so the form
        // stays empty.
        call(this, service().getAdminRole(MyRequest.getAdminRole()), list -> {
            roles = list == null ? new ArrayList<Option>() : list;
            if (adminId().isEmpty()) {
                showChoices();
            } else {
                call(this, service().getAdmin(MyRequest.basicRequestById(adminId())), this::show, null);
            }
        }, null);
    }

    /**
     * The password box is never filled. On edit it stays empty unless typed, and save then sends
     * an empty password.
     */
    private void show(EditAdmin loaded) {
        admin = loaded;
        nameEdit.setText(admin.getName());
        realNameEdit.setText(admin.getRealName());
        phoneEdit.setText(admin.getPhone());
        emailEdit.setText(admin.getEmail());
        showChoices();
    }

    /**
     * Rebuilds every picker label from the bean, so it must run after any change to the bean. The
     * role label is cleared first and set only when some role's id equals roleId, so an unknown id
     * shows blank.
     */
    private void showChoices() {
        roleItem.setValue("");
        for (Option role : roles) {
            if (role.getId().equals(admin.getRoleId())) {
                roleItem.setValue(role.getName());
            }
        }
        // Null parts become "" but keep their separators. For example, region "A", province "B"
        // and city null show as "A B " with a trailing space.
        areaItem.setValue(TextUtils.join(" ", new String[]{StringUtils.emptyIfNull(admin.getRegion()),
                StringUtils.emptyIfNull(admin.getProvince()), StringUtils.emptyIfNull(admin.getCity())}));
        loginTypeItem.setValue(choice(R.array.admin_login_type_state, LOGIN_TYPES, admin.getLoginType()));
        permissionItem.setValue(choice(R.array.admin_data_permission, DATA_PERMISSIONS, admin.getDataPermission()));
        remarkItem.setValue(admin.getRemark());
    }

    /**
     * Maps a stored value back to its label by its position in sorts. With LOGIN_TYPES, value 3
     * sits at index 2 and gives the third name; a value not listed gives "".
     */
    private String choice(int names, int[] sorts, int sort) {
        for (int i = 0; i < sorts.length; i++) {
            if (sorts[i] == sort) {
                return getResources().getStringArray(names)[i];
            }
        }
        return "";
    }

    /**
     * Option ids are parsed as ints for the picker, so a non-numeric id throws
     * NumberFormatException here.
     */
    private static ArrayList<State> states(List<Option> options) {
        ArrayList<State> states = new ArrayList<>();
        for (Option o : options) {
            states.add(new State(Integer.parseInt(o.getId()), o.getName()));
        }
        return states;
    }

    /** Offers the areas under pId; none left ends the choice. */
    private void pickArea(String pId, int requestCode, int title) {
        // A null or empty child list ends the chain silently. Choosing a region without provinces
        // therefore leaves province and city empty. The picker opens with 0 preselected.
        call(this, service().getAreaList(MyRequest.getAreaList(pId)), list -> {
            if (list != null && !list.isEmpty()) {
                AdminLoginTypeActivity.startWithListForResult(this, 0, states(list), getString(title), requestCode);
            }
        }, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.tv_right) {
            save();
        } else if (id == R.id.mit_role) {
            // Preselects the current role by its numeric id, or 0 when no role is chosen yet.
            int sort = TextUtils.isEmpty(admin.getRoleId()) ? 0 : Integer.parseInt(admin.getRoleId());
            AdminLoginTypeActivity.startWithListForResult(this, sort, states(roles), getString(R.string.admin_role), ROLE);
        } else if (id == R.id.mit_area) {
            // Starts the chain at parent "0". The province and city steps are started from
            // onActivityResult.
            pickArea("0", REGION, R.string.admin_region);
        } else if (id == R.id.mit_login_type) {
            AdminLoginTypeActivity.startLoginType(this, admin.getLoginType());
        } else if (id == R.id.mit_data_permission) {
            AdminDataPermissionActivity.start(this, admin.getDataPermission());
        } else if (id == R.id.mit_remark) {
            EditAdminRemarkActivity.start(this, getString(R.string.admin_remark_title), admin.getRemark(), getString(R.string.admin_remark_hint), REMARK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the bean and labels untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        State state = AdminLoginTypeActivity.getState(data); // both pickers return "state"
        if (requestCode == 7) {
            admin.setLoginType(state.getSort());
        } else if (requestCode == 9) {
            admin.setDataPermission(state.getSort());
        } else if (requestCode == ROLE) {
            admin.setRoleId(String.valueOf(state.getSort()));
        } else if (requestCode == REGION) {
            admin.setRegion(state.getName());
            admin.setProvince("");
            admin.setCity("");
            pickArea(String.valueOf(state.getSort()), PROVINCE, R.string.admin_province);
        } else if (requestCode == PROVINCE) {
            // Only the city is left alone here: it is overwritten, or stays as it was, when the
            // city pick finishes or is cancelled.
            admin.setProvince(state.getName());
            pickArea(String.valueOf(state.getSort()), CITY, R.string.admin_city);
        } else if (requestCode == CITY) {
            admin.setCity(state.getName());
        } else if (requestCode == REMARK) {
            admin.setRemark(EditAdminRemarkActivity.getRemark(data));
        }
        // Runs after every accepted result, including each step of the area chain.
        showChoices();
    }

    /**
     * Checks run in order (name, password, role) and stop at the first failure.
     */
    private void save() {
        String name = nameEdit.getText().toString().trim(), pwd = pwdEdit.getText().toString();
        if (name.isEmpty()) {
            showToast(R.string.admin_name_empty);
        } else if ((adminId().isEmpty() || !pwd.isEmpty()) && !PasswordValidator.isValid(pwd)) {
            showToast(R.string.admin_pwd_invalid);
        } else if (TextUtils.isEmpty(admin.getRoleId())) {
            showToast(R.string.admin_role_empty);
        } else {
            admin.setName(name);
            // Sends the md5 of the typed password, never the plain text. An empty box is sent as
            // "".
            admin.setPwd(pwd.isEmpty() ? "" : AppUtils.md5(pwd));
            admin.setRealName(realNameEdit.getText().toString().trim());
            admin.setPhone(phoneEdit.getText().toString().trim());
            admin.setEmail(emailEdit.getText().toString().trim());
            // The bean already holds the typed values before this check, which is harmless because
            // the next save re-reads them. The save goes ahead only when the answer is exactly
            // TRUE, so null counts as taken.
            call(this, service().checkUnique(MyRequest.checkUnique(name, 1, admin.getId())), unique -> {
                if (!Boolean.TRUE.equals(unique)) {
                    showToast(R.string.admin_name_exists);
                    return;
                }
                AdminService s = service();
                // Chooses add or edit by adminId. On success the screen toasts and closes; on
                // failure a toast shows and the form stays open for another try.
                call(this, adminId().isEmpty() ? s.addAdmin(MyRequest.addAdmin(admin)) : s.editAdmin(MyRequest.editAdmin(admin)), o -> {
                    showToast(R.string.save_success);
                    finish();
                }, null);
            }, null);
        }
    }
}

/*
 * Robolectric tests of account management against the stub server. They cover listing and
 * searching accounts from the mine page, adding an account with the role and area pickers, editing
 * with a taken name refused, and deleting and resetting a password after a confirm dialog. They
 * then sign in to see the server's new state. The private helpers lay out the list so its rows are
 * bound, drive the long-press menu and the confirm dialog, and play each screen started for result
 * by hand, feeding its result back to the caller.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminListActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.EditAdminActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.EditAdminRemarkActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.SearchAdminActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.main.WarehouseMainActivity;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Account management: the server's accounts, searched, added, edited, deleted and reset. */
public class AdminTest extends AppTestBase {

    /**
     * An empty id opens the form for a new account. A real id, such as "2", opens that account's
     * data for editing.
     */
    private static Intent edit(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), EditAdminActivity.class).putExtra("adminId", id);
    }

    private static RecyclerView rows(Activity a) {
        // Measures and lays out the list at a fixed 480×1600 so the adapter's rows get view
        // holders. Without this, findViewHolderForAdapterPosition finds nothing to return.
        RecyclerView list = a.findViewById(R.id.rv_message);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static View row(Activity a, int position) {
        // Throws a NullPointerException if the position has no bound row within the 1600-pixel
        // layout.
        return rows(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(Activity a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.tv_name)).getText().toString();
    }

    private AdminListActivity list(int count) throws Exception {
        AdminListActivity list = launch(AdminListActivity.class, null);
        // count must equal the stub server's account count exactly. The wait fails the test after
        // 10 s if it never does.
        waitUntil(() -> rows(list).getAdapter().getItemCount() == count);
        return list;
    }

    /** Long-presses an account and picks a menu entry (0 edit, 1 delete, 2 reset password). */
    private void menu(Activity list, int position, int entry) {
        // The long press opens an item dialog. clickOnItem picks the entry by index, and idle lets
        // the chosen action run.
        row(list, position).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        idle();
    }

    private void answer(boolean confirm) {
        // The latest dialog must hold both tv_confirm and tv_cancel, which means it must be the
        // app's own confirmation layout.
        tap(ShadowDialog.getLatestDialog().findViewById(confirm ? R.id.tv_confirm : R.id.tv_cancel));
    }

    /** Waits for the screen the caller starts for a result, runs it with what run does, and hands its result back. */
    private void result(Activity caller, int requestCode, Class<? extends Activity> type, java.util.function.Consumer<Activity> run) throws Exception {
        // A one-element array lets the polling lambda hand the start it found back to this method.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        // The request code must match, so that the returned result reaches the caller under the
        // same code it was started with.
        assertEquals(requestCode, started[0].requestCode);
        shadowOf(caller).getNextStartedActivity(); // the same start, kept in the other queue
        // The screen is built from the intent the caller started, so it sees the same extras.
        Activity screen = launch(type, started[0].intent);
        run.accept(screen);
        // Delivers the screen's result code and data to the caller under the original intent, as a
        // finished screen started for result would.
        shadowOf(caller).receiveResult(started[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private void pick(Activity caller, int requestCode, int position) throws Exception {
        // Each picker here is an AdminLoginTypeActivity list, and tapping the row at position
        // chooses that entry.
        result(caller, requestCode, AdminLoginTypeActivity.class, picker -> tap(row(picker, position)));
    }

    private static String value(Activity a, int id) {
        return ((MessageTextItem) a.findViewById(id)).getValue();
    }

    private Activity login(String name, String password) {
        // Grants the storage write permission before the login screen starts, then types the name
        // and password and taps sign-in. Callers read the outcome from a toast or from the next
        // screen started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = launch(LoginActivity.class, null);
        type(login, R.id.et_name, name);
        type(login, R.id.et_pwd, password);
        tap(login.findViewById(R.id.tv_login));
        return login;
    }

    @Test
    public void minePageOpensListSearchedOnServer() throws Exception {
        // Signs in as the stub's admin. Its account list holds three entries, with sales at
        // position 1.
        signIn("admin", "123456");
        UserSession.getInstance().setAddAccount(true); // as admin's sign-in keeps it
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", true));
        tap(home.findViewById(R.id.tab_mine));
        tap(home.findViewById(R.id.mit_account));
        assertEquals(AdminListActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        AdminListActivity list = list(3);
        assertEquals("sales", name(list, 1));
        View searchBox = list.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        assertFalse(searchBox.isFocused()); // its focus opens the search screen: not on entering the list
        searchBox.requestFocus();
        // Focusing the search box starts the search screen under request code 1. The keyword typed
        // there comes back, and the list reloads with the server's single match.
        result(list, 1, SearchAdminActivity.class, search -> {
            type(search, com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search, "李");
            tap(search.findViewById(R.id.tv_search));
        });
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 1);
        assertEquals("sales", name(list, 0));

        // signIn only rewrites the session, so the next list load goes out as sales.
        signIn("sales", "123456"); // not allowed to manage accounts: the server's refusal shows
        AdminListActivity refused = launch(AdminListActivity.class, null);
        TextView empty = refused.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty);
        // The refusal text comes from the server and appears in the list's empty view.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE && "没有账号管理权限".equals(empty.getText().toString()));
    }

    @Test
    public void addedAccountSignsIn() throws Exception {
        signIn("admin", "123456");
        // The login-type field stays empty until the form's data arrive, so a value there marks
        // the form as loaded.
        EditAdminActivity form = launch(EditAdminActivity.class, edit(""));
        waitUntil(() -> !value(form, R.id.mit_login_type).isEmpty());
        type(form, R.id.et_name, "zhao");
        type(form, R.id.et_real_name, "赵六");
        // Saving without a password is refused with a toast that is checked at once, with no wait
        // for the server.
        tap(form.findViewById(R.id.tv_right));
        assertEquals(text(R.string.admin_pwd_invalid), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_pwd, "zhao123");
        tap(form.findViewById(R.id.mit_role));
        // The role picker uses request code 10, and row 2 sets the role that the server later
        // stores as personType 3.
        pick(form, 10, 2);
        assertEquals("仓管", value(form, R.id.mit_role));
        tap(form.findViewById(R.id.mit_area));
        // The area is picked in three steps (region, province, city) under request codes 11, 12
        // and 13. The form joins the three names with spaces.
        pick(form, 11, 0);
        pick(form, 12, 2);
        pick(form, 13, 0);
        assertEquals("华东 浙江 杭州", value(form, R.id.mit_area));
        tap(form.findViewById(R.id.tv_right));
        waitUntil(form::isFinishing);

        // The new account is looked up in the stub store by its name, which shows that the save
        // reached the server.
        Store.User added = server.store().user("zhao");
        assertEquals(3, added.personType);
        assertEquals("杭州", added.city);
        Activity login = login("zhao", "zhao123");
        assertEquals(WarehouseMainActivity.class.getName(), nextStarted(login).getComponent().getClassName()); // a keeper's home
    }

    @Test
    public void editKeepsPasswordAndRefusesTakenName() throws Exception {
        signIn("admin", "123456");
        // Account id 2 is sales. Waiting for its area shows that the server's data have filled the
        // form.
        EditAdminActivity form = launch(EditAdminActivity.class, edit("2"));
        waitUntil(() -> "华东 江苏 南京".equals(value(form, R.id.mit_area)));
        assertEquals("sales", ((TextView) form.findViewById(R.id.et_name)).getText().toString());
        assertEquals("业务员", value(form, R.id.mit_role));
        // The name admin is already taken, so the server refuses the save. The toast must appear
        // and the form must stay open.
        type(form, R.id.et_name, "admin");
        tap(form.findViewById(R.id.tv_right));
        waitUntil(() -> text(R.string.admin_name_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        type(form, R.id.et_name, "sales2");
        type(form, R.id.et_phone, "13900000000");
        tap(form.findViewById(R.id.mit_remark));
        // The remark is edited on its own screen under request code 14, and the typed text is
        // handed back to the form.
        result(form, 14, EditAdminRemarkActivity.class, remark -> {
            type(remark, R.id.et_remark, "南京片区");
            tap(remark.findViewById(R.id.tv_right));
        });
        tap(form.findViewById(R.id.tv_right));
        waitUntil(form::isFinishing);
        // The account is now found under its new name, with the new phone and remark.
        Store.User edited = server.store().user("sales2");
        assertEquals("13900000000", edited.phone);
        assertEquals("南京片区", edited.remark);
        server.store().auth("sales2", Store.md5("123456")); // the empty password field kept it
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        signIn("admin", "123456");
        // Positions: admin at 0, sales at 1, store at 2.
        AdminListActivity list = list(3);
        menu(list, 2, 1);
        // Cancel leaves the account on the server.
        answer(false);
        assertNotNull(server.store().user("store"));
        menu(list, 2, 1);
        answer(true);
        waitUntil(() -> rows(list).getAdapter().getItemCount() == 2);
        assertNull(server.store().user("store"));
        menu(list, 0, 1); // one's own account stays
        answer(true);
        // The server's refusal arrives as a toast, so it is polled for.
        waitUntil(() -> "不能删除当前登录的账号".equals(ShadowToast.getTextOfLatestToast()));

        // A deleted account can no longer sign in, and the login screen reports a wrong password.
        login("store", "123456");
        waitUntil(() -> text(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void resetPasswordAfterConfirm() throws Exception {
        // Gives sales a different password first, so that a later sign-in with 123456 can only
        // succeed if the reset took effect.
        server.store().setPassword("sales", Store.md5("abc789"));
        signIn("admin", "123456");
        AdminListActivity list = list(3);
        menu(list, 1, 2);
        // Menu entry 2 opens the reset confirmation, identified by its title.
        assertEquals(text(R.string.admin_dialog_reset_password_title), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        answer(true);
        // The success dialog follows the confirmation, so the latest dialog is polled until its
        // title is the success title. The null check covers a dialog without tv_title.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView title = d.findViewById(R.id.tv_title);
            return title != null && text(R.string.admin_dialog_reset_password_success_title).equals(title.getText().toString());
        });
        Activity login = login("sales", "123456");
        // Reaching HomeActivity rather than a password error shows that the reset password is the
        // one now in force.
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}

/*
 * Checks the mine tab, and the screens it opens, against the stub server. It covers logout, the
 * message list and its detail and delete, an empty list, a refused session, password change,
 * feedback and the about version. Tests sign in as admin, store or sales, and the stub's data for
 * that user decides what each screen shows. The helpers build explicit intents, lay out lists so
 * their rows exist, read row text, and drive the login screen.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.AboutActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.FeedBackActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.MessageActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.MessageDetailActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.UpdatePasswordActivity;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.widget.ItemInputPwd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine page and what it opens: messages, change password, feedback, about. */
public class MineTest extends AppTestBase {

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Robolectric runs no layout by itself; measuring and laying out at 480x1600 makes holders
     * exist for the first rows, and rows past that height stay null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Takes a row view, unlike the inherited text(int), which reads a string resource.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void minePageIsHomeTabAndOpensMessages() throws Exception {
        signIn("admin", "123456");
        // The isLogin extra is set as it would be after a fresh sign-in.
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class).putExtra("isLogin", true));
        tap(home.findViewById(R.id.tab_mine));
        assertTrue(home.findViewById(R.id.tab_mine).isSelected());
        assertEquals("admin", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());
        tap(home.findViewById(R.id.mit_message));
        assertEquals(MessageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        tap(home.findViewById(R.id.tv_login_out)); // logout asks first
        // The session keeps the user name until the logout dialog is confirmed.
        assertEquals("admin", UserSession.getInstance().getUserName());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // Confirming starts the login screen and clears the session name to an empty string.
        assertEquals("", UserSession.getInstance().getUserName());
    }

    @Test
    public void messagesFromServerOpenDetailAndDelete() throws Exception {
        signIn("admin", "123456");
        MessageActivity messages = launch(MessageActivity.class, null);
        RecyclerView list = messages.findViewById(R.id.rv_message);
        // The stub holds three messages for admin.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("断电报警", text(row(list, 0), R.id.tv_name));
        // bv_num shows the first message's count, "2".
        assertEquals("2", text(row(list, 0), R.id.bv_num));
        tap(row(list, 0));
        Intent open = nextStarted(messages);
        // The message id goes to the detail screen as a string extra.
        assertEquals("1", open.getStringExtra("id"));

        MessageDetailActivity detail = launch(MessageDetailActivity.class, open);
        assertEquals("断电报警", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView details = detail.findViewById(R.id.rv_message);
        // The detail list for message 1 has two entries.
        waitUntil(() -> details.getAdapter().getItemCount() == 2);
        assertEquals("ZC0002 断电", text(row(details, 1), R.id.tv_name));

        // Delete updates the list at once: the count is checked right after the tap, with no wait.
        tap(row(list, 1).findViewById(R.id.tv_delete));
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row is unchanged, and "系统通知" has moved up into row 1.
        assertEquals("断电报警", text(row(list, 0), R.id.tv_name));
        assertEquals("系统通知", text(row(list, 1), R.id.tv_name));
    }

    @Test
    public void noMessagesShowsEmptyAndRefusedSessionSignsInAgain() throws Exception {
        signIn("store", "123456");
        MessageActivity messages = launch(MessageActivity.class, null);
        // The store user has no messages, so the list's empty view becomes visible.
        waitUntil(() -> messages.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.empty).getVisibility() == View.VISIBLE);
        // Signing in as sales with a wrong password leaves a session that the server refuses on
        // the next request.
        signIn("sales", "wrong1");
        MessageActivity refused = launch(MessageActivity.class, null);
        // A refused request sends the user to login and clears the session name.
        assertEquals(LoginActivity.class.getName(), nextStarted(refused).getComponent().getClassName());
        assertEquals("", UserSession.getInstance().getUserName());
    }

    private Activity login(String password) {
        // Storage permission is granted before LoginActivity starts, so login is not held up by a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity login = launch(LoginActivity.class, null);
        type(login, R.id.et_name, "admin");
        type(login, R.id.et_pwd, password);
        tap(login.findViewById(R.id.tv_login));
        // The login activity is returned so the caller can check what it starts or shows.
        return login;
    }

    @Test
    public void passwordChangeIsStoredByServer() throws Exception {
        signIn("admin", "123456");
        UpdatePasswordActivity update = launch(UpdatePasswordActivity.class, null);
        ItemInputPwd old = update.findViewById(R.id.iip_old_pwd), fresh = update.findViewById(R.id.iip_new_pwd);
        View done = update.findViewById(R.id.tv_complete);
        // The check runs on each setValue: a wrong old password (654321) keeps complete disabled.
        old.setValue("654321");
        fresh.setValue("abc789");
        assertFalse(done.isEnabled()); // wrong old password
        old.setValue("123456");
        // A three-character new password is too short even with the right old one.
        fresh.setValue("abc");
        assertFalse(done.isEnabled()); // new one too short
        fresh.setValue("abc789");
        assertTrue(done.isEnabled());
        tap(done);
        // The confirm dialog only appears after the server answers, so the test waits for a dialog
        // that has tv_confirm.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The session stores the MD5 of the new password rather than the plain text.
        assertEquals(AppUtils.md5("abc789"), UserSession.getInstance().getPassword());
        assertTrue(update.isFinishing());

        // The old password is now refused with the password_error toast, and the new one opens
        // HomeActivity.
        login("123456");
        waitUntil(() -> text(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        Activity login = login("abc789");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void feedbackIsStoredByServer() throws Exception {
        signIn("sales", "123456");
        FeedBackActivity feedback = launch(FeedBackActivity.class, null);
        View submit = feedback.findViewById(R.id.tv_submit);
        // Content of only spaces keeps submit disabled.
        type(feedback, R.id.et_content, "  ");
        assertFalse(submit.isEnabled());
        // The text mixes Chinese, spaces, & and =, so it checks that the content reaches the
        // server unchanged through request encoding.
        type(feedback, R.id.et_content, "扫码 too slow & 冷柜=好");
        tap(submit);
        waitUntil(feedback::isFinishing);
        // The server stores exactly one feedback entry, under the signed-in user.
        assertEquals(Collections.singletonList("扫码 too slow & 冷柜=好"), server.store().feedback("sales"));
        assertEquals(text(R.string.feed_back_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersion() {
        // No sign-in is needed; the version text is "版本 1.0".
        AboutActivity about = launch(AboutActivity.class, null);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}

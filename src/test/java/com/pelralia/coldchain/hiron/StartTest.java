/*
 * Robolectric tests that drive the splash, sign-in and home screens against the stub server
 * reached through server.store(). Tests that need a kept session call signIn before launching a
 * screen. Each test then checks the same kinds of outcome: which activity is started next, its
 * isLogin extra, the UserSession fields, the size of the client list, toasts and dialogs, and the
 * login record file written under the app's files directory.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.net.http.GetClients;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.FlushActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, sign-in and the home screen. */
public class StartTest extends AppTestBase {

    /**
     * Runs before each test and grants storage write permission to the whole application rather
     * than to one activity.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The isLogin extra separates arriving straight from a sign-in (true) from arriving with a
     * kept session (false), as the splash and sign-in tests assert.
     */
    private static Intent home(boolean isLogin) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", isLogin);
    }

    /**
     * Reads the file as UTF-8 and returns an empty string while it is absent, so the contains
     * checks inside waitUntil keep polling instead of throwing.
     */
    private static String loginRecord() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hiron");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void splashOpensLoginWithoutSession() throws Exception {
        Activity splash = launch(FlushActivity.class, null);
        assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeWithKeptSession() throws Exception {
        // With credentials already kept, the splash skips the login screen, passes isLogin false,
        // and the client list is expected to hold three entries.
        signIn("admin", "123456");
        Activity splash = launch(FlushActivity.class, null);
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isLogin", true));
        assertEquals(3, GetClients.INSTANCE.getClient().size());
    }

    @Test
    public void signInFillsSessionAndOpensHome() throws Exception {
        Activity login = launch(LoginActivity.class, null);
        TextView button = login.findViewById(R.id.tv_login);
        type(login, R.id.et_name, "sales");
        type(login, R.id.et_pwd, "12345");
        // A five-character password keeps the button disabled and a six-character one enables it;
        // only these two lengths are exercised.
        assertFalse(button.isEnabled());
        type(login, R.id.et_pwd, "123456");
        assertTrue(button.isEnabled());
        tap(button);

        Intent next = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogin", false));
        UserSession session = UserSession.getInstance();
        assertEquals("sales", session.getUserName());
        // The session keeps the MD5 of the password, not the typed text; the real name comes from
        // the stub server's record for the same user.
        assertEquals(AppUtils.md5("123456"), session.getPassword());
        assertEquals(server.store().user("sales").realName, session.getRealName());
        assertEquals(1, session.getPersonType());
        assertEquals(3, GetClients.INSTANCE.getClient().size());
        // After a sign-in, the login record contains the user name followed by "&".
        assertTrue(loginRecord().contains("sales&"));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() throws Exception {
        Activity login = launch(LoginActivity.class, null);
        type(login, R.id.et_name, "admin");
        type(login, R.id.et_pwd, "654321");
        tap(login.findViewById(R.id.tv_login));
        // The toast arrives only after the server replies, hence the wait; afterwards no screen is
        // started and the session password is empty.
        waitUntil(() -> text(R.string.password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", UserSession.getInstance().getPassword());
    }

    @Test
    public void homeSignsInAgainWithKeptSession() throws Exception {
        signIn("admin", "123456");
        Activity home = launch(HomeActivity.class, home(false));
        // Home given a kept session signs in again; the rewritten login record is the only visible
        // sign of that.
        waitUntil(() -> loginRecord().contains("admin&"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void homeWithRefusedSessionReturnsToLogin() throws Exception {
        // The kept password "changed" is refused, so home opens the login screen, finishes itself
        // and leaves the session user name empty.
        signIn("admin", "changed");
        Activity home = launch(HomeActivity.class, home(false));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", UserSession.getInstance().getUserName());
    }

    @Test
    public void newerVersionOffersUpdate() throws Exception {
        signIn("admin", "123456");
        // Publishing version 2 on the server makes home show the update dialog; confirming it
        // starts an ACTION_VIEW intent for the server's download URL.
        server.store().setVersion(2, "2.0");
        Activity home = launch(HomeActivity.class, home(true));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.mine_check_update_yes), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        tap(dialog.findViewById(R.id.tv_confirm));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.store().version().downLoadUrl, browser.getDataString());
    }

    @Test
    public void homeAsksPermissionsAndExitsOnDoubleBack() throws Exception {
        signIn("admin", "123456");
        Activity home = launch(HomeActivity.class, home(true));
        // Home asks for a set of runtime permissions that includes the camera.
        assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast; a second press straight after finishes
        // the activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(text(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}

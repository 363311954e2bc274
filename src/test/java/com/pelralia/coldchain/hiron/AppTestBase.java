/*
 * Base class for the app's Robolectric tests. Each test gets a fresh in-process stub server, and
 * the helpers drive screens on the main looper, running the queued work after every launch, tap
 * and text change so the app reacts before the next assertion. waitUntil polls because server
 * replies come back on other threads and reach the UI only when the looper is idled.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Runs the app under Robolectric against the stub server, started in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port. Its URL is then published as the service.url
        // and files.url system properties.
        server = StubServer.start(0);
        System.setProperty("service.url", server.url());
        System.setProperty("files.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Keeps a session as a sign-in would. */
    protected void signIn(String name, String password) {
        // The session keeps the password in the form AppUtils.md5 gives it, not as typed.
        UserSession.getInstance().setUsername(name);
        UserSession.getInstance().setPassword(AppUtils.md5(password));
    }

    protected <A extends Activity> A launch(Class<A> type, Intent intent) {
        // setup() takes the activity through create, start and resume. Idling then runs whatever
        // those steps posted to the main looper.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller.get();
    }

    protected void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server calls answer on other threads). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Idles the looper and checks the condition every 20 ms for up to 10 s. On timeout the
        // test fails instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The next screen the activity opened, waiting for it. */
    protected Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected void tap(View view) {
        // performClick runs the click listener at once, and idle runs what the listener posted.
        view.performClick();
        idle();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}

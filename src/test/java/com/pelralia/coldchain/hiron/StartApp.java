package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.ui.activity.common.FlushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: runs the app from its launcher against the stub server and drives it with steps read
 * from the file named by -Dsteps (a FIFO for live typing), printing the screen after each step.
 * Steps: tap ID|TEXT, type ID TEXT, row ID INDEX, back, wait MS; '#' starts a comment. See start.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final String EOF = new String("EOF");

    /** An activity on the back stack: its controller, the intent that started it, whether resumed. */
    private static class Screen {
        final ActivityController<? extends Activity> c; final Intent intent; boolean resumed = true;
        Screen(ActivityController<? extends Activity> c, Intent intent) { this.c = c; this.intent = intent; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> stack = new ArrayList<>();
    private int toasts;

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        System.setProperty("service.url", server.url());
        System.setProperty("files.url", server.url());
        System.out.println("stub server at " + server.url());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        try {
            stack.add(new Screen(Robolectric.buildActivity(FlushActivity.class).setup(), null));
            tick(2500);
            show(0, "launch");
            String file = System.getProperty("steps");
            if (file == null) return;
            LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try (BufferedReader in = Files.newBufferedReader(Paths.get(file))) {
                    for (String l; (l = in.readLine()) != null; ) lines.add(l);
                } catch (Exception e) {
                    System.out.println("!! cannot read steps: " + e);
                }
                lines.add(EOF);
            });
            reader.setDaemon(true);
            reader.start();
            int n = 0;
            for (String line; (line = lines.poll()) != EOF; ) {
                if (line == null) {     // the app runs on while we wait for input
                    try { tick(20); } catch (RuntimeException e) { System.out.println("!! " + e); }
                    continue;
                }
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    step(line);
                    tick(300);
                } catch (Throwable e) {
                    System.out.println("!! " + e);
                    for (StackTraceElement s : e.getStackTrace())   // where in the app it failed
                        if (s.getClassName().startsWith("com.pelralia") && !s.getClassName().startsWith(StartApp.class.getName())) System.out.println("     at " + s);
                }
                show(++n, line);
            }
        } finally {
            server.stop();
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": tap(find(line.substring(4).trim())); break;
            case "type": {
                View v = find(w[1]);
                if (!(v instanceof EditText)) v = first(v, EditText.class);
                if (v == null) throw new IllegalArgumentException("no text field in " + w[1]);
                v.requestFocus();
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "row": row(find(w[1]), Integer.parseInt(w[2])); break;
            case "back": {
                Dialog d = dialog();
                if (d != null) { d.dismiss(); break; }
                Activity a = current();
                if (a == null) throw new IllegalStateException("no activity");
                // As a device's back key: activities that take KEYCODE_BACK in onKeyDown see it.
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait": tick(Long.parseLong(w[1])); break;
            default: throw new IllegalArgumentException("unknown step; use tap, type, row, back, wait");
        }
    }

    /** Idles the main looper for ms of real time (advancing its clock as well), following new screens. */
    private void tick(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Opens the activities the app started and drops the finished ones, as a device would. */
    private void follow() {
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);  // they come newest first
        for (Intent i : started) {
            ComponentName c = i.getComponent();
            Class<? extends Activity> type = null;
            try {
                if (c != null && c.getPackageName().equals(app.getPackageName())) type = Class.forName(c.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("-> " + c.getShortClassName() + " is not in this build");
                continue;
            }
            if (type == null) { System.out.println("-> started outside the app: " + i); continue; }
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null && top.resumed) { top.c.pause().stop(); top.resumed = false; }
            stack.add(new Screen(Robolectric.buildActivity(type, i).setup(), i));
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen s = stack.get(k);
            if (!s.c.get().isFinishing()) continue;
            if (s.resumed) s.c.pause().stop();
            s.c.destroy();
            stack.remove(k);
            if (k == stack.size() && k > 0 && !stack.get(k - 1).c.get().isFinishing()) {   // back to the one below
                Screen back = stack.get(k - 1);
                try {   // only if it was started for a result
                    shadowOf(back.c.get()).receiveResult(s.intent, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
                } catch (RuntimeException ignored) {
                }
                back.c.restart().resume();
                back.resumed = true;
            }
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).c.get();
    }

    /** The showing dialog of the current activity (or of no activity). */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        Context c = d.getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c == current() || !(c instanceof Activity) ? d : null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (dialog() != null) roots.add(dialog().getWindow().getDecorView());
        if (current() != null) roots.add(current().getWindow().getDecorView());
        return roots;
    }

    /** The shown views under root, in layout order. */
    private static List<View> views(View root, List<View> out) {
        if (!root.isShown()) return out;
        out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    /** A shown view by id name (dialog first), else a shown TextView showing exactly that text. */
    private View find(String t) {
        int id = app.getResources().getIdentifier(t, "id", app.getPackageName());
        for (int pass = 0; pass < 2; pass++)
            for (View root : roots())
                for (View v : views(root, new ArrayList<>()))
                    if (pass == 0 ? id != 0 && v.getId() == id : v instanceof TextView && ((TextView) v).getText().toString().equals(t)) return v;
        throw new IllegalArgumentException("nothing shown matches '" + t + "'");
    }

    private static <T> T first(View v, Class<T> type) {
        for (View c : views(v, new ArrayList<>())) if (type.isInstance(c)) return type.cast(c);
        return null;
    }

    /** Clicks v, or the clickable view (or list row) around it. */
    private static void tap(View v) {
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) {
            View parent = (View) c.getParent();
            if (parent instanceof AdapterView) { row(parent, ((AdapterView<?>) parent).getPositionForView(c)); return; }
            c = parent;
        }
        if (!c.isClickable()) c = v;
        if (!c.isEnabled()) throw new IllegalStateException("the view is disabled; tap ignored");
        c.performClick();
    }

    private static void row(View v, int index) {
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            a.performItemClick(a.getChildAt(index - a.getFirstVisiblePosition()), index, a.getAdapter().getItemId(index));
        } else if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            r.scrollToPosition(index);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(index);
            if (h == null) throw new IllegalArgumentException("no row " + index);
            View c = h.itemView.hasOnClickListeners() ? h.itemView : null;
            for (View x : views(h.itemView, new ArrayList<>())) if (c == null && x.hasOnClickListeners()) c = x;
            (c == null ? h.itemView : c).performClick();
        } else {
            throw new IllegalArgumentException("not a list: " + v.getClass().getSimpleName());
        }
    }

    private void show(int n, String step) {
        System.out.println("== step " + n + ": " + step);
        Activity a = current();
        System.out.println(a == null ? "(no activity: the app has closed)" : a.getClass().getSimpleName());
        Dialog d = dialog();
        if (d != null) {
            System.out.println("[dialog]");
            for (View v : views(d.getWindow().getDecorView(), new ArrayList<>())) print(v, "  ");
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        if (a == null) return;
        if (d != null) System.out.println("[under the dialog]");
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) print(v, "");
        shot(n, a.getWindow().getDecorView(), d == null ? null : d.getWindow().getDecorView());
    }

    private void print(View v, String indent) {
        if (!(v instanceof TextView)) return;
        String t = ((TextView) v).getText().toString().replace("\n", " / ");
        if (v instanceof EditText) {
            String id = v.getId() > 0 ? app.getResources().getResourceEntryName(v.getId()) : "?";
            CharSequence hint = ((EditText) v).getHint();
            System.out.println(indent + "[" + id + "] " + (t.isEmpty() && hint != null ? "(" + hint + ")" : t));
        } else if (!t.trim().isEmpty()) {
            System.out.println(indent + t);
        }
    }

    /** Draws the window (and a showing dialog over it) to target/screens/step-N.png. */
    private static void shot(int n, View root, View dialog) {
        try {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            root.draw(c);
            if (dialog != null) {
                c.drawColor(0x99000000);
                c.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(c);
            }
            File f = new File("target/screens/step-" + n + ".png");
            f.getParentFile().mkdirs();
            try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            System.out.println("(screen: app/" + f.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("(no screen image: " + e + ")");
        }
    }
}

/*
 * Keeps its own back stack of activity controllers. On every tick it idles the main looper, builds
 * the screens the app asked for, drops finished ones with their results passed down, and raises or
 * lowers preview surfaces. A background thread reads the steps and passes them through a queue, so
 * all app code runs on the test thread while the reader may block on a FIFO. Lookups by id or text
 * search a showing dialog before the current activity. Each step ends with a text dump of the
 * screen and a PNG of it.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.pelralia.coldchain.hiron.ui.activity.common.FlushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: runs the app from its launcher against the stub server and drives it with steps read
 * from the file named by -Dsteps (a FIFO for live typing), printing the screen after each step.
 * It also plays the phone's hardware, which Robolectric leaves to its host: the camera (preview
 * surfaces, autofocus, pictures, a torch, frames showing a QR code), the scanner's beep, the gallery,
 * location, NFC and BLE. See start.sh and README for the steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StartApp.PhoneCamera.class)
public class StartApp {
    /**
     * A separate instance compared by reference, so a steps line reading EOF is still a step and
     * only the reader's own marker ends the loop.
     */
    private static final String EOF = new String("EOF");

    /** An activity on the back stack: its controller, the intent that started it, whether resumed. */
    private static class Screen {
        /**
         * resumed tracks whether this wrapper has paused the activity, so it is paused and stopped
         * once and restarted when it is back on top.
         */
        final ActivityController<? extends Activity> c; final Intent intent; boolean resumed = true;
        Screen(ActivityController<? extends Activity> c, Intent intent) { this.c = c; this.intent = intent; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bottom first; the last entry is the activity in front.
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Toasts counted at the last dump, so only a new toast is printed.
     */
    private int toasts;
    /** The preview surfaces that are up, with the activity that shows them. */
    private final Map<SurfaceView, Activity> surfaces = new IdentityHashMap<>();
    /** An image pick that left the app: who asked, with what intent. */
    private Activity picker;
    /**
     * Set by follow when an ACTION_PICK leaves the app, cleared when gallery answers it.
     */
    private Intent pick;
    /**
     * Numbers the gallery images, so each answer writes a new file.
     */
    private int pictures;

    /** The phone's camera: it has a torch, focuses at once and takes a JPEG of what it sees. */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * Cameras open now, in order of opening; qr hands its frame to the last previewing one.
         */
        static final List<Camera> opened = new ArrayList<>();
        /**
         * The Camera this shadow belongs to, set in open because the callbacks hand it back.
         */
        private Camera self;

        @Implementation
        protected static Camera open() {
            Camera c = ShadowCamera.open();
            ((PhoneCamera) Shadow.extract(c)).self = c;
            Camera.Parameters p = c.getParameters();
            // Every camera offers a torch, so the flash button has a mode to switch to.
            shadowOf(p).setSupportedFlashModes("off", "torch");
            opened.add(c);
            return c;
        }

        @Implementation
        protected void release() {
            super.release();
            opened.remove(self);
        }

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // The base shadow records the request; the callback follows 200 ms of looper time
            // later, and only if the request still stands.
            super.autoFocus(callback);
            new Handler(getMainLooper()).postDelayed(() -> { if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, self); }, 200);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Shutter first, then the JPEG callback; the raw callback is never called.
            if (shutter != null) shutter.onShutter();
            // The picture has the camera's current picture size.
            Camera.Size size = self.getParameters().getPictureSize();
            if (jpeg != null) jpeg.onPictureTaken(image(size.width, size.height, Color.rgb(70, 130, 180), "camera"), self);
        }
    }

    /** A JPEG showing a word on a solid colour. */
    private static byte[] image(int width, int height, int colour, String word) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(colour);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        // Text is a sixth of the image height, starting a tenth of the width in at mid height: for
        // 640×480 that is 80 px text from x = 64 on baseline y = 240.
        p.setTextSize(height / 6f);
        c.drawText(word, width / 10f, height / 2f, p);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // JPEG quality 90.
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** What the phone has before the app starts: camera and location permissions, the beep's media, NFC, BLE and location switched on. */
    private void phone() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // NFC is made present both as shadow hardware and as a package feature, then its adapter
        // is enabled.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are on, so a location request by either finds its provider enabled.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @Test
    public void run() throws Exception {
        StubServer server = StubServer.start(0);
        // Both base addresses point at the stub server before the first activity is built.
        System.setProperty("service.url", server.url());
        System.setProperty("files.url", server.url());
        System.out.println("stub server at " + server.url());
        phone();
        try {
            // The launch screen is built and set up with no intent, then given 2.5 s for what it
            // schedules.
            stack.add(new Screen(Robolectric.buildActivity(FlushActivity.class).setup(), null));
            tick(2500);
            show(0, "launch");
            String file = System.getProperty("steps");
            // With no steps file only the launch screen is shown; the finally block still stops
            // the server.
            if (file == null) return;
            LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
            // Reading blocks on a FIFO until someone writes, so it runs on a daemon thread; EOF is
            // added when the file ends or cannot be read, which ends the loop.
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
            // poll never blocks: null means no line yet.
            for (String line; (line = lines.poll()) != EOF; ) {
                if (line == null) {     // the app runs on while we wait for input
                    try { tick(20); } catch (RuntimeException e) { System.out.println("!! " + e); }
                    continue;
                }
                line = line.trim();
                // Blank lines and lines starting with # are skipped without a dump.
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    step(line);
                    // Each step gets 300 ms for the app to react before the screen is printed.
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
        // At most three parts: "type et_name hello world" gives et_name and "hello world"; rest is
        // everything after the verb, for steps whose one argument may hold spaces.
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "tap": press(find(rest), false); break;
            case "hold": press(find(rest), true); break;
            case "type": {
                View v = find(w[1]);
                // A name that finds a container types into the first EditText inside it.
                if (!(v instanceof EditText)) v = first(v, EditText.class);
                if (v == null) throw new IllegalArgumentException("no text field in " + w[1]);
                v.requestFocus();
                ((EditText) v).setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "row": row(find(w[1]), Integer.parseInt(w[2]), false); break;
            case "holdrow": row(find(w[1]), Integer.parseInt(w[2]), true); break;
            case "wheel": wheel(Integer.parseInt(w[1]), w[2]); break;
            case "qr": qr(rest); break;
            case "gallery": gallery(); break;
            case "location": location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "nfc": nfc(rest); break;
            case "beacon": beacon(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
            case "open": open(rest); break;
            case "back": {
                // A showing dialog is closed first, as the back key would close it; only without
                // one does the activity get the key.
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
            default: throw new IllegalArgumentException("unknown step; use tap, hold, type, row, holdrow, wheel, back, wait, qr, gallery, location, nfc, beacon, open");
        }
    }

    /** Idles the main looper for ms of real time (advancing its clock as well), following new screens. */
    private void tick(long ms) throws InterruptedException {
        // At least one round runs, even for 0 ms. Each round moves the looper clock 20 ms and
        // sleeps 20 ms of real time, so threads outside the looper, such as network calls, get
        // time to answer.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            surfaces();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Opens the activities the app started and drops the finished ones, as a device would. */
    private void follow() {
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns; inserting at the front reverses
        // them into the order they were started.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, i);  // they come newest first
        for (Intent i : started) {
            ComponentName c = i.getComponent();
            Class<? extends Activity> type = null;
            try {
                // Only components in the app's package become screens; an implicit intent or
                // another package's component leaves type null.
                if (c != null && c.getPackageName().equals(app.getPackageName())) type = Class.forName(c.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("-> " + c.getShortClassName() + " is not in this build");
                continue;
            }
            if (type == null) {
                System.out.println("-> started outside the app: " + i);
                if (Intent.ACTION_PICK.equals(i.getAction())) { picker = current(); pick = i; }   // the gallery answers at a 'gallery' step
                continue;
            }
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // Single-top case: the same class on top, with either the intent flag or the
            // manifest's launch mode.
            if (top != null && top.c.get().getClass() == type && ((i.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || launchMode(c) == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                top.c.newIntent(i);   // a single-top activity in front takes the intent itself
                continue;
            }
            // The covered screen is paused and stopped once, before the new one is built and
            // resumed by setup.
            if (top != null && top.resumed) { top.c.pause().stop(); top.resumed = false; }
            stack.add(new Screen(Robolectric.buildActivity(type, i).setup(), i));
        }
        // Walking from the top down keeps removals from shifting entries still to visit.
        for (int k = stack.size() - 1; k >= 0; k--) {
            Screen s = stack.get(k);
            if (!s.c.get().isFinishing()) continue;
            // A screen already stopped under another one is destroyed without a second pause.
            if (s.resumed) s.c.pause().stop();
            s.c.destroy();
            stack.remove(k);
            // After removal, k == stack.size() means the removed screen was the top; a screen
            // below that is itself finishing is not resumed, as the loop removes it next.
            if (k == stack.size() && k > 0 && !stack.get(k - 1).c.get().isFinishing()) {   // back to the one below
                Screen back = stack.get(k - 1);
                try {   // only if it was started for a result
                    // The intent that started the closed screen identifies the request, with the
                    // result code and data it set.
                    shadowOf(back.c.get()).receiveResult(s.intent, shadowOf(s.c.get()).getResultCode(), shadowOf(s.c.get()).getResultIntent());
                } catch (RuntimeException ignored) {
                }
                back.c.restart().resume();
                back.resumed = true;
            }
        }
    }

    private int launchMode(ComponentName c) {
        try {
            // The manifest's launch mode for the component; an unknown component counts as
            // standard.
            return app.getPackageManager().getActivityInfo(c, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** As a phone's window does: the current activity's preview surfaces come up, those no longer in front go down. */
    private void surfaces() {
        Activity a = current();
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (SurfaceView v : new ArrayList<>(surfaces.keySet())) {
            // A surface stays up only while its activity is current, resumed and the view shown.
            if (surfaces.get(v) == a && top.resumed && v.isShown()) continue;
            surfaces.remove(v);
            // Each callback hears surfaceDestroyed, as when a window goes to the back.
            for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) cb.surfaceDestroyed(v.getHolder());
        }
        // A paused top screen raises no surfaces.
        if (a == null || !top.resumed) return;
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) {
            // Surfaces already up are skipped, so each is created once per time in front.
            if (!(v instanceof SurfaceView) || surfaces.containsKey(v)) continue;
            surfaces.put((SurfaceView) v, a);
            for (SurfaceHolder.Callback cb : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
                cb.surfaceCreated(((SurfaceView) v).getHolder());
                // surfaceChanged follows with RGBA_8888 and the view's laid-out size.
                cb.surfaceChanged(((SurfaceView) v).getHolder(), PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
    }

    /** Shows the previewing camera a frame (YUV, luminance first) holding a QR code of the text. */
    private static void qr(String text) throws Exception {
        Camera camera = null;
        // The last previewing camera in opening order gets the frame.
        for (Camera c : PhoneCamera.opened) if (shadowOf(c).isPreviewing()) camera = c;
        if (camera == null) throw new IllegalStateException("no camera is previewing");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A square code of the shorter side is drawn in the top-left of the luminance plane, dark
        // 10 on bright 200, in a YUV 4:2:0 frame of width×height×3/2 bytes.
        int side = Math.min(size.width, size.height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(yuv, (byte) 200);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (m.get(x, y)) yuv[y * size.width + x] = 10;
        shadowOf(camera).invokePreviewCallback(yuv);
    }

    /** The gallery answers the pending pick with an image it holds. */
    private void gallery() throws Exception {
        if (pick == null) throw new IllegalStateException("no image pick is waiting");
        // Files are named IMG_1.jpg, IMG_2.jpg and so on, under the app's external files dir.
        File f = new File(app.getExternalFilesDir(null), "gallery/IMG_" + ++pictures + ".jpg");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), image(640, 480, Color.rgb(46, 139, 87), "gallery " + pictures));
        // The picture comes back as a file Uri to the activity that asked, matched by the intent
        // it sent.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Cleared, so a second gallery step without a new pick fails.
        pick = null;
    }

    private void location(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // Accuracy 10 m, wall time and elapsed-realtime nanos are set, so the fix reads as fresh
        // and complete.
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Holds a tag with that id to the phone: NFC sends it to the activity in front that asked for tags. */
    private void nfc(String uidHex) throws Exception {
        // Two hex digits per byte: "04A1B2C3" gives four bytes; an odd last digit is ignored.
        byte[] uid = new byte[uidHex.length() / 2];
        for (int i = 0; i < uid.length; i++) uid[i] = (byte) Integer.parseInt(uidHex.substring(2 * i, 2 * i + 2), 16);
        Tag tag = Tag.createMockTag(uid, new int[]{1 /* NfcA */}, new Bundle[]{new Bundle()}, 0L);
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(app));
        // The tag goes only to the front activity that enabled foreground dispatch with a pending
        // intent.
        if (nfc.getEnabledActivity() != current() || nfc.getIntent() == null) throw new IllegalStateException("no activity in front takes NFC tags");
        // The pending intent is sent with the tag and its id, as tag dispatch sends it.
        nfc.getIntent().send(app, 0, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag).putExtra(NfcAdapter.EXTRA_ID, uid));
    }

    /** An iBeacon in the air (flags, then Apple's 0x02 0x15 frame with the major and minor): reported to the scans running and to those that start. */
    private static void beacon(int major, int minor) {
        byte[] b = new byte[30];
        byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15};
        System.arraycopy(head, 0, b, 0, head.length);
        b[25] = (byte) (major >> 8); b[26] = (byte) major; b[27] = (byte) (minor >> 8); b[28] = (byte) minor; b[29] = (byte) 0xc5;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The address ends in the low bytes of major and minor, so major 10, minor 1 gives
        // 00:11:22:33:0A:01 and different beacons appear as different devices.
        ScanResult r = new ScanResult(adapter.getRemoteDevice(String.format("00:11:22:33:%02X:%02X", major & 0xff, minor & 0xff)),
                ScanRecord.parseFromBytes(b), -60, SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        // Kept for scans that start later and sent at once to each scan already running; the
        // callbacks are copied first, so a callback may stop its scan during the loop.
        scanner.addScanResult(r);
        for (ScanCallback cb : new ArrayList<>(scanner.getScanCallbacks())) cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
    }

    /** Starts one of the app's activities by class name, with no extras, as 'am start' does. */
    private void open(String name) throws Exception {
        // Matches a full class name or one ending in "." plus the name, so "HomeActivity" matches
        // any activity whose name ends in ".HomeActivity"; the first match in the manifest wins.
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities)
            if (a.name.equals(name) || a.name.endsWith("." + name)) {
                // NEW_TASK because the application context starts it; follow builds it on the next
                // tick.
                app.startActivity(new Intent().setClassName(app, a.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        throw new IllegalArgumentException("the app has no activity " + name);
    }

    /** Turns the n-th wheel shown (dialog first) to the value showing the text, as a finger does: its listener hears of it. */
    private void wheel(int n, String text) throws Exception {
        List<NumberPicker> wheels = new ArrayList<>();
        // The dialog's wheels come before the activity's, each in layout order.
        for (View root : roots()) for (View v : views(root, new ArrayList<>())) if (v instanceof NumberPicker) wheels.add((NumberPicker) v);
        if (n >= wheels.size()) throw new IllegalArgumentException("only " + wheels.size() + " wheels are shown");
        NumberPicker p = wheels.get(n);
        // With displayed values the label of value v is at index v − min; without them the number
        // itself is compared.
        for (int value = p.getMinValue(); value <= p.getMaxValue(); value++) {
            String[] shown = p.getDisplayedValues();
            if (!(shown == null ? String.valueOf(value) : shown[value - p.getMinValue()]).equals(text)) continue;
            // setValueInternal with notify true is called through reflection so the change
            // listener runs, as with a turn by finger.
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            turn.invoke(p, value, true);
            return;
        }
        throw new IllegalArgumentException("the wheel shows no '" + text + "'");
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
        // A dialog of an activity other than the current one is ignored; a dialog with no activity
        // counts.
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
        // A hidden view hides its whole subtree; parents come before their children.
        if (!root.isShown()) return out;
        out.add(root);
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), out);
        return out;
    }

    /** A shown view by id name (dialog first), else a shown TextView showing exactly that text. */
    private View find(String t) {
        // getIdentifier gives 0 for an unknown name, so such a step is matched by text only.
        int id = app.getResources().getIdentifier(t, "id", app.getPackageName());
        // Pass 0 tries the id in every root, pass 1 the exact text, so an id match anywhere wins
        // over a text match.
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

    /** Clicks (or long-presses) v, or the clickable view (or list row) around it. */
    private static void press(View v, boolean hold) {
        View c = v;
        // Climbs to a view that takes the press; inside an AdapterView the press becomes a row
        // click at the child's position.
        while (!(hold ? c.isLongClickable() : c.isClickable()) && c.getParent() instanceof View) {
            View parent = (View) c.getParent();
            if (parent instanceof AdapterView) { row(parent, ((AdapterView<?>) parent).getPositionForView(c), hold); return; }
            c = parent;
        }
        // If no ancestor takes the press, it goes to the given view itself.
        if (!(hold ? c.isLongClickable() : c.isClickable())) c = v;
        if (!c.isEnabled()) throw new IllegalStateException("the view is disabled; tap ignored");
        if (hold) c.performLongClick(); else c.performClick();
    }

    /** Taps (or long-presses) row index of the list v, or of the first list inside v. */
    private static void row(View v, int index, boolean hold) {
        if (!(v instanceof AdapterView) && !(v instanceof RecyclerView)) {
            View list = first(v, RecyclerView.class);
            if (list == null) list = first(v, AdapterView.class);
            if (list != null) v = list;
        }
        if (v instanceof AdapterView) {
            AdapterView<?> a = (AdapterView<?>) v;
            // Only visible rows are children, so the index is shifted by the first visible
            // position.
            View child = a.getChildAt(index - a.getFirstVisiblePosition());
            // A long press only reaches a set long-click listener.
            if (!hold) a.performItemClick(child, index, a.getAdapter().getItemId(index));
            else if (a.getOnItemLongClickListener() != null) a.getOnItemLongClickListener().onItemLongClick(a, child, index, a.getAdapter().getItemId(index));
        } else if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            // Scrolls and idles 50 ms so the row is laid out before its holder is looked up.
            r.scrollToPosition(index);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(index);
            if (h == null) throw new IllegalArgumentException("no row " + index);
            View c = null;
            // Presses the first view in the row, in layout order, that has the matching listener,
            // else the row itself.
            for (View x : views(h.itemView, new ArrayList<>())) if (c == null && (hold ? x.hasOnLongClickListeners() : x.hasOnClickListeners())) c = x;
            if (c == null) c = h.itemView;
            if (hold) c.performLongClick(); else c.performClick();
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
        // Only a toast shown since the last dump is printed.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        if (a == null) return;
        if (d != null) System.out.println("[under the dialog]");
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) print(v, "");
        shot(n, a.getWindow().getDecorView(), d == null ? null : d.getWindow().getDecorView());
    }

    private void print(View v, String indent) {
        if (!(v instanceof TextView)) return;
        // Line breaks in a text are printed as " / " to keep each view on one line.
        String t = ((TextView) v).getText().toString().replace("\n", " / ");
        // Fields print their id name and, when empty, their hint; other texts print only when not
        // blank.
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
                // Dims the window with 0x99 alpha black, about 60%, and draws the dialog centred
                // over it.
                c.drawColor(0x99000000);
                c.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(c);
            }
            File f = new File("target/screens/step-" + n + ".png");
            f.getParentFile().mkdirs();
            // PNG at quality 100; the path is printed with an app/ prefix.
            try (OutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
            System.out.println("(screen: app/" + f.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("(no screen image: " + e + ")");
        }
    }
}

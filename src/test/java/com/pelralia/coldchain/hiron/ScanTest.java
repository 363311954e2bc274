/*
 * Checks the ways the app identifies a freezer: camera QR scan, scan for a result, typed asset
 * number and RFID tag. Each path ends in an inspection form or a returned device, looked up on the
 * stub server. setUp signs in, grants camera and location permissions and opens the home screen,
 * whose menu entries start the scanners. capture brings up the preview surface the camera needs,
 * and showCode feeds the open camera a synthetic frame holding a QR code, so the app's own
 * decoding reads it. The scanner reads labelled lines with rules loaded from the server, so the
 * tests wait for those rules before showing a code.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.nfc.RfidScannerActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.ManualActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.ScanResultMsgActivity;
import com.pelralia.coldchain.hiron.widget.dialog.ConfirmDialog;
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture;
import com.pelralia.coldchain.hiron.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code, scanning for a result, manual entry and RFID, each opening the inspection form. */
public class ScanTest extends AppTestBase {
    /**
     * The home screen, opened anew before each test.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        // Every media source gets an empty media description, so a MediaPlayer the app prepares
        // finds info for any source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        signIn("admin", "123456");
        // Granting these up front keeps the screens from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", true));
    }

    /** The capture screen with its preview surface up and the asset rules loaded. */
    private MipcaActivityCapture capture(Intent intent) throws Exception {
        MipcaActivityCapture a = launch(MipcaActivityCapture.class, intent);
        SurfaceView preview = a.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The shadow surface never comes up by itself, so every registered callback is told it was
        // created; the capture screen opens the camera from there.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(holder);
        // Waits until the camera is open and the screen did not close on the way.
        waitUntil(() -> CameraManager.get().camera != null && !a.isFinishing());
        // Real time lets the background load of the rules finish; idle then runs what it posted to
        // the main thread.
        Thread.sleep(300); // the rules load
        idle();
        return a;
    }

    /** Hands the camera a preview frame (YUV, luminance first) holding a QR code of the text. */
    private void showCode(String text) throws Exception {
        // The camera the capture screen opened through CameraManager.
        Camera camera = CameraManager.get().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square, sized to the shorter side: for a 640×480 preview it is 480×480 and
        // drawn in the frame's top-left corner.
        int side = Math.min(size.width, size.height);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        // A YUV 4:2:0 frame holds width×height luminance bytes plus half as many colour bytes, so
        // 640×480 needs 460800 bytes.
        byte[] yuv = new byte[size.width * size.height * 3 / 2];
        // The whole frame starts bright (200); dark modules become 10 in the luminance plane only,
        // giving a dark code on a light ground.
        java.util.Arrays.fill(yuv, (byte) 200);
        for (int y = 0; y < side; y++) for (int x = 0; x < side; x++) if (m.get(x, y)) yuv[y * size.width + x] = 10;
        // Delivers the frame to the preview callback as the camera would.
        shadowOf(camera).invokePreviewCallback(yuv);
    }

    /**
     * Reads a TextView by id from the latest dialog Robolectric recorded.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void scanOpensInspectionForm() throws Exception {
        // Home's scan entry starts the capture screen.
        home.onScanSelected();
        MipcaActivityCapture a = capture(nextStarted(home));
        Button torch = a.findViewById(R.id.flashTouchBtn);
        // The flash modes are set before the tap, so the torch mode is there to switch to.
        shadowOf(CameraManager.get().camera.getParameters()).setSupportedFlashModes("off", "torch");
        tap(torch);
        assertEquals("torch", CameraManager.get().camera.getParameters().getFlashMode());
        // Once the torch is on, the button label changes to the close-flash text.
        assertEquals(text(R.string.flash_close), torch.getText().toString());

        // Two labelled lines; the asset number identifies the device on the server.
        showCode("生产厂商:海尔\n资产编号:ZC0001\n");
        Intent form = nextStarted(a);
        assertEquals(ScanResultMsgActivity.class.getName(), form.getComponent().getClassName());
        // The form gets the string resource id of the entry method as its scanType.
        assertEquals(R.string.scan, form.getIntExtra("scanType", 0));
        ScanResultInfo info = form.getParcelableExtra("freezer");
        // The client name comes from the server's record of the device; the code carries none.
        assertEquals("光明乳业", info.getClientName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void codeWithoutRuleOrDeviceIsRefused() throws Exception {
        MipcaActivityCapture a = capture(new Intent(home, MipcaActivityCapture.class));
        // A URL matches no rule, so the identification dialog appears.
        showCode("http://example.org/ZC0001");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(text(R.string.dialog_identification_title), dialogText(R.id.tv_title));

        // This code is read, but the server has no such device, so an alert names it and the
        // screen stays open for another scan.
        showCode("资产编号:ZC9999");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("未找到该设备：ZC9999", dialogText(android.R.id.message));
        assertFalse(a.isFinishing());
    }

    @Test
    public void scanForResultReturnsDevice() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Started for a result from a bare activity; the started intent carries request code 6.
        MipcaActivityCapture.startForResult(caller, true, 1);
        assertEquals(6, shadowOf(caller).peekNextStartedActivityForResult().requestCode);
        MipcaActivityCapture a = capture(shadowOf(caller).getNextStartedActivityForResult().intent);
        // Another label for the asset number also yields a device.
        showCode("资产编码:ZC0003");
        waitUntil(a::isFinishing);
        // The result intent holds the device under "code_key", with its client name from the
        // server.
        ScanResuleInOutBean bean = shadowOf(a).getResultIntent().getParcelableExtra("code_key");
        assertEquals("ZC0003", bean.getAssetNumber());
        assertEquals("蒙牛冷饮", bean.getClientName());
    }

    @Test
    public void manualEntryOpensInspectionForm() throws Exception {
        home.onManualSelected();
        ManualActivity a = launch(ManualActivity.class, nextStarted(home));
        // The search button stays disabled until the asset field has text.
        assertFalse(a.findViewById(R.id.tv_search).isEnabled());
        type(a, R.id.et_assets_number, "ZC0005");
        assertTrue(a.findViewById(R.id.tv_search).isEnabled());
        tap(a.findViewById(R.id.tv_search));
        Intent form = nextStarted(a);
        // Manual entry opens the form with the manual scanType and the typed asset number.
        assertEquals(R.string.manual, form.getIntExtra("scanType", 0));
        assertEquals("ZC0005", ((ScanResultInfo) form.getParcelableExtra("freezer")).getAssetNumber());
    }

    @Test
    public void rfidTagOpensInspectionForm() throws Exception {
        // With NFC hardware present the RFID screen stays open to wait for tags.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        home.onRfidSelected();
        // A controller rather than launch, so the tag can be delivered through newIntent as tag
        // dispatch would deliver it.
        ActivityController<RfidScannerActivity> c = Robolectric.buildActivity(RfidScannerActivity.class, nextStarted(home)).setup();
        idle();
        // A four-byte tag id with one technology entry and empty extras.
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, new int[]{1}, new Bundle[]{new Bundle()}, 0L);
        c.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        Intent form = nextStarted(c.get());
        assertEquals(R.string.rfid_scan, form.getIntExtra("scanType", 0));
        // The tag resolves to asset ZC0001 in the opened form.
        assertEquals("ZC0001", ((ScanResultInfo) form.getParcelableExtra("freezer")).getAssetNumber());
    }

    @Test
    public void rfidWithoutNfcSendsBack() {
        // Without NFC hardware the screen shows a toast and closes.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        RfidScannerActivity a = launch(RfidScannerActivity.class, new Intent(home, RfidScannerActivity.class));
        assertEquals(text(R.string.rfid_undetected), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void labelLinesWithoutValues() throws Exception {
        MipcaActivityCapture a = capture(new Intent(home, MipcaActivityCapture.class));
        showCode("资产编号"); // a rule with nothing after it gives no code
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals(text(R.string.dialog_identification_title), dialogText(R.id.tv_title));
        showCode("生产厂商\n资产属性\n资产编号:ZC0001"); // blank manufacturer and asset-attribute labels
        // The code is read and the form opened, so label lines without values do not stop the
        // parse.
        assertEquals("ZC0001", ((ScanResultInfo) nextStarted(a).getParcelableExtra("freezer")).getAssetNumber());
    }

    @Test
    public void scanForResultAgainAfterUnknownCode() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MipcaActivityCapture.startForResult(caller, true, 1);
        MipcaActivityCapture a = capture(shadowOf(caller).getNextStartedActivityForResult().intent);
        // Kept so the test can see it stop after the dialog is answered; earlier screens' threads
        // may carry the same name.
        Thread decoder = Thread.getAllStackTraces().keySet().stream().filter(t -> "decode".equals(t.getName()))
                .max(java.util.Comparator.comparingLong(Thread::getId)).get(); // this screen's, started last
        showCode("资产编码:ZC9999");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        // The alert's positive button goes back to scanning.
        tap(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        waitUntil(() -> !decoder.isAlive()); // the camera opens again with a new decoder, the old one stopped
        // A known code now reaches the new decoder, and the screen returns that device.
        showCode("资产编码:ZC0003");
        waitUntil(a::isFinishing);
        assertEquals("ZC0003", ((ScanResuleInOutBean) shadowOf(a).getResultIntent().getParcelableExtra("code_key")).getAssetNumber());
    }

    @Test
    public void codeReadBeforeRulesArriveIsQueriedOnce() throws Exception {
        // The screen's private pendingQuery flag is read through reflection; nothing else shows a
        // code waiting for rules.
        java.lang.reflect.Field pending = MipcaActivityCapture.class.getDeclaredField("pendingQuery");
        pending.setAccessible(true);
        MipcaActivityCapture a;
        synchronized (server.store()) { // the server answers no rules until the code is read
            MipcaActivityCapture reading = capture(new Intent(home, MipcaActivityCapture.class));
            showCode("资产编号:ZC0001");
            // Waits until the screen has read the code and marked it as waiting for rules.
            waitUntil(() -> (boolean) pending.get(reading));
            a = reading;
        }
        // Once the lock is released the rules arrive and the form opens.
        assertEquals(ScanResultMsgActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // About a second of idle steps with real sleeps gives any later rule answer time to run.
        for (int i = 0; i < 50; i++) { idle(); Thread.sleep(20); }
        assertNull(shadowOf(a).getNextStartedActivity()); // both rule answers came; the form opened once
    }
}

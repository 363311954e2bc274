/*
 * Drives the inspection form and the watermark camera under Robolectric. setUp signs in, grants
 * camera, storage and location permissions, and gives the GPS provider a fixed last-known location
 * before any screen opens. The form helper reaches ScanResultMsgActivity through manual
 * asset-number entry. The tests then fill that form through the device-state list, the channel
 * picker dialog and photo strips fed with JPEG files written by jpeg, and check what the stub
 * server stores. The camera tests read WaterCameraActivity's private camera field by reflection,
 * so they can fire autofocus and read the preview size it chose.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.ui.activity.camera.WaterCameraActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.DeviceStateActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.PollingFreezerDetailActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.ManualActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.ScanResultMsgActivity;
import com.pelralia.coldchain.hiron.util.PhotoPicker;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The inspection form (device, client, outlet, channels, state, photos, confirm) and the watermark camera. */
public class InspectionTest extends AppTestBase {

    @Before
    public void setUp() {
        signIn("admin", "123456");
        // The permissions are granted before any screen starts, so the camera, photo file writes
        // and the location lookup need no runtime permission prompt during a test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These coordinates come back in the submit test as inspectionAddress "31.110000,
        // 121.380000", each written with six decimals.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.11);
        here.setLongitude(121.38);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled as well as given a last-known fix, so a lookup through GPS can
        // return this location.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** The form for an asset number, reached through manual entry. */
    private ScanResultMsgActivity form(String assetNumber) throws Exception {
        // ManualActivity starts the form itself; the test types the number, taps search, and then
        // launches the intent that manual recorded as a ScanResultMsgActivity.
        ManualActivity manual = launch(ManualActivity.class, new Intent(RuntimeEnvironment.getApplication(), ManualActivity.class));
        type(manual, R.id.et_assets_number, assetNumber);
        tap(manual.findViewById(R.id.tv_search));
        ScanResultMsgActivity a = launch(ScanResultMsgActivity.class, nextStarted(manual));
        // The asset-number item is filled only after the lookup returns, so waiting on it means
        // the returned form already holds the device data.
        waitUntil(() -> !value(a, R.id.mit_asset_number).isEmpty());
        return a;
    }

    /**
     * Every id passed here must belong to a MessageTextItem, or the cast throws.
     */
    private static String value(Activity a, int id) {
        return ((MessageTextItem) a.findViewById(id)).getValue();
    }

    private static String jpeg(File file) throws Exception {
        // try-with-resources closes the stream even if compress fails, so the file is complete
        // once the method returns.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40x30 bitmap compressed as JPEG at quality 90 gives a small real image file
            // that the form and the server can read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Taps a photo strip's add tile and picks the menu's first (camera) or second (gallery) item. */
    private ShadowActivity.IntentForResult addPhoto(ScanResultMsgActivity a, int view, boolean camera) {
        // Each photo strip holds its own RecyclerView under the id rv_photo, so the lookup is
        // scoped to the given strip.
        RecyclerView strip = a.findViewById(view).findViewById(R.id.rv_photo);
        // Robolectric runs no layout pass by itself, and findViewHolderForAdapterPosition finds
        // nothing until the list has been measured and laid out, here at 480x200.
        strip.measure(0, 0);
        strip.layout(0, 0, 480, 200);
        // Position 0 is the add tile; tapping it opens a dialog whose tv_first item starts the
        // camera and whose tv_second item starts the gallery.
        tap(strip.findViewHolderForAdapterPosition(0).itemView);
        tap(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.tv_first : R.id.tv_second));
        // The request started for a result is returned so the caller can answer it later with
        // receiveResult.
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void inspectionIsSubmittedWithItsPhotos() throws Exception {
        // ZC0001 is a device for which the stub has client, outlet, channel and state data.
        ScanResultMsgActivity a = form("ZC0001");
        // The channels arrive after the asset number, so the test waits for them separately.
        waitUntil(() -> !value(a, R.id.first_level_channel).isEmpty());
        assertEquals("光明乳业", value(a, R.id.mit_client_name));
        assertEquals("闵行便利店", value(a, R.id.mit_outlets_name));
        assertEquals("便利店", value(a, R.id.second_level_channel));
        assertEquals("网点", value(a, R.id.outlet_type));
        assertEquals("投放", value(a, R.id.device_state));
        assertFalse(a.findViewById(R.id.tv_confirm).isEnabled()); // type 3 needs its three photos

        // Tapping the state item starts DeviceStateActivity for a result; the test opens it from
        // that intent and hands its result back by hand.
        tap(a.findViewById(R.id.device_state));
        ShadowActivity.IntentForResult states = shadowOf(a).getNextStartedActivityForResult();
        DeviceStateActivity stateList = launch(DeviceStateActivity.class, states.intent);
        RecyclerView rows = stateList.findViewById(R.id.rv_message);
        // The stub offers three device states.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        tap(rows.findViewHolderForAdapterPosition(0).itemView);
        // Passing the picker's result code and intent to the form stands for the platform's
        // return; the deviceUseStatusId "1" checked later comes from picking row 0.
        shadowOf(a).receiveResult(states.intent, shadowOf(stateList).getResultCode(), shadowOf(stateList).getResultIntent());

        tap(a.findViewById(R.id.level_channel_info));
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView(); // the stand-in: two wheels, cancel, 确定
        // all lists views in tree order, so index 1 is the second wheel; setting it to 1 selects
        // the channel that then reads "超市".
        all(picker, NumberPicker.class).get(1).setValue(1);
        // The confirm control is found among all TextViews in the dialog by its label.
        tap(all(picker, TextView.class).stream().filter(t -> "确定".contentEquals(t.getText())).findFirst().get());
        assertEquals("超市", value(a, R.id.second_level_channel));

        // Both strips take a camera photo: the intent must target WaterCameraActivity, and the
        // test writes the JPEG to the intent's "path" extra itself before returning RESULT_OK with
        // no data.
        for (int view : new int[]{R.id.photo_view, R.id.photoViewAsset}) {
            ShadowActivity.IntentForResult camera = addPhoto(a, view, true);
            assertEquals(WaterCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
            jpeg(new File(camera.intent.getStringExtra("path")));
            shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Waiting for exactly one photo per strip makes sure the result was handled before the
            // next strip is used.
            waitUntil(() -> ((com.pelralia.coldchain.hiron.widget.ItemPhotoView) a.findViewById(view)).getPhotos().size() == 1);
        }
        // The third strip uses the gallery item instead; its result carries a file Uri to a JPEG
        // in the cache dir.
        ShadowActivity.IntentForResult gallery = addPhoto(a, R.id.photoViewDeviceDisplay, false);
        File picked = new File(a.getCacheDir(), "gallery.jpg");
        shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(jpeg(picked)))));
        // The confirm button was disabled at the start and becomes enabled once all three strips
        // hold a photo.
        waitUntil(() -> a.findViewById(R.id.tv_confirm).isEnabled());

        tap(a.findViewById(R.id.tv_confirm));
        // A finishing form marks the submit as done, so the server's last stored inspection is
        // this one.
        waitUntil(a::isFinishing);
        Store.Inspection sent = server.store().inspections().get(server.store().inspections().size() - 1);
        assertEquals("ZC0001", sent.params.get("assetNumber"));
        assertEquals("1", sent.params.get("deviceUseStatusId"));
        assertEquals("31.110000, 121.380000", sent.params.get("inspectionAddress"));
        // Three photo parts arrive, and none of them is empty.
        assertEquals(3, sent.photoSizes.size());
        assertFalse(sent.photoSizes.contains(0));
        // The first stored image is fetched back from the stub under UploadedFile/ plus its stored
        // name; its content type and length must match the part that was uploaded.
        java.net.HttpURLConnection photo = (java.net.HttpURLConnection) new java.net.URL(server.url() + "UploadedFile/" + sent.images.get(0)).openConnection();
        assertEquals("image/jpeg", photo.getContentType()); // the stub serves each photo part under its stored name
        assertEquals((int) sent.photoSizes.get(0), photo.getContentLength());
        // A name that was never stored returns 404, so the fetch above cannot be matched by any
        // path at all.
        assertEquals(404, ((java.net.HttpURLConnection) new java.net.URL(server.url() + "UploadedFile/door1.jpg").openConnection()).getResponseCode());
        // The channel picked in the dialog is written to the device record as second channel c12.
        assertEquals("c12", server.store().deviceInfo().get("ZC0001").secondChannelInformationId);
        // The report screen is opened for the id of the stored inspection.
        PollingFreezerDetailActivity report = launch(PollingFreezerDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PollingFreezerDetailActivity.class).putExtra("id", sent.id));
        waitUntil(() -> !value(report, R.id.mit_chip_number).isEmpty());
        assertEquals(value(a, R.id.mit_chip_number) + " " + sent.params.get("outletsType"), // one chip number everywhere; the type sent
                value(report, R.id.mit_chip_number) + " " + value(report, R.id.mit_outlet_type));
    }

    /**
     * Collects views of the given type depth-first, including v itself, in tree order.
     */
    private static <T extends View> java.util.List<T> all(View v, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(v)) found.add(type.cast(v));
        // The instanceof test is in the loop condition, so a view that is not a ViewGroup runs no
        // iterations and adds only itself.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            found.addAll(all(((android.view.ViewGroup) v).getChildAt(i), type));
        return found;
    }

    @Test
    public void backAsksBeforeAbandoning() throws Exception {
        // The stub has no outlet for ZC0005, so the outlet item stays empty.
        ScanResultMsgActivity a = form("ZC0005");
        assertEquals("", value(a, R.id.mit_outlets_name));
        // Back shows a confirm dialog and leaves the form open; only the positive button finishes
        // it.
        a.onBackPressed();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.confirm_to_abort_this_inspection), shadowOf(ask).getMessage().toString());
        assertFalse(a.isFinishing());
        tap(ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void waterCameraTakesAndSavesPhoto() throws Exception {
        File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.jpg");
        WaterCameraActivity a = launch(WaterCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaterCameraActivity.class).putExtra("path", path.getPath()));
        // The private camera field is read by reflection so the test can drive Robolectric's
        // shadow camera directly.
        java.lang.reflect.Field f = WaterCameraActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(a);
        // done stays hidden until a photo has been taken.
        assertEquals(View.GONE, a.findViewById(R.id.done).getVisibility());
        tap(a.findViewById(R.id.shutter));
        // The shutter only starts autofocus; the file at path appears after the focus callback
        // reports success and idle runs the pending work.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        idle();
        assertTrue(path.exists());
        assertEquals(View.VISIBLE, a.findViewById(R.id.done).getVisibility());
        // clear drops the shot: done hides again and the preview restarts.
        tap(a.findViewById(R.id.clear));
        assertEquals(View.GONE, a.findViewById(R.id.done).getVisibility());
        assertTrue(shadowOf(camera).isPreviewing());
        tap(a.findViewById(R.id.shutter));
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // After a second shot, done returns RESULT_OK and closes the camera.
        tap(a.findViewById(R.id.done));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** The preview size the watermark camera picks from the sizes the camera offers. */
    private Camera.Size previewSize(int... sizes) throws Exception {
        // The camera is opened only to reach its Parameters object and is released right away; the
        // sizes are then set on that object.
        Camera offered = Camera.open();
        Camera.Parameters p = offered.getParameters();
        offered.release();
        // initSupportedPreviewSizes resets the list before the new sizes are added.
        shadowOf(p).initSupportedPreviewSizes();
        // The arguments are read as width/height pairs, so the count must be even or sizes[i + 1]
        // is out of bounds.
        for (int i = 0; i < sizes.length; i += 2) shadowOf(p).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        WaterCameraActivity a = launch(WaterCameraActivity.class, new Intent(RuntimeEnvironment.getApplication(), WaterCameraActivity.class)
                .putExtra("path", new File(RuntimeEnvironment.getApplication().getCacheDir(), "w.jpg").getPath()));
        java.lang.reflect.Field f = WaterCameraActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        // The result is the preview size the activity set on its own camera during launch.
        return ((Camera) f.get(a)).getParameters().getPreviewSize();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void waterCameraFitsPreviewToLayout() throws Exception {
        Camera.Size s = previewSize(1280, 960, 1280, 720, 640, 480); // the layout is 720x1280: 1280x720 has its ratio
        // Comparing "WxH" strings makes a failure show both dimensions at once.
        assertEquals(1280 + "x" + 720, s.width + "x" + s.height);
        s = previewSize(1280, 960, 960, 720, 640, 480); // no ratio match: the height closest to 1280
        assertEquals(1280 + "x" + 960, s.width + "x" + s.height);
    }

    @Test
    public void formWithoutScanResult() throws Exception {
        // Only a scanType extra is given, with no asset number, so the form has no device behind
        // it.
        ScanResultMsgActivity a = launch(ScanResultMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanResultMsgActivity.class).putExtra("scanType", R.string.fast_polling));
        tap(a.findViewById(R.id.device_state)); // no device to set a state on
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a.findViewById(R.id.tv_start_again)); // nothing to reopen: the form closes
        assertTrue(a.isFinishing());
    }

    @Test
    public void channelsReadBesideTopLevelWithoutPid() throws Exception {
        Store.Channel top = new Store.Channel(); // a top-level channel sent without a pid, named as a third-level one
        top.id = "c9";
        top.name = "连锁便利店";
        // Adding at index 0 puts the pid-less channel first in the list the stub serves.
        server.store().channels().add(0, top);
        ScanResultMsgActivity a = form("ZC0001");
        waitUntil(() -> !value(a, R.id.first_level_channel).isEmpty());
        // The pid-less channel is still shown, in the third-level item.
        assertEquals("连锁便利店", value(a, R.id.third_level_channel));
        tap(a.findViewById(R.id.level_channel_info));
        assertEquals(2, all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class).size()); // the channel picker
    }
}

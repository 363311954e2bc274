/*
 * Drives the fast-inspection screens under Robolectric against the stub server from AppTestBase.
 * Beacons found by the BLE search screen flow into the confirm screen, and confirming stores an
 * inspection that the outlet and report screens then show. Helpers build a raw advertisement, a
 * list of major/minor pairs and laid-out list rows. They also move the main looper's clock, so
 * timed scans and animations finish without real waiting. Most tests sign in first, then launch
 * one screen and follow the intents it starts.
 */
package com.pelralia.coldchain.hiron;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.ble.scan.BleScanner;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanResult;
import com.pelralia.coldchain.hiron.ui.activity.common.BigPhotoActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.activity.device.DeviceDetailActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.PollingFreezerDetailActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.SearchOutletsDetailActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.BleSearchActivity;
import com.pelralia.coldchain.hiron.ui.activity.polling.fastpollinig.FastPollingActivity;
import com.pelralia.coldchain.hiron.widget.ItemPhotoView;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;
import com.pelralia.coldchain.hiron.widget.RandomPointView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Fast inspection over BLE, its confirmation, the inspection report and an outlet's device rows. */
public class PollingTest extends AppTestBase {

    /**
     * Robolectric's application, used as the context for intents and system services.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Measuring and laying the list out at 480×1600 makes the RecyclerView bind view holders; a
     * position that does not fit in that area has no holder, and the call then fails with a
     * NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A MessageTextItem is read through its value and any other view as a TextView, so labelled
     * items and plain texts give comparable strings; a view of another type makes the cast fail.
     */
    private static String text(View parent, int id) {
        View v = parent.findViewById(id);
        return v instanceof MessageTextItem ? ((MessageTextItem) v).getValue() : ((TextView) v).getText().toString();
    }

    /** An iBeacon advertisement: flags, then Apple's 0x02 0x15 frame with the major and minor. */
    private static ScanResult beacon(int major, int minor, int rssi) {
        // The record is 30 bytes: the header below fills indexes 0 to 8, and bytes 25 to 28 carry
        // major then minor, high byte first, so major 10 gives b[25] = 0 and b[26] = 10.
        byte[] b = new byte[30];
        byte[] head = {2, 1, 6, 0x1a, (byte) 0xff, 0x4c, 0, 2, 0x15};
        System.arraycopy(head, 0, b, 0, head.length);
        b[25] = (byte) (major >> 8); b[26] = (byte) major; b[27] = (byte) (minor >> 8); b[28] = (byte) minor; b[29] = (byte) 0xc5;
        // Every result comes from the same device address with timestamp 0, so repeated calls look
        // like one device advertising again.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(b), rssi, 0);
    }

    /**
     * Strings are taken in pairs, so found("10", "1", "99", "9") gives two results, 10/1 and 99/9;
     * an odd count throws on the missing minor.
     */
    private static ArrayList<FastScanResult> found(String... majorMinor) {
        ArrayList<FastScanResult> list = new ArrayList<>();
        for (int i = 0; i < majorMinor.length; i += 2) list.add(new FastScanResult().setMajor(majorMinor[i]).setMinor(majorMinor[i + 1]));
        return list;
    }

    /**
     * Runs the main looper's delayed messages for that span of clock time, with no real waiting.
     */
    private void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeMenuBleSearchFindsBeaconsAndOpensConfirm() throws Exception {
        signIn("sales", "123456");
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class).putExtra("isLogin", true));
        home.onFastPollingSelected();
        Intent open = nextStarted(home);
        assertEquals(BleSearchActivity.class.getName(), open.getComponent().getClassName());
        // Drops what home started after the search screen, so nothing stale is left on home's
        // started list.
        shadowOf(home).clearNextStartedActivities(); // home's permission request
        // BLE is declared as a feature and switched on before the search screen is built, so the
        // adapter is ready when the screen starts.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the shadow scanner hands its advertisements to each scan that starts
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(beacon(10, 1, -60));
        // The second report of beacon 10/1 differs only in signal strength, -70 instead of -60.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(beacon(10, 1, -70));
        BleSearchActivity search = launch(BleSearchActivity.class, open);
        advance(200); // the animation starts 100 ms after the scan
        assertTrue(((RandomPointView) search.findViewById(R.id.rpv_point)).isRunning());
        // After the full scan period the search screen hands what it found to the confirm screen
        // and closes.
        advance(BleScanner.SCAN_MILLIS);
        Intent confirm = shadowOf(search).getNextStartedActivity();
        assertEquals(FastPollingActivity.class.getName(), confirm.getComponent().getClassName());
        ArrayList<FastScanResult> results = FastPollingActivity.getScanResults(confirm);
        assertEquals(1, results.size()); // the same beacon twice counts once
        assertEquals("10", results.get(0).getMajor());
        assertEquals("1", results.get(0).getMinor());
        assertTrue(search.isFinishing());
    }

    @Test
    public void nothingFoundWithBluetoothOffAsksToSwitchItOn() {
        // With Bluetooth off no advertisement arrives, so the scan ends with nothing found.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // A null intent launches the search screen with no extras.
        BleSearchActivity search = launch(BleSearchActivity.class, null);
        advance(BleScanner.SCAN_MILLIS);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
        assertFalse(((RandomPointView) search.findViewById(R.id.rpv_point)).isRunning());
        // Clears what the screen started at launch, so the next started-for-result intent is the
        // one the restart tap sends.
        shadowOf(search).clearNextStartedActivities();
        tap(search.findViewById(R.id.tv_restart));
        // The restart tap asks the system to switch Bluetooth on instead of scanning again.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(search).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void confirmSendsQuickInspectionThatTheServerStores() throws Exception {
        signIn("sales", "123456");
        // Three beacons are passed: 10/1 and 10/3 match devices on the server, 99/9 matches none.
        FastPollingActivity confirm = launch(FastPollingActivity.class,
                new Intent(app(), FastPollingActivity.class).putParcelableArrayListExtra("list", found("10", "1", "10", "3", "99", "9")));
        RecyclerView list = confirm.findViewById(R.id.rv_message);
        waitUntil(() -> list.getAdapter().getItemCount() == 2); // the unknown beacon has no device
        assertEquals("资产编号：ZC0001", text(row(list, 0), R.id.itv_asset_number));
        assertEquals("GPRS终端：GP0003", text(row(list, 1), R.id.itv_imei));
        // Confirming sends the quick inspection; the screen closes once the server has answered.
        tap(confirm.findViewById(R.id.tv_confirm));
        waitUntil(confirm::isFinishing);
        // The store's inspection at index 2 is read back; its asset number and inspector show what
        // the confirm sent.
        Store.Inspection stored = server.store().inspections().get(2);
        assertEquals("ZC0003", stored.assetNumber);
        assertEquals("李业务", stored.inspectionPerson);
        // the outlet's row now shows this inspection, with the sensor error as E0, and opens it
        SearchOutletsDetailActivity outlet = launch(SearchOutletsDetailActivity.class,
                new Intent(app(), SearchOutletsDetailActivity.class).putExtra("type", 2).putExtra("outletsId", "3"));
        // The outlet screen with type 2 and outlet 3 should list a single device row.
        RecyclerView rows = outlet.findViewById(R.id.rv_message);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("温度：E0", text(row(rows, 0), R.id.itv_temp));
        assertEquals("最后巡检人：李业务", text(row(rows, 0), R.id.itv_locationAddress));
        tap(row(rows, 0));
        // Tapping the row starts the report with the id of the stored inspection.
        assertEquals(stored.id, nextStarted(outlet).getStringExtra("id"));
    }

    @Test
    public void noDeviceForTheBeaconsClosesWithToast() throws Exception {
        signIn("sales", "123456");
        // Only the beacon with no device is passed, so there is nothing to confirm.
        FastPollingActivity confirm = launch(FastPollingActivity.class,
                new Intent(app(), FastPollingActivity.class).putParcelableArrayListExtra("list", found("99", "9")));
        waitUntil(confirm::isFinishing);
        assertEquals(text(R.string.no_scan_device), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportShowsStoredInspectionPhotosChannelsAndCopiesRemark() throws Exception {
        signIn("admin", "123456");
        // Report I1 is loaded from the server while signed in as admin.
        PollingFreezerDetailActivity report = launch(PollingFreezerDetailActivity.class,
                new Intent(app(), PollingFreezerDetailActivity.class).putExtra("id", "I1"));
        View root = report.getWindow().getDecorView();
        // The third-level channel is waited for as the sign that the report has been filled; the
        // other fields are then read at once.
        waitUntil(() -> "连锁便利".equals(text(root, R.id.third_level_channel)));
        assertEquals("李业务", text(root, R.id.mit_operator));
        assertEquals("冰柜卧式", text(root, R.id.mit_freezer_type));
        assertEquals("闵行便利店", text(root, R.id.mit_outlets_name));
        assertEquals("现代渠道", text(root, R.id.first_level_channel));
        assertEquals("返利：200元，3年", text(root, R.id.refund_policy));
        ItemPhotoView assets = report.findViewById(R.id.photoViewAsset);
        assertEquals(2, assets.getPhotos().size()); // both asset photos, not only the last
        RecyclerView strip = assets.findViewById(R.id.rv_photo);
        // Clicking the second thumbnail of the asset strip opens the photo viewer.
        row(strip, 1).findViewById(R.id.iv_photo).performClick();
        Intent viewer = nextStarted(report);
        assertEquals(BigPhotoActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the index of the clicked photo, 1 for the second.
        assertEquals(1, BigPhotoActivity.getPosition(viewer));
        // A long press on the remark copies its text to the system clipboard.
        report.findViewById(R.id.et_remark).performLongClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("门封条老化，需更换", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void outletDeviceRowsShowTemperatureAndOpenReport() throws Exception {
        signIn("admin", "123456");
        // Outlet 1 with type 2 lists one device, whose row shows its latest reading.
        SearchOutletsDetailActivity outlet = launch(SearchOutletsDetailActivity.class,
                new Intent(app(), SearchOutletsDetailActivity.class).putExtra("type", 2).putExtra("outletsId", "1"));
        RecyclerView rows = outlet.findViewById(R.id.rv_message);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        View r = row(rows, 0);
        assertEquals("资产编号：ZC0001", text(r, R.id.itv_assetNumber));
        assertEquals("温度：4.3℃", text(r, R.id.itv_temp));
        // The inspection item of this row is in its selected state.
        assertTrue(r.findViewById(R.id.itv_inspection).isSelected());
        tap(r);
        Intent open = nextStarted(outlet);
        assertEquals(PollingFreezerDetailActivity.class.getName(), open.getComponent().getClassName());
        // The row opens report I1, the same report the report test reads.
        assertEquals("I1", open.getStringExtra("id"));
    }

    @Test
    public void deviceOutletListsItsDevicesWhoseRowOpensTheReport() throws Exception {
        signIn("admin", "123456");
        // Device ZC0001, marked in use, shows the outlet it stands in.
        DeviceDetailActivity detail = launch(DeviceDetailActivity.class,
                new Intent(app(), DeviceDetailActivity.class).putExtra("assetNumber", "ZC0001").putExtra("inUse", true));
        // The outlet text ends with the outlet's name once the device details have loaded.
        waitUntil(() -> text(detail.getWindow().getDecorView(), R.id.tv_outlets).endsWith("闵行便利店"));
        tap(detail.findViewById(R.id.tv_outlets));
        Intent open = nextStarted(detail);
        assertEquals(1, open.getIntExtra("type", 0)); // all the outlet's devices
        assertEquals("1", open.getStringExtra("outletsId"));
        SearchOutletsDetailActivity outlet = launch(SearchOutletsDetailActivity.class, open);
        RecyclerView rows = outlet.findViewById(R.id.rv_message);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        tap(row(rows, 0));
        // The report is built from the intent the outlet row sent, so it gets that row's
        // inspection id.
        PollingFreezerDetailActivity report = launch(PollingFreezerDetailActivity.class, nextStarted(outlet));
        ItemPhotoView door = report.findViewById(R.id.photo_view);
        waitUntil(() -> door.getPhotos().size() == 1);
        // Photo paths come back as the server's base URL joined with the stored relative path.
        assertEquals(server.url() + "UploadedFile/door1.jpg", door.getPhotos().get(0).getPhotoPath());
    }
}

/*
 * Robolectric tests of the keeper's stock-out and stock-in screens, run against the stub server.
 * Before each test the setup grants permissions, signs in as "store" and launches the main screen
 * from the intent that the login started. The helpers open an add screen from a tab's page and
 * stand in for the scanner, the type picker and the application chooser by feeding results back
 * through receiveResult. A scanner result is the bean that the server's own lookup returns for the
 * code. Each test first edits the store's approvals and movements, then checks rows, button
 * states, toasts and the last movement that confirming writes.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.data.bean.State;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.PollingService;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.main.WarehouseMainActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd.WarehouseChoosePassApprovalActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd.WarehouseInAddActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd.WarehouseOutAddActivity;
import com.pelralia.coldchain.hiron.widget.WarehouseTextItem;
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Stock-out against an approved put application and stock-in (simple or against an approved return). */
public class WarehouseAddTest extends AppTestBase {
    /**
     * Main screen reached after signing in; every add screen in these tests is opened from one of
     * its tabs.
     */
    private WarehouseMainActivity home;

    @Before
    public void signInAsKeeper() throws Exception {
        // Grants every permission the flows may request, to the whole application, before any
        // screen is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity login = launch(LoginActivity.class, null);
        type(login, R.id.et_name, "store");
        type(login, R.id.et_pwd, "123456");
        tap(login.findViewById(R.id.tv_login));
        // The main screen is launched with the exact intent the login started, so it receives the
        // same extras.
        home = launch(WarehouseMainActivity.class, nextStarted(login));
    }

    /** The add screen the records page of the tab opens (its tv_right), with its request code. */
    private ShadowActivity.IntentForResult openAdd(int tab) {
        // The tab is tapped first so that its page fragment exists before page looks it up.
        tap(home.findViewById(tab));
        tap(page(tab).getView().findViewById(R.id.tv_right));
        return started(home);
    }

    private Fragment page(int tab) {
        // Pages are found by the string form of the tab view's tag; findFragmentByTag returns null
        // if no fragment was added under that tag.
        return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(home.findViewById(tab).getTag()));
    }

    /** Taps the add row; the scanner, opened for a result, hands back what the server finds for the code. */
    private ShadowActivity.IntentForResult scan(Activity add, String code, int type) {
        // The screen must open the scanner for a result with scanType equal to the expected type:
        // 2 for stock-out and 1 for stock-in in these tests.
        tap(add.findViewById(R.id.clickAddTv));
        ShadowActivity.IntentForResult scanner = started(add);
        assertEquals(MipcaActivityCapture.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(type, scanner.intent.getIntExtra("scanType", 0));
        // No real scan takes place: the server's lookup result is handed back, so a code the
        // server refuses throws here and fails the test.
        deliver(add, scanner, lookUp(code, type));
        return scanner;
    }

    /** The screen the activity started for a result (taken from both of its started lists). */
    private static ShadowActivity.IntentForResult started(Activity a) {
        // Plain starts and for-result starts are kept in separate lists, so both are drained.
        // Because the plain list is emptied as well, the later assertNull on it sees only starts
        // made after the last helper call.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static ScanResuleInOutBean lookUp(String code, int type) {
        // Calls the same service synchronously through blockingFirst and unwraps the data; a
        // server refusal surfaces as ApiException, as the stock-in test shows.
        return RetrofitUtil.createService(PollingService.class).getScanResultForInOut(MyRequest.scanForInOut(code, type)).blockingFirst().getData();
    }

    private void deliver(Activity add, ShadowActivity.IntentForResult scanner, ScanResuleInOutBean bean) {
        // The bean travels under "code_key"; idle then lets the screen's reaction settle before
        // the test asserts on it.
        shadowOf(add).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("code_key", bean));
        idle();
    }

    private static int rows(Activity add) {
        // One child view of addDeviceLl per accepted freezer, as the tests count them.
        return ((LinearLayout) add.findViewById(R.id.addDeviceLl)).getChildCount();
    }

    private static String value(Activity a, int id) {
        return ((WarehouseTextItem) a.findViewById(id)).getValue();
    }

    private void stockIn(String asset) {
        // A type 1 movement recorded straight in the store makes the asset count as in stock, so a
        // later type 2 lookup can take it out and a type 1 lookup is refused.
        Store.Movement m = new Store.Movement();
        m.assetNumber = asset;
        m.inventoryType = 1;
        server.store().movements().add(m);
    }

    /** Picks the stock-in type (1 simple, 2 against an approved return). */
    private void inType(Activity add, int type) {
        tap(add.findViewById(R.id.inWarehouseRel));
        // The picker, AdminLoginTypeActivity in the tests, returns a State carrying only the
        // chosen type.
        shadowOf(add).receiveResult(started(add).intent, Activity.RESULT_OK, new Intent().putExtra("state", new State(type, "")));
        idle();
    }

    /** Opens the chooser and hands back its row i. */
    private void choose(Activity add, int i) {
        tap(add.findViewById(R.id.approvalNoTv));
        Intent chooser = started(add).intent;
        // Row i of the "dataList" the screen itself passed to the chooser, so the returned bean is
        // always one the screen offered.
        WarehouseApprovalBean bean = chooser.<WarehouseApprovalBean>getParcelableArrayListExtra("dataList").get(i);
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("chooseBean", bean));
        idle();
    }

    private Store.Movement last() {
        // The most recent movement is the one the last confirm wrote.
        List<Store.Movement> all = server.store().movements();
        return all.get(all.size() - 1);
    }

    @Test
    public void stockOutTakesTheApplicationsFreezersAndTheListShowsIt() throws Exception {
        // Approving application 0 with number 1 lets exactly one freezer go out against it, which
        // is the limit checked near the end of this test.
        Store.Approval put = server.store().approvals().get(0); // 海尔 SC-340
        put.approvalStatus = 1;
        put.number = 1;
        // A second approved put application, so the chooser lists two entries.
        server.store().approvals().get(2).approvalStatus = 1;
        stockIn("ZC0001");
        stockIn("ZC0002"); // 海尔 SC-420; ZC0004 (Haier) is in stock already

        ShadowActivity.IntentForResult started = openAdd(R.id.mit_out_warehouse);
        // Request code 2 is used for stock-out; the stock-in test expects 1.
        assertEquals(2, started.requestCode);
        WarehouseOutAddActivity add = launch(WarehouseOutAddActivity.class, started.intent);
        // After loading, the first approved application is filled in without any user action.
        waitUntil(() -> "SP20240301001".equals(value(add, R.id.approvalNoTv)));
        assertEquals("1", value(add, R.id.numTv));
        // The chooser is only inspected and no result is sent back, so the first application stays
        // selected.
        tap(add.findViewById(R.id.approvalNoTv)); // the other one through the chooser
        Intent chooser = started(add).intent;
        assertEquals(WarehouseChoosePassApprovalActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(2, chooser.getParcelableArrayListExtra("dataList").size());

        // ZC0004 fails the brand check and ZC0002 the model check; neither adds a row, so confirm
        // stays disabled.
        scan(add, "ZC0004", 2);
        assertEquals(text(R.string.pass_approval_brand_limit), ShadowToast.getTextOfLatestToast());
        scan(add, "ZC0002", 2);
        assertEquals(text(R.string.pass_approval_model_limit), ShadowToast.getTextOfLatestToast());
        assertFalse(add.findViewById(R.id.yesBtn).isEnabled());
        ShadowActivity.IntentForResult scanner = scan(add, "ZC0001", 2);
        assertEquals(1, rows(add));
        assertTrue(add.findViewById(R.id.yesBtn).isEnabled());
        // Handing back a freezer already in the list shows the already-added toast.
        deliver(add, scanner, lookUp("ZC0001", 2));
        assertEquals(text(R.string.freezer_added), ShadowToast.getTextOfLatestToast());
        // With one row and an application number of 1, the add row only toasts and opens no
        // scanner.
        tap(add.findViewById(R.id.clickAddTv)); // the application's number is reached
        assertEquals(text(R.string.pass_approval_num_limit), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        // Confirming finishes with RESULT_OK; the movement joins the asset, type 2, the
        // application number and its client name.
        tap(add.findViewById(R.id.yesBtn));
        waitUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals("ZC0001/2/SP20240301001/光明乳业", last().assetNumber + "/" + last().inventoryType + "/" + last().approvalNum + "/" + last().clientName);
        // Passing the result back to the main screen makes the out page reload until it shows two
        // records.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        RecyclerView list = page(R.id.mit_out_warehouse).getView().findViewById(R.id.rv_message);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The list must be measured and laid out before findViewHolderForAdapterPosition returns
        // bound rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(text(R.string.assets_number) + "：ZC0001",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itv_asset_number)).getText().toString());
    }

    @Test
    public void stockInSimpleThenAgainstAnApprovedReturn() throws Exception {
        ShadowActivity.IntentForResult started = openAdd(R.id.mit_in_warehouse);
        assertEquals(1, started.requestCode);
        WarehouseInAddActivity simple = launch(WarehouseInAddActivity.class, started.intent);
        // A simple stock-in hides the application field.
        assertEquals(View.GONE, simple.findViewById(R.id.approvalNoTv).getVisibility());
        scan(simple, "ZC0001", 1);
        assertTrue(simple.findViewById(R.id.yesBtn).isEnabled());
        // A movement added on the server between scanning and confirming makes the server refuse;
        // the screen keeps its row and stays open. Removing that movement lets the retry succeed
        // with normalIn set.
        stockIn("ZC0001"); // meanwhile: the server refuses, the screen keeps its freezers
        tap(simple.findViewById(R.id.yesBtn));
        waitUntil(() -> "该冰柜已在库：ZC0001".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(simple));
        assertFalse(simple.isFinishing());
        server.store().movements().remove(last());
        tap(simple.findViewById(R.id.yesBtn));
        waitUntil(simple::isFinishing);
        assertTrue(last().normalIn && "ZC0001".equals(last().assetNumber) && last().inventoryType == 1);
        try {
            lookUp("ZC0001", 1); // in stock now
            fail();
        } catch (ApiException e) {
            assertEquals("该冰柜已在库：ZC0001", e.getMessage());
        }

        // Application 1 is a return covering ZC0003; it is approved with stage 0 before the second
        // screen loads.
        Store.Approval back = server.store().approvals().get(1); // returns ZC0003
        back.approvalStatus = 1;
        back.stage = 0;
        WarehouseInAddActivity add = launch(WarehouseInAddActivity.class, started.intent);
        tap(add.findViewById(R.id.inWarehouseRel));
        ShadowActivity.IntentForResult picker = started(add);
        assertEquals(AdminLoginTypeActivity.class.getName(), picker.intent.getComponent().getClassName());
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("state", new State(2, "")));
        // Picking type 2 loads the approved return and fills in its number.
        waitUntil(() -> "SP20240302001".equals(value(add, R.id.approvalNoTv)));
        assertEquals(text(R.string.back_in_warehouse), ((TextView) add.findViewById(R.id.chooseInTypeTv)).getText().toString());
        // A freezer not on the return is refused with a toast; ZC0003 is accepted and enables
        // confirm.
        scan(add, "ZC0002", 1);
        assertEquals(text(R.string.freezer_not_in_approval), ShadowToast.getTextOfLatestToast());
        assertFalse(add.findViewById(R.id.yesBtn).isEnabled());
        scan(add, "ZC0003", 1);
        assertTrue(add.findViewById(R.id.yesBtn).isEnabled());
        tap(add.findViewById(R.id.yesBtn));
        waitUntil(add::isFinishing);
        // A stock-in against a return records the application number and leaves normalIn false.
        assertEquals("ZC0003/1/SP20240302001", last().assetNumber + "/" + last().inventoryType + "/" + last().approvalNum);
        assertFalse(last().normalIn);
    }

    @Test
    public void anotherApplicationDropsTheFreezersScannedForTheFirst() throws Exception {
        server.store().approvals().get(0).approvalStatus = 1; // put: 海尔 SC-340
        server.store().approvals().get(2).approvalStatus = 1; // put: Haier SC-340
        stockIn("ZC0001");
        WarehouseOutAddActivity out = launch(WarehouseOutAddActivity.class, openAdd(R.id.mit_out_warehouse).intent);
        waitUntil(() -> "SP20240301001".equals(value(out, R.id.approvalNoTv)));
        scan(out, "ZC0001", 2);
        assertEquals(1, rows(out));
        // Choosing the other put application clears the freezer scanned for the first.
        choose(out, 1);
        assertEquals(0, rows(out));

        // Two approved returns are offered: application 1 covering ZC0003 and a new one covering
        // only ZC0002.
        server.store().approvals().get(1).approvalStatus = 1; // returns: ZC0003, then ZC0002
        server.store().approvals().get(1).stage = 0;
        Store.Approval back = new Store.Approval();
        back.approvalNum = "SP20240303001";
        back.approvalType = 2;
        back.approvalStatus = 1;
        Store.ApprovalDevice d = new Store.ApprovalDevice();
        d.assetNumber = "ZC0002";
        back.devices.add(d);
        server.store().approvals().add(back);
        WarehouseInAddActivity in = launch(WarehouseInAddActivity.class, openAdd(R.id.mit_in_warehouse).intent);
        inType(in, 2);
        waitUntil(() -> "SP20240302001".equals(value(in, R.id.approvalNoTv)));
        scan(in, "ZC0003", 1);
        // Switching to the second return drops the ZC0003 row and disables confirm again.
        choose(in, 1);
        assertEquals(0, rows(in));
        assertFalse(in.findViewById(R.id.yesBtn).isEnabled());

        // Returning to a simple stock-in records the movement with normalIn set and no application
        // number.
        inType(in, 1); // back to a simple stock-in: no application goes with it
        scan(in, "ZC0002", 1);
        tap(in.findViewById(R.id.yesBtn));
        waitUntil(in::isFinishing);
        assertTrue(last().normalIn && last().approvalNum == null);
    }
}

/*
 * Robolectric tests of the form for a new freezer put or return application, driven through the
 * same pickers, editors and scanner a user would use against the stub server. The helpers tap a
 * field, take the screen it starts for result, act on it, wait for it to finish and pass its
 * result back. scan feeds a decoded QR result straight into the capture screen. The tests check
 * the stock limit on puts, that returns accept only freezers of the chosen outlet, brand and
 * model, and that a submitted application reaches the server and the lists.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.admin.AdminLoginTypeActivity;
import com.pelralia.coldchain.hiron.ui.activity.admin.EditAdminRemarkActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalAddActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalMattersActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.EditApprovalActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.ClientListActivity;
import com.pelralia.coldchain.hiron.ui.activity.scan.OutletsListActivity;
import com.pelralia.coldchain.hiron.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new put or return application: pickers, stock check, scanned freezers, submit, the lists. */
public class ApprovalAddTest extends AppTestBase {
    /**
     * These two ids come from the hairong_yili R class rather than the app's own, so they are kept
     * as short constants.
     */
    private static final int CLICK_ADD = com.pelralia.coldchain.hiron.hairong_yili.R.id.clickAddTv, BRAND = com.pelralia.coldchain.hiron.hairong_yili.R.id.brandTv;

    /** Waits for the screen the caller starts for a result, runs it, and hands its result back. */
    private <A extends Activity> A result(Activity caller, int code, Class<A> type, Consumer<A> run) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // started activities are one list for the whole app: wait for the one with this code
        waitUntil(() -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null && started[0].requestCode == code);
        // The screen is built from the started intent, so it sees the extras the form passed.
        A screen = launch(type, started[0].intent);
        run.accept(screen);
        // Waits for the screen to finish, so its result code and data are final before they are
        // handed back.
        waitUntil(screen::isFinishing);
        shadowOf(caller).receiveResult(started[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** Taps a field and picks row i of the list it opens. */
    private void pick(Activity a, int field, int code, Class<? extends Activity> type, int i) throws Exception {
        // a tap while the field's list is still loading does nothing: tap until a screen starts
        waitUntil(() -> { tap(a.findViewById(field)); return shadowOf(a).peekNextStartedActivityForResult() != null; });
        // The picker's rows come from the server, so the list is polled until row i exists.
        result(a, code, type, s -> {
            RecyclerView list = s.findViewById(R.id.rv_message);
            // waitUntil throws a checked exception, which a Consumer cannot. It is rethrown as an
            // AssertionError so the test still fails.
            try {
                waitUntil(() -> list.getAdapter().getItemCount() > i);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Laid out at a fixed size so row i has a view holder to tap.
            list.measure(0, 0);
            list.layout(0, 0, 480, 1600);
            tap(list.findViewHolderForAdapterPosition(i).itemView);
        });
    }

    /**
     * Opens the text editor for a field, types value into the input view and confirms with the
     * editor's right title button.
     */
    private void edit(Activity a, int field, int code, Class<? extends Activity> type, int input, String value) throws Exception {
        tap(a.findViewById(field));
        result(a, code, type, s -> {
            type(s, input, value);
            tap(s.findViewById(R.id.tv_right));
        });
    }

    /** Scans a code for the form: the capture screen decodes it and looks the freezer up. */
    private void scan(Activity a, String code) throws Exception {
        // Clears earlier toasts, so a scan that raises none reads as null in the checks.
        ShadowToast.reset();
        tap(a.findViewById(CLICK_ADD));
        // The add button starts the capture screen under code 6. handleDecode is called directly
        // with a QR result and a null second argument, with no camera involved.
        result(a, 6, MipcaActivityCapture.class, c -> c.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Client 光明乳业 and its outlet 闵行便利店. */
    private void clientAndOutlet(Activity a) throws Exception {
        // Client list under code 3 and outlet list under code 5. The outlet list is only offered
        // after a client is chosen.
        pick(a, R.id.clientRel, 3, ClientListActivity.class, 0);
        assertEquals("光明乳业", text(a, R.id.clientTv));
        pick(a, R.id.dotRel, 5, OutletsListActivity.class, 0);
        assertEquals("闵行便利店", text(a, R.id.dotTv));
    }

    @Test
    public void putIsCheckedAgainstStockAndAppearsInTheList() throws Exception {
        signIn("sales", "123456");
        // signIn sets only the name and password, so the person type is set by hand.
        UserSession.getInstance().setPersonType(1);
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", true));
        tap(home.findViewById(R.id.tab_mine));
        tap(home.findViewById(R.id.mit_approval));
        // Launched from the intent the home screen started.
        ApprovalMattersActivity matters = launch(ApprovalMattersActivity.class, nextStarted(home));
        shadowOf(home).getNextStartedActivityForResult(); // (started activities are one stack for all)
        tap(matters.findViewById(R.id.tv_right));
        // The right title button starts the add form for result under code 8.
        ShadowActivity.IntentForResult started = shadowOf(matters).getNextStartedActivityForResult();
        assertEquals(8, started.requestCode);
        ApprovalAddActivity a = launch(ApprovalAddActivity.class, started.intent);
        View submit = a.findViewById(R.id.submitBtn);

        tap(a.findViewById(R.id.dotRel));
        // Before a client is chosen, the outlet field refuses to open and asks for a client by
        // toast.
        assertEquals(text(R.string.please_client), ShadowToast.getTextOfLatestToast());
        clientAndOutlet(a);
        pick(a, R.id.brandRel, 16, AdminLoginTypeActivity.class, 0);
        pick(a, R.id.freezerModeRel, 17, AdminLoginTypeActivity.class, 0);
        assertEquals("海尔 SC-340", text(a, BRAND) + " " + text(a, R.id.freezerModeTv));
        edit(a, R.id.needNumRel, 2, EditApprovalActivity.class, R.id.et_value, "7"); // the stock holds 6
        // Submit is enabled once every field is set. The stock limit is checked only when it is
        // tapped, and the toast names the 6 in stock.
        assertTrue(submit.isEnabled());
        tap(submit);
        assertEquals(a.getString(R.string.sub_put_num_hint, 6), ShadowToast.getTextOfLatestToast());

        // another type and back clears brand and model: submit waits for them again
        pick(a, R.id.chooseApprovalTypeRel, 7, AdminLoginTypeActivity.class, 1);
        // Row 1 of the type picker is the return type, which hides the requested count field.
        assertEquals(View.GONE, a.findViewById(R.id.needNumRel).getVisibility());
        pick(a, R.id.chooseApprovalTypeRel, 7, AdminLoginTypeActivity.class, 0);
        assertFalse(submit.isEnabled());
        pick(a, R.id.brandRel, 16, AdminLoginTypeActivity.class, 0);
        // Model row 1 this time, which the server records below as SC-420.
        pick(a, R.id.freezerModeRel, 17, AdminLoginTypeActivity.class, 1);
        edit(a, R.id.needNumRel, 2, EditApprovalActivity.class, R.id.et_value, "2");
        edit(a, R.id.remarksRel, 1, EditAdminRemarkActivity.class, R.id.et_remark, "新店");
        assertEquals("新店", text(a, R.id.remarksTv));
        tap(submit);
        waitUntil(a::isFinishing);
        // The form's result is passed to the matters screen, which reloads its list to three rows.
        shadowOf(matters).receiveResult(started.intent, shadowOf(a).getResultCode(), null);

        RecyclerView list = matters.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // The new application is the last one in the stub store.
        Store.Approval added = server.store().approvals().get(server.store().approvals().size() - 1);
        assertEquals("SC-420 2 新店 闵行便利店", added.freezerModel + " " + added.number + " " + added.remark + " " + added.outletsName);
        // After the put of 2, the stock entry at index 1 stands at 1.
        assertEquals(1, server.store().stock().get(1).count);
    }

    @Test
    public void returnTakesOnlyTheOutletsFreezersOfTheChosenModel() throws Exception {
        // Gives any MediaPlayer source an empty media info, so a player created while scanning can
        // be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Two more freezers at client and outlet 1: ZC0008 has the first brand but another model,
        // and ZC0009 has another brand. They are used below to trip the brand and model checks.
        for (String[] d : new String[][]{{"ZC0008", "海尔", "SC-420"}, {"ZC0009", "澳柯玛", "SD-220"}}) {
            Store.Device v = new Store.Device();
            v.assetNumber = d[0];
            v.brand = d[1];
            v.model = d[2];
            v.clientId = v.outletsId = 1;
            server.store().devices().add(v);
        }
        signIn("sales", "123456");
        ApprovalAddActivity a = launch(ApprovalAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApprovalAddActivity.class));
        pick(a, R.id.chooseApprovalTypeRel, 7, AdminLoginTypeActivity.class, 1);
        assertEquals(text(R.string.return_goods), text(a, R.id.chooseApprovalTypeTv));
        clientAndOutlet(a);
        pick(a, R.id.brandRel, 16, AdminLoginTypeActivity.class, 0); // the outlet's: 海尔 (SC-340, SC-420), 澳柯玛
        pick(a, R.id.freezerModeRel, 17, AdminLoginTypeActivity.class, 0);
        assertEquals("海尔 SC-340", text(a, BRAND) + " " + text(a, R.id.freezerModeTv));

        // Each asset number scanned and the toast it must leave. ZC0002 belongs to another outlet,
        // ZC0001 is accepted without a toast, ZC0001 again is a duplicate, and the last two fail
        // the brand and then the model check. Only ZC0001 is counted.
        String[][] scans = {{"ZC0002", a.getString(R.string.freezer_not_is_this_dot)}, {"ZC0001", null},
                {"ZC0001", a.getString(R.string.freezer_added)}, {"ZC0009", a.getString(R.string.pass_approval_brand_limit)},
                {"ZC0008", a.getString(R.string.pass_approval_model_limit)}};
        for (String[] s : scans) {
            // The scanned text carries a label prefix before the asset number.
            scan(a, "资产编号:" + s[0]);
            assertEquals(s[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1", text(a, R.id.showNumTv));
        tap(a.findViewById(R.id.submitBtn));
        waitUntil(a::isFinishing);
        Store.Approval added = server.store().approvals().get(server.store().approvals().size() - 1);
        // approvalType 2 is the return type picked as row 1, and the one accepted freezer is the
        // only device sent.
        assertEquals(2, added.approvalType);
        assertEquals("ZC0001", added.devices.get(0).assetNumber);
    }

    @Test
    public void anotherModelDropsTheFreezersScannedForTheFirst() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Gives outlet 1 a freezer of a second model, so the model picker has a row 1 to switch
        // to.
        Store.Device v = new Store.Device();
        v.assetNumber = "ZC0008";
        v.brand = "海尔";
        v.model = "SC-420";
        v.clientId = v.outletsId = 1;
        server.store().devices().add(v);
        signIn("sales", "123456");
        ApprovalAddActivity a = launch(ApprovalAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApprovalAddActivity.class));
        pick(a, R.id.chooseApprovalTypeRel, 7, AdminLoginTypeActivity.class, 1);
        clientAndOutlet(a);
        pick(a, R.id.brandRel, 16, AdminLoginTypeActivity.class, 0);
        pick(a, R.id.freezerModeRel, 17, AdminLoginTypeActivity.class, 0); // 海尔 SC-340
        scan(a, "资产编号:ZC0001");
        // One scanned freezer of the chosen model is enough to enable submit.
        assertTrue(a.findViewById(R.id.submitBtn).isEnabled());
        pick(a, R.id.freezerModeRel, 17, AdminLoginTypeActivity.class, 1); // SC-420: ZC0001 is not one
        // Switching the model drops the freezer scanned for the first model, so submit turns off
        // again.
        assertFalse(a.findViewById(R.id.submitBtn).isEnabled());
    }
}

/*
 * Drives the warehouse keeper's screens under Robolectric against a stub server whose store the
 * tests edit before or during a run. home() signs in through LoginActivity and launches the
 * warehouse home from the intent the login started. page() and list() then reach a tab's fragment
 * and lay out its RecyclerView so that row() can find view holders. Screens started for a result
 * are read from the shadow activity, the store is changed, and a result is fed back with
 * receiveResult, so the page's reload can be checked against the new data.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean;
import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalDetialActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.FlushActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.AboutActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.FeedBackActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.MessageActivity;
import com.pelralia.coldchain.hiron.ui.activity.mine.UpdatePasswordActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.main.WarehouseMainActivity;
import com.pelralia.coldchain.hiron.ui.activity.warehouse.outinadd.WarehouseChoosePassApprovalActivity;
import com.pelralia.coldchain.hiron.widget.WarehouseTextItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The warehouse keeper's home: stock-in/out records, approvals and mine pages; the approval chooser. */
public class WarehouseTest extends AppTestBase {

    /**
     * Runs before every test, so each one starts with external storage writing already granted to
     * the application.
     */
    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Sign-in as the keeper opens the warehouse home. */
    private WarehouseMainActivity home() throws Exception {
        // A null intent launches the login screen as a fresh start.
        Activity login = launch(LoginActivity.class, null);
        type(login, R.id.et_name, "store");
        type(login, R.id.et_pwd, "123456");
        tap(login.findViewById(R.id.tv_login));
        // The home is launched with the very intent the login started, so any extras the login put
        // on it reach the home.
        Intent next = nextStarted(login);
        assertEquals(WarehouseMainActivity.class.getName(), next.getComponent().getClassName());
        return launch(WarehouseMainActivity.class, next);
    }

    /** The page of a tab (its tag names it). */
    private static Fragment page(WarehouseMainActivity home, int tab) {
        // The tab view's tag holds the fragment's tag. String.valueOf turns a missing tag into the
        // text "null", and then no fragment is found.
        return home.getSupportFragmentManager().findFragmentByTag(String.valueOf(home.findViewById(tab).getTag()));
    }

    private static RecyclerView list(Fragment page, int id) {
        RecyclerView list = page.getView().findViewById(id);
        // A RecyclerView binds no rows until it is measured and laid out. The fixed 480 by 1600
        // area decides which positions get view holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private void waitRows(Fragment page, int count) throws Exception {
        // Polls only the list with id rv_message and waits for an exact count, so 10 and 12 are
        // distinct states on a paged list.
        waitUntil(() -> list(page, R.id.rv_message).getAdapter().getItemCount() == count);
    }

    private static View row(RecyclerView list, int position) {
        // Gives a NullPointerException when the position has no holder, for example a row laid out
        // below the 1600-pixel area.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Store.Movement out(String asset) {
        Store.Movement m = new Store.Movement();
        m.assetNumber = asset;
        // The out page lists movements of this type, which is why every record built here appears
        // among the stock-outs.
        m.inventoryType = 2;
        m.inventoryTime = System.currentTimeMillis();
        return m;
    }

    @Test
    public void keeperSignsInToWarehouseHomeWithItsPages() throws Exception {
        // Publishing a newer version on the server makes the home show the update dialog that is
        // waited for next.
        server.store().setVersion(2, "2.0");
        WarehouseMainActivity home = home();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.mine_check_update_yes), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // The approvals fragment is looked up before its tab is tapped. approvalRows() later finds
        // its child list once the list's view exists.
        Fragment in = page(home, R.id.mit_in_warehouse), approvals = page(home, R.id.tab_approval);
        assertTrue(in.isVisible());
        waitRows(in, 2); // newest first: a return stock-in, then a simple one (its detail rows hidden)
        RecyclerView rows = list(in, R.id.rv_message);
        assertEquals(text(R.string.assets_number) + "：ZC0005", ((TextView) row(rows, 0).findViewById(R.id.itv_asset_number)).getText().toString());
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.itv_clientName).getVisibility());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.itv_clientName).getVisibility());
        tap(home.findViewById(R.id.mit_out_warehouse));
        assertTrue(page(home, R.id.mit_out_warehouse).isVisible() && !in.isVisible());

        // approvals page: the keeper's pending return; its detail's result reloads the page
        tap(home.findViewById(R.id.tab_approval));
        // approvalRows() is null until the matching child fragment has a view, so it is checked
        // before its adapter is read.
        waitUntil(() -> approvalRows(approvals) != null && approvalRows(approvals).getAdapter().getItemCount() == 1);
        row(approvalRows(approvals), 0).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        // startActivityForResult is also recorded as a plain start. Popping it here keeps the
        // later nextStarted(home) on the logout's LoginActivity rather than this detail screen.
        shadowOf(home).getNextStartedActivity();
        assertEquals(ApprovalDetialActivity.class.getName(), detail.intent.getComponent().getClassName());
        // Changing the stage of the second stored approval takes it out of the keeper's pending
        // list, so the reload goes from 1 row to 0.
        server.store().approvals().get(1).stage = 0;
        // Delivering RESULT_OK to the home is what triggers the approvals page to fetch again.
        shadowOf(home).receiveResult(detail.intent, Activity.RESULT_OK, null);
        waitUntil(() -> approvalRows(approvals).getAdapter().getItemCount() == 0);

        tap(home.findViewById(R.id.tv_login_out)); // logout asks first
        // The session still holds the keeper after the first tap, because logout waits for the
        // dialog's confirm.
        assertEquals("store", UserSession.getInstance().getUserName());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", UserSession.getInstance().getUserName());
    }

    private static RecyclerView approvalRows(Fragment approvals) {
        for (Fragment tab : approvals.getChildFragmentManager().getFragments()) {
            // Only the child tab created with WHICH_ADAPTER 0 and already showing a view is used.
            // A child without arguments would throw here.
            if (tab.getArguments().getInt("WHICH_ADAPTER") == 0 && tab.getView() != null) {
                return list(tab, R.id.recyclerView);
            }
        }
        // Null while no such child has a view yet. Callers poll until a list appears.
        return null;
    }

    @Test
    public void splashWithRefusedKeeperSessionReturnsToLogin() throws Exception {
        // A saved session with a password the server rejects, and a person type that the splash
        // routes to the warehouse home.
        signIn("store", "changed");
        UserSession.getInstance().setPersonType(3);
        Intent next = nextStarted(launch(FlushActivity.class, null));
        assertEquals(WarehouseMainActivity.class.getName(), next.getComponent().getClassName());
        // isLogin false tells the home to re-check the stored session. The server's refusal sends
        // it back to login, finished and with the name cleared.
        assertFalse(next.getBooleanExtra("isLogin", true));
        WarehouseMainActivity home = launch(WarehouseMainActivity.class, next);
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", UserSession.getInstance().getUserName());
    }

    @Test
    public void outRecordsArePagedAndReloadAfterAnAdd() throws Exception {
        // 11 records added to the one stock-out already stored make 12. The first page shows 10,
        // and scrolling loads the remaining 2.
        for (int i = 1; i <= 11; i++) {
            server.store().movements().add(out("ZC1" + i)); // 12 stock-outs in all
        }
        WarehouseMainActivity home = home();
        Fragment outs = page(home, R.id.mit_out_warehouse);
        tap(home.findViewById(R.id.mit_out_warehouse));
        waitRows(outs, 10);
        assertEquals(text(R.string.warehouse_out), ((TextView) outs.getView().findViewById(R.id.tv_title)).getText().toString());
        // A scroll far past the end reaches the last row, which asks for the next page.
        list(outs, R.id.rv_message).scrollBy(0, 100000);
        waitRows(outs, 12);
        // Back to the top so that row 0 has a holder when it is read after the reload.
        list(outs, R.id.rv_message).scrollToPosition(0);

        tap(outs.getView().findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult add = shadowOf(home).getNextStartedActivityForResult();
        // The page starts the stock-out screen with request code 2.
        assertEquals(2, add.requestCode);
        assertTrue(add.intent.getComponent().getClassName().endsWith("WarehouseOutAddActivity"));
        server.store().movements().add(out("ZC2000")); // as the stock-out screen would have it
        shadowOf(home).receiveResult(add.intent, Activity.RESULT_OK, null);
        // The count falls from 12 back to 10, which shows the reload replaced the list with a
        // fresh first page rather than appending. The newest record, ZC2000, is on top.
        waitRows(outs, 10);
        assertEquals(text(R.string.assets_number) + "：ZC2000", ((TextView) row(list(outs, R.id.rv_message), 0).findViewById(R.id.itv_asset_number)).getText().toString());
    }

    @Test
    public void chooserFiltersAndReturnsTheTappedApplication() throws Exception {
        // Gson's fromJson reads leniently, so the unquoted names and single-quoted strings parse.
        ArrayList<WarehouseApprovalBean> agreed = new Gson().fromJson("[{approvalNum:'SP1',clientName:'光明乳业',outletsName:'闵行便利店',number:2},"
                + "{approvalNum:'SP2',clientName:'蒙牛冷饮',outletsName:'新街口便利店',number:1}]", new TypeToken<ArrayList<WarehouseApprovalBean>>() { }.getType());
        // A bare activity serves only as the caller, so the intent that Starter.start builds can
        // be captured.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WarehouseChoosePassApprovalActivity.Starter.start(host, agreed);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        Activity chooser = launch(WarehouseChoosePassApprovalActivity.class, started.intent);
        RecyclerView rows = chooser.findViewById(R.id.recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        type(chooser, R.id.et_search, "蒙牛");
        ((TextView) chooser.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        // The chooser is never laid out by itself, so the test lays it out to get a holder for row
        // 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 1600);
        assertEquals("SP2", ((WarehouseTextItem) row(rows, 0).findViewById(R.id.approvalNoTv)).getValue());
        tap(row(rows, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The tapped application comes back as a parcelable extra under chooseBean, carrying both
        // its number and client name.
        WarehouseApprovalBean chosen = shadowOf(chooser).getResultIntent().getParcelableExtra("chooseBean");
        assertEquals("SP2", chosen.getApprovalNum());
        assertEquals("蒙牛冷饮", chosen.getClientName());
    }

    @Test
    public void minePageShowsSessionAndOpensItsScreens() throws Exception {
        WarehouseMainActivity home = home();
        tap(home.findViewById(R.id.tab_mine));
        View mine = page(home, R.id.tab_mine).getView();
        assertEquals("store", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("冷链示范公司", ((TextView) mine.findViewById(R.id.tv_company)).getText().toString());
        // Parallel arrays: tapping row i must start opens[i]. Each nextStarted call pops one
        // start, so the order matters.
        int[] rows = {R.id.mit_about, R.id.mit_feed_back, R.id.mit_change_pwd, R.id.mit_message};
        Class<?>[] opens = {AboutActivity.class, FeedBackActivity.class, UpdatePasswordActivity.class, MessageActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(mine.findViewById(rows[i]));
            assertEquals(opens[i].getName(), nextStarted(home).getComponent().getClassName());
        }
        // The mine page has its own logout, which also asks before clearing the session.
        tap(mine.findViewById(R.id.tv_login_out));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(LoginActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertEquals("", UserSession.getInstance().getUserName());
    }
}

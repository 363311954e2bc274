/*
 * Robolectric tests of approvals against the stub server. They cover the matters screen's two
 * paged lists for salesman and approver users, the detail with its steps and action bar, and
 * agreeing through the opinion screen, including what the lists and the next step's user then
 * show. They also cover rejects, server refusals and the small value editors. The helpers reach
 * list pages through the tags FragmentPagerAdapter gives its fragments, lay the lists out so their
 * rows are bound, and play detail and opinion screens started for result by hand, passing their
 * results back.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.coldchain.hiron.session.UserSession;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalDetialActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalMattersActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalOpinionActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.ApprovalRemarksActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.EditApprovalActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.InputFreezerModelActivity;
import com.pelralia.coldchain.hiron.ui.activity.approval.InputNumberActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.widget.WarehouseTextItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Approvals: the lists by the user's type, the detail, agree and reject, the value editors. */
public class ApprovalTest extends AppTestBase {
    /**
     * The approval number id lives in the hairong_yili R class. List rows and the detail both show
     * it in a WarehouseTextItem.
     */
    private static final int HY_NO = com.pelralia.coldchain.hiron.hairong_yili.R.id.approvalNoTv;

    /** Home → mine page → the approval row, as the given user. */
    private ApprovalMattersActivity matters(String user, int type) throws Exception {
        signIn(user, "123456");
        // signIn sets only the name and password, and the lists differ by person type, so the type
        // is set by hand.
        UserSession.getInstance().setPersonType(type);
        HomeActivity home = launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("isLogin", true));
        tap(home.findViewById(R.id.tab_mine));
        tap(home.findViewById(R.id.mit_approval));
        // The approval row on the mine page starts ApprovalMattersActivity, which is launched here
        // from that very intent.
        return launch(ApprovalMattersActivity.class, nextStarted(home));
    }

    private static RecyclerView tab(ApprovalMattersActivity a, int i) {
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
        // finds page i once the pager has created it.
        Fragment page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
        // Null until the page and its view exist, which callers treat as not loaded yet.
        if (page == null || page.getView() == null) {
            return null;
        }
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Laid out at a fixed 480×1600 so the visible rows have view holders.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private void waitRows(ApprovalMattersActivity a, int i, int count) throws Exception {
        // Looks the page up again on every poll, since a recreate can replace the fragment.
        waitUntil(() -> tab(a, i) != null && tab(a, i).getAdapter().getItemCount() == count);
    }

    private static String no(RecyclerView list, int position) {
        // Reads the approval number of a bound row, and throws if the position has no view holder.
        return ((WarehouseTextItem) list.findViewHolderForAdapterPosition(position).itemView.findViewById(HY_NO)).getValue();
    }

    /** Waits for the screen the caller starts for a result, runs it, and hands its result back. */
    private Activity result(Activity caller, int requestCode, Class<? extends Activity> type, Consumer<Activity> run) throws Exception {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Takes the first start for result and asserts its code, rather than skipping starts with
        // other codes as the helper in ApprovalAddTest does.
        waitUntil(() -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        assertEquals(requestCode, started[0].requestCode);
        // Drops the same start from the plain started queue, so a later nextStarted does not
        // return it.
        shadowOf(caller).getNextStartedActivity();
        Activity screen = launch(type, started[0].intent);
        run.accept(screen);
        // Unlike ApprovalAddTest's helper, this one does not wait for the screen to finish, so run
        // must end with the result already set.
        shadowOf(caller).receiveResult(started[0].intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
        return screen;
    }

    /** Opens the detail of a list's row. */
    private ApprovalDetialActivity detail(ApprovalMattersActivity a, int tab, int position) throws Exception {
        // Clicking the row starts the detail for result under code 9.
        tab(a, tab).findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        shadowOf(a).getNextStartedActivity();
        ApprovalDetialActivity d = launch(ApprovalDetialActivity.class, started.intent);
        // The number stays empty until the server's detail reply fills it, which marks the detail
        // as loaded.
        waitUntil(() -> !((WarehouseTextItem) d.findViewById(HY_NO)).getValue().isEmpty());
        return d;
    }

    private static String step(Activity d, int i) {
        // Each child of approvalProcessLl is one step. This joins the step's person name and state
        // with a space.
        View item = ((LinearLayout) d.findViewById(R.id.approvalProcessLl)).getChildAt(i);
        return ((TextView) item.findViewById(R.id.personNameTv)).getText() + " " + ((TextView) item.findViewById(R.id.stateTv)).getText();
    }

    @Test
    public void salesmanListsArePagedByState() throws Exception {
        for (int i = 0; i < 11; i++) { // 13 pending in all: a first page of 10, then 3 more
            Store.Approval a = new Store.Approval();
            a.id = "p" + i;
            a.approvalNum = "SP2023" + i;
            a.salesman = "sales";
            a.approvalType = 1;
            a.stage = 2;
            server.store().approvals().add(a);
        }
        ApprovalMattersActivity a = matters("sales", 1);
        // For a salesman, tab 0 carries the warehouse_undone title.
        assertEquals(text(R.string.warehouse_undone), ((android.support.design.widget.TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(0).getText());
        waitRows(a, 0, 10);
        // Row 0 is one of the stub store's own pending applications, ahead of the eleven added
        // above.
        assertEquals("SP20240302001", no(tab(a, 0), 0));
        waitRows(a, 1, 1);
        assertEquals("SP20240225001", no(tab(a, 1), 0));
        // Scrolling far past the end loads the next page, bringing the first tab to 13 rows.
        tab(a, 0).scrollBy(0, 100000);
        waitRows(a, 0, 13);
        // Scrolled back so row 0 has a view holder again before it is clicked.
        tab(a, 0).scrollToPosition(0);
        assertEquals(ApprovalDetialActivity.class, detail(a, 0, 0).getClass());
    }

    @Test
    public void detailShowsStepsAndActionsForTheActingUser() throws Exception {
        // Type 2 is the approver type used for admin throughout these tests.
        ApprovalMattersActivity a = matters("admin", 2);
        waitRows(a, 0, 1);
        ApprovalDetialActivity d = detail(a, 0, 0);
        assertEquals("SP20240301001", ((WarehouseTextItem) d.findViewById(HY_NO)).getValue());
        assertEquals(text(R.string.put_approval), ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // This step is the acting user's, so the agree and reject bar shows.
        assertEquals(View.VISIBLE, d.findViewById(R.id.actionLl).getVisibility());
        assertEquals("城市经理：王经理 未审批", step(d, 1));

        // Tab 1 holds two applications once loaded, and the return application is its row 0.
        waitRows(a, 1, 2); // the return application admin agreed: now at the keeper's step
        ApprovalDetialActivity back = detail(a, 1, 0);
        // The return application now waits on another user's step. The action bar hides, the web
        // view shows and the freezer type line is hidden.
        assertEquals(View.GONE, back.findViewById(R.id.actionLl).getVisibility());
        assertEquals(View.VISIBLE, back.findViewById(R.id.webView).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.freezerTypeTv).getVisibility());
        assertEquals("城市经理：王经理 已同意(同意退柜)", step(back, 1));
        assertEquals(3, ((LinearLayout) back.findViewById(R.id.approvalProcessLl)).getChildCount());
    }

    @Test
    public void detailShowsStepsPastTheFourth() throws Exception {
        Store.Approval put = server.store().approvals().get(0); // sent back once: five steps
        // Each added step has only its type set. The detail must still render every step,
        // including those past the fourth.
        for (int type : new int[]{3, 2, 3}) {
            Store.Step s = new Store.Step();
            s.type = type;
            put.steps.add(s);
        }
        signIn("admin", "123456");
        UserSession.getInstance().setPersonType(2);
        // Opened directly by id and type, without going through the list.
        ApprovalDetialActivity d = launch(ApprovalDetialActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApprovalDetialActivity.class).putExtra("id", "1").putExtra("type", 2));
        waitUntil(() -> ((LinearLayout) d.findViewById(R.id.approvalProcessLl)).getChildCount() == 5);
        // The fifth step is drawn like the others, with its person name and state.
        assertEquals("张仓管 未审批", step(d, 4));
    }

    @Test
    public void recreatedListsReloadAfterAnApproval() throws Exception {
        signIn("admin", "123456");
        UserSession.getInstance().setPersonType(2);
        // Built with an ActivityController so that recreate can be called on it.
        ActivityController<ApprovalMattersActivity> c = Robolectric.buildActivity(ApprovalMattersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApprovalMattersActivity.class)).setup();
        waitRows(c.get(), 0, 1);
        ApprovalMattersActivity a = c.recreate().get(); // e.g. a rotation: the pages are restored
        waitRows(a, 0, 1);
        ApprovalDetialActivity d = detail(a, 0, 0);
        server.store().approvals().get(0).stage = 3; // as the agree leaves it
        // An OK result from the detail must make the recreated screen's restored pages reload,
        // which empties the pending list.
        shadowOf(a).receiveResult(d.getIntent(), Activity.RESULT_OK, null);
        waitRows(a, 0, 0);
    }

    @Test
    public void agreeReloadsListsAndMovesToNextStep() throws Exception {
        ApprovalMattersActivity a = matters("admin", 2);
        waitRows(a, 0, 1);
        android.support.design.widget.TabLayout tabs = a.findViewById(R.id.tabLayout);
        // The pending tab's title carries the count in brackets while rows are pending. After the
        // agree the bare title returns.
        assertEquals("未审批(1)", tabs.getTabAt(0).getText());
        ApprovalDetialActivity d = detail(a, 0, 0);
        // The agree button starts the opinion screen under code 1.
        tap(d.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.yesBtn));
        result(d, 1, ApprovalOpinionActivity.class, o -> {
            type(o, R.id.opinionEt, "同意投放");
            // The counter shows the typed length over the 40-character limit: the four characters
            // typed give 4/40.
            assertEquals("4/40", ((TextView) o.findViewById(R.id.tv_count)).getText().toString());
            tap(o.findViewById(R.id.tv_right));
            // waitUntil throws a checked exception that a Consumer cannot, so it is rethrown as an
            // AssertionError.
            try {
                waitUntil(o::isFinishing);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The detail finishes itself once the opinion screen returns.
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
        // After the agree, the pending tab empties and the other tab holds three.
        waitRows(a, 0, 0);
        waitRows(a, 1, 3);
        assertEquals("未审批", tabs.getTabAt(0).getText());
        Store.Approval put = server.store().approvals().get(0);
        // Stage 3 puts the application at the keeper's step.
        assertEquals(3, put.stage);

        // The keeper sees it as pending, at row 1 of two.
        ApprovalMattersActivity keeper = matters("store", 3); // the next step's user sees it
        waitRows(keeper, 0, 2);
        ApprovalDetialActivity next = detail(keeper, 0, 1);
        assertEquals("城市经理：王经理 已同意(同意投放)", step(next, 1));
        assertEquals(View.VISIBLE, next.findViewById(R.id.actionLl).getVisibility());
    }

    @Test
    public void rejectNeedsAnOpinionAndRefusalsShow() throws Exception {
        signIn("store", "123456");
        UserSession.getInstance().setPersonType(3);
        // approvalStatus 2 opens the opinion screen as a reject of application 2.
        Intent reject = new Intent(RuntimeEnvironment.getApplication(), ApprovalOpinionActivity.class).putExtra("id", "2").putExtra("approvalStatus", 2);
        ApprovalOpinionActivity o = launch(ApprovalOpinionActivity.class, reject);
        tap(o.findViewById(R.id.tv_right));
        // A reject with no text is refused on the spot, with the opinion hint as its toast.
        assertEquals(text(R.string.approval_opinion_hint), ShadowToast.getTextOfLatestToast());
        type(o, R.id.opinionEt, "柜体完好");
        tap(o.findViewById(R.id.tv_right));
        waitUntil(o::isFinishing);
        assertEquals(2, server.store().approvals().get(1).approvalStatus);

        // application 1 waits for the manager: the keeper's agree is refused by the server
        ApprovalOpinionActivity refused = launch(ApprovalOpinionActivity.class, new Intent(reject).putExtra("id", "1").putExtra("approvalStatus", 1));
        tap(refused.findViewById(R.id.tv_right));
        // The server's refusal text arrives as a toast, and the screen must stay open.
        waitUntil(() -> "无权审批该申请".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // Application 1's status is left at 0.
        assertEquals(0, server.store().approvals().get(0).approvalStatus);

        // Reuses the reject intent with its class and id changed. An unknown id makes the detail
        // show the server's not-found message.
        launch(ApprovalDetialActivity.class, new Intent(reject).setClass(o, ApprovalDetialActivity.class).putExtra("id", "9"));
        waitUntil(() -> "申请不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void editorsReturnWhatWasTyped() throws Exception {
        // A bare Activity hosts the editor, so that the start for result can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The editor is started for result, and the helper below expects request code 2.
        EditApprovalActivity.start(host, "", "数量", "请输入", 1, 5, 2);
        Activity edit = result(host, 2, EditApprovalActivity.class, e -> {
            type(e, R.id.et_value, " 7 ");
            tap(e.findViewById(R.id.tv_right));
        });
        // The typed value comes back without its surrounding spaces.
        assertEquals("7", EditApprovalActivity.getResultValue(shadowOf(edit).getResultIntent()));

        // The other three editors are launched directly, and each one's result intent is read from
        // its shadow without a caller.
        Activity num = launch(InputNumberActivity.class, new Intent(host, InputNumberActivity.class).putExtra("req_number", "3"));
        type(num, R.id.numEt, "0");
        // Zero is not accepted, so the complete button stays disabled until a larger number is
        // typed.
        assertFalse(num.findViewById(R.id.tv_complete).isEnabled());
        type(num, R.id.numEt, "12");
        tap(num.findViewById(R.id.tv_complete));
        // The number editor returns the typed text under the extra number.
        assertEquals("12", shadowOf(num).getResultIntent().getStringExtra("number"));

        Activity model = launch(InputFreezerModelActivity.class, new Intent(host, InputFreezerModelActivity.class));
        type(model, R.id.numEt, "SC-340");
        tap(model.findViewById(R.id.tv_complete));
        // The model editor returns the typed model under rsp_freezer_model.
        assertEquals("SC-340", shadowOf(model).getResultIntent().getStringExtra("rsp_freezer_model"));

        Activity remark = launch(ApprovalRemarksActivity.class, new Intent(host, ApprovalRemarksActivity.class).putExtra("approvalOpinion", "旧"));
        type(remark, R.id.opinionEt, "新备注");
        tap(remark.findViewById(R.id.actionBtn));
        // The remarks screen, opened with an older remark, returns the newly typed text under
        // Remarks_KEY.
        assertEquals("新备注", shadowOf(remark).getResultIntent().getStringExtra("Remarks_KEY"));
    }
}

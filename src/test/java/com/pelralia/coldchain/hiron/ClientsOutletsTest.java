/*
 * Drives the client and outlet screens through Robolectric against the stub server's store. Each
 * flow starts a screen for a result from a bare caller activity and follows the chain of screens
 * it opens: list, search, search results, edit form and store picker. Each finished screen's
 * result is then handed back to the screen that opened it. The open and back helpers share the
 * startedWith map, so back works only for screens reached through open. Results are handed back
 * innermost first, because each opener reacts only after it has received its child's result.
 * Assertions check both the returned intents and the records in the stub store.
 */
package com.pelralia.coldchain.hiron;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelralia.coldchain.hiron.data.bean.EditOutletsInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsItem;
import com.pelralia.coldchain.hiron.ui.activity.scan.*;
import com.pelralia.coldchain.hiron.widget.MessageEditTextItem;
import com.pelralia.coldchain.hiron.widget.MessageTextItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.IdentityHashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking a client or an outlet through list, search and results; adding and editing outlets; moving a device. */
public class ClientsOutletsTest extends AppTestBase {
    /**
     * Taken from the hairong_yili R class rather than this package's R; every search page in these
     * flows types into this id.
     */
    private static final int ET_SEARCH = com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search;
    /**
     * Keyed by reference, so each screen instance keeps the exact intent that started it, even
     * when one class is opened twice in a test.
     */
    private final Map<Activity, Intent> startedWith = new IdentityHashMap<>();
    /**
     * Starts the first screen of each flow; it is never passed to back, so nothing is delivered to
     * it.
     */
    private Activity caller;

    @Before
    public void setUp() {
        // Every test runs signed in, and the names and counts asserted below are those of the stub
        // store's data.
        signIn("admin", "123456");
        // setup() takes the activity through create, start and resume, so it can start others for
        // a result.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the activity started for a result, checking its request code. */
    private <A extends Activity> A open(Activity from, Class<A> type, int requestCode) {
        // Consumes the oldest pending start-for-result, so each call matches one start; if none is
        // pending, started is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        A a = launch(type, started.intent);
        // Recorded so that back can hand the result over under the same request intent the opener
        // used.
        startedWith.put(a, started.intent);
        return a;
    }

    /** Hands the finished screen's result to the one that started it. */
    private void back(Activity to, Activity from) {
        // Only a finished screen has a result to hand over, so a tap that failed to close the
        // screen is caught here.
        assertTrue(from.isFinishing());
        // The shadow works out the request code from the original request intent, which is why
        // open must have recorded it; a screen launched directly has no entry here.
        shadowOf(to).receiveResult(startedWith.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    private View row(Activity a, int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.rv_message);
        // View holders exist only after layout, so the helper first waits for the adapter to reach
        // the position and then forces a measure and a layout into a 480 by 1600 box.
        waitUntil(() -> list.getAdapter().getItemCount() > position);
        // A zero spec is UNSPECIFIED; the layout call that follows fixes the bounds.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the adapter at once, with no waiting and no layout, so an answer still in flight is
     * not counted yet.
     */
    private static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_message)).getAdapter().getItemCount();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.itv_name)).getText().toString();
    }

    /**
     * A row counts as selected when its check mark is visible.
     */
    private static boolean checked(View row) {
        return row.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE;
    }

    /**
     * Types the text and taps the search button, and that page then starts its results screen with
     * request code 6, which open asserts.
     */
    private <A extends Activity> A search(Activity searchPage, String text, Class<A> results) {
        type(searchPage, ET_SEARCH, text);
        tap(searchPage.findViewById(R.id.tv_search));
        return open(searchPage, results, 6);
    }

    /**
     * On these list screens, giving focus to the search field is what opens the search screen; no
     * tap is made.
     */
    private void focusSearch(Activity a) {
        a.findViewById(ET_SEARCH).requestFocus();
        idle();
    }

    /**
     * Sets the text on the inner EditText, so the form reacts as though the user had typed it, for
     * example by enabling or disabling save.
     */
    private static void edit(Activity a, int id, String value) {
        ((MessageEditTextItem) a.findViewById(id)).getEditText().setText(value);
    }

    /**
     * Scans the stub store for an exact name match and returns null when there is none, so reading
     * a field of the result then throws.
     */
    private Store.Outlet outlet(String name) {
        for (Store.Outlet o : server.store().outlets()) if (o.name.equals(name)) return o;
        return null;
    }

    @Test
    public void pickClientThroughSearch() throws Exception {
        // The start arguments carry the current client, so that client is expected first in the
        // list with its check mark shown.
        ClientListActivity.start(caller, "蒙牛冷饮", "2");
        ClientListActivity list = open(caller, ClientListActivity.class, 3);
        assertEquals("蒙牛冷饮", name(row(list, 0)));
        assertTrue(checked(row(list, 0)) && !checked(row(list, 1)));
        assertEquals(3, count(list));

        focusSearch(list);
        SearchClientActivity search = open(list, SearchClientActivity.class, 6);
        // A one-character query that matches a single client, whose row is not checked because it
        // is not the current client.
        SearchClientResultActivity results = search(search, "乳", SearchClientResultActivity.class);
        assertEquals("光明乳业", name(row(results, 0)));
        assertEquals(1, count(results));
        assertFalse(checked(row(results, 0)));

        tap(row(results, 0));
        // Results go back innermost first, results to search and then search to list, after which
        // the list finishes carrying the id of the picked client.
        back(search, results);
        back(list, search);
        assertEquals("1", ClientListActivity.getClient(shadowOf(list).getResultIntent()).getId());
        assertTrue(list.isFinishing());
    }

    @Test
    public void pickOutletThroughSearch() throws Exception {
        // Lists client 1's outlets with outlet 2 current, so outlet 2 comes first and checked,
        // while the search picks outlet 1.
        OutletsListActivity.start(caller, "1", "2");
        OutletsListActivity list = open(caller, OutletsListActivity.class, 5);
        assertEquals("徐汇超市", name(row(list, 0)));
        assertTrue(checked(row(list, 0)) && !checked(row(list, 1)));
        assertEquals(2, count(list));

        focusSearch(list);
        SearchOutletsActivity search = open(list, SearchOutletsActivity.class, 6);
        SearchOutletsResultActivity results = search(search, "闵行", SearchOutletsResultActivity.class);
        waitUntil(() -> count(results) == 1); // the search answers on another thread
        tap(row(results, 0));
        back(search, results);
        back(list, search);
        SearchOutletsItem picked = OutletsListActivity.getSearchOutletsItem(shadowOf(list).getResultIntent());
        assertEquals("1", picked.getId());
        assertEquals("闵行便利店", picked.getName());
    }

    @Test
    public void addOutletWithConvenienceStore() throws Exception {
        // A null current outlet is accepted; the list shows client 2's existing outlet first.
        OutletsListActivity.start(caller, "2", null);
        OutletsListActivity list = open(caller, OutletsListActivity.class, 5);
        assertEquals("新街口便利店", name(row(list, 0)));
        // The add button opens the same form used for editing, with request code 5.
        tap(list.findViewById(R.id.tv_add_outlets));
        EditOutletsInfoActivity form = open(list, EditOutletsInfoActivity.class, 5);
        edit(form, R.id.outlets_name, "鼓楼便利店");
        edit(form, R.id.outlets_phone, "02500000009");
        edit(form, R.id.outlets_address, "南京市鼓楼区9号");
        assertFalse(form.findViewById(R.id.tv_save).isEnabled()); // the contact is still missing
        edit(form, R.id.outlets_contract_person, "吴店长");

        // The store field is opened by tapping its EditText, which starts the store list with
        // request code 7.
        tap(((MessageEditTextItem) form.findViewById(R.id.convenience_store)).getEditText());
        ConvenienceStoreListActivity stores = open(form, ConvenienceStoreListActivity.class, 7);
        SearchConvenienceListResultActivity found = search(stores, "森", SearchConvenienceListResultActivity.class);
        waitUntil(() -> count(found) == 1);
        tap(row(found, 0));
        back(stores, found);
        back(form, stores);
        assertEquals("罗森", ((MessageEditTextItem) form.findViewById(R.id.convenience_store)).getValue());

        tap(form.findViewById(R.id.tv_save));
        waitUntil(form::isFinishing);
        // The form returns the new outlet under the id the store assigned, and the stored record
        // must belong to client 2 and carry the chosen store.
        EditOutletsInfo saved = EditOutletsInfoActivity.getOutletsInfoFromIntent(shadowOf(form).getResultIntent());
        Store.Outlet stored = outlet("鼓楼便利店");
        assertEquals(String.valueOf(stored.id), saved.getId());
        assertEquals(2, stored.clientId);
        assertEquals("罗森", stored.convenienceStore);
        // The list passes the new outlet straight on to its own caller, with the same id.
        back(list, form);
        assertEquals(saved.getId(), OutletsListActivity.getSearchOutletsItem(shadowOf(list).getResultIntent()).getId());

        // Reopened with the new outlet as current, the list puts it first, and client 2 now has
        // two outlets.
        OutletsListActivity.start(caller, "2", saved.getId());
        OutletsListActivity again = open(caller, OutletsListActivity.class, 5);
        assertEquals("鼓楼便利店", name(row(again, 0)));
        assertEquals(2, count(again));
    }

    @Test
    public void editOutletRefusesBlankPhone() throws Exception {
        OutletsListActivity.start(caller, "1", null);
        OutletsListActivity list = open(caller, OutletsListActivity.class, 5);
        // The row's edit icon, not the row itself, opens the form in edit mode with the outlet's
        // stored values filled in.
        tap(row(list, 0).findViewById(R.id.iv_edit));
        EditOutletsInfoActivity form = open(list, EditOutletsInfoActivity.class, 5);
        assertEquals(text(R.string.edit_outlets_info), ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("赵店长", ((MessageEditTextItem) form.findViewById(R.id.outlets_contract_person)).getValue());

        edit(form, R.id.outlets_phone, "   "); // not empty to the button, empty once trimmed
        tap(form.findViewById(R.id.tv_save));
        // The refusal shows only as a toast; the form stays open and the stored phone keeps its
        // old value.
        assertEquals(text(R.string.outlets_phone_required), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        assertEquals("02100000001", outlet("闵行便利店").phone);

        edit(form, R.id.outlets_phone, "02188888888");
        tap(form.findViewById(R.id.tv_save));
        waitUntil(form::isFinishing);
        assertEquals("02188888888", outlet("闵行便利店").phone);
    }

    private EditClientInfoActivity editClient(String assetNumber) {
        // Builds the scan result by parsing JSON, so only the asset number and the client fields
        // are set, and the asset number goes into the JSON unescaped.
        ScanResultInfo info = new Gson().fromJson("{\"assetNumber\":\"" + assetNumber + "\",\"clientId\":\"1\",\"clientName\":\"光明乳业\"}", ScanResultInfo.class);
        // Launched directly rather than through open, so back cannot be used for this screen and
        // its result is read from its own shadow.
        return launch(EditClientInfoActivity.class, new Intent(caller, EditClientInfoActivity.class).putExtra("originalScanResultInfo", info));
    }

    private Store.Device device(String assetNumber) {
        for (Store.Device d : server.store().devices()) if (d.assetNumber.equals(assetNumber)) return d;
        return null;
    }

    @Test
    public void moveDeviceToAnotherClient() throws Exception {
        EditClientInfoActivity unchanged = editClient("ZC0001");
        // Completing without having changed the client closes the screen with RESULT_CANCELED and
        // writes nothing.
        tap(unchanged.findViewById(R.id.tv_complete)); // same client: leaves without saving
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        EditClientInfoActivity page = editClient("ZC0001");
        tap(page.findViewById(R.id.mit_client_name));
        // The chooser opens with request code 3, and the device's current client is listed first
        // and checked.
        ChooseClientInfoActivity choose = open(page, ChooseClientInfoActivity.class, 3);
        assertTrue(checked(row(choose, 0)));
        assertEquals("光明乳业", name(row(choose, 0)));
        tap(row(choose, 1));
        back(page, choose);
        assertEquals("蒙牛冷饮", ((MessageTextItem) page.findViewById(R.id.mit_client_name)).getValue());
        // Picking another client changes only the form; the store keeps the device on client 1
        // until completion.
        assertEquals(1, device("ZC0001").clientId);

        tap(page.findViewById(R.id.tv_complete));
        waitUntil(page::isFinishing);
        assertEquals(2, device("ZC0001").clientId);
        // Moving a device to another client also clears its outlet to 0, and the result carries
        // the new client id.
        assertEquals(0, device("ZC0001").outletsId);
        assertEquals("2", EditClientInfoActivity.getScanResultFromIntent(shadowOf(page).getResultIntent()).getClientId());
    }

    @Test
    public void moveOfUnknownDeviceIsRefused() throws Exception {
        // ZC9999 is not in the store, so the move is refused with a toast and the screen finishes
        // with RESULT_CANCELED.
        EditClientInfoActivity page = editClient("ZC9999");
        tap(page.findViewById(R.id.mit_client_name));
        ChooseClientInfoActivity choose = open(page, ChooseClientInfoActivity.class, 3);
        tap(row(choose, 2));
        back(page, choose);
        tap(page.findViewById(R.id.tv_complete));
        waitUntil(page::isFinishing);
        assertEquals("设备不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }

    @Test
    public void editOutletStoreOnly() throws Exception {
        OutletsListActivity.start(caller, "1", null);
        OutletsListActivity list = open(caller, OutletsListActivity.class, 5);
        tap(row(list, 0).findViewById(R.id.iv_edit));
        EditOutletsInfoActivity form = open(list, EditOutletsInfoActivity.class, 5);
        assertFalse(form.findViewById(R.id.tv_save).isEnabled()); // nothing changed yet
        tap(((MessageEditTextItem) form.findViewById(R.id.convenience_store)).getEditText());
        ConvenienceStoreListActivity stores = open(form, ConvenienceStoreListActivity.class, 7);
        SearchConvenienceListResultActivity found = search(stores, "森", SearchConvenienceListResultActivity.class);
        // No count wait is needed here, because row waits for position 0 to exist before returning
        // the row.
        tap(row(found, 0));
        back(stores, found);
        back(form, stores);
        assertTrue(form.findViewById(R.id.tv_save).isEnabled()); // the store change alone can be saved
        tap(form.findViewById(R.id.tv_save));
        waitUntil(form::isFinishing);
        assertEquals("罗森", outlet("闵行便利店").convenienceStore);
    }

    @Test
    public void storeSearchWithoutCurrentStore() throws Exception {
        ConvenienceStoreListActivity stores = launch(ConvenienceStoreListActivity.class, new Intent(caller, ConvenienceStoreListActivity.class)); // opened by name
        SearchConvenienceListResultActivity found = search(stores, "森", SearchConvenienceListResultActivity.class);
        // Called only to wait for the answer; without a current store, the list then holds just
        // the single match.
        row(found, 0);
        assertEquals(1, count(found));
    }

    @Test
    public void outletSearchWithoutMatchShowsCurrentOutlet() throws Exception {
        OutletsListActivity.start(caller, "1", "1");
        OutletsListActivity list = open(caller, OutletsListActivity.class, 5);
        focusSearch(list);
        SearchOutletsActivity search = open(list, SearchOutletsActivity.class, 6);
        // A query that matches nothing still lists the current outlet, outlet 1, with its check
        // mark shown.
        SearchOutletsResultActivity results = search(search, "无此网点", SearchOutletsResultActivity.class);
        assertEquals("闵行便利店", name(row(results, 0)));
        assertTrue(checked(row(results, 0)));
    }

    @Test
    public void rowTappedWhileListIsReplacedIsIgnored() throws Exception {
        ClientListActivity.start(caller, "蒙牛冷饮", "2");
        ClientListActivity clients = open(caller, ClientListActivity.class, 3);
        // The row view is kept while it is still bound to position 0.
        View client = row(clients, 0);
        clients.showClients(new java.util.ArrayList<>(), ""); // a later answer empties the list before the next layout
        // Tapping a row of a list that has been replaced must not pick anything, so the list stays
        // open.
        tap(client);
        assertFalse(clients.isFinishing());

        OutletsListActivity.start(caller, "1", null);
        OutletsListActivity outlets = open(caller, OutletsListActivity.class, 5);
        View outlet = row(outlets, 0);
        // A null outlet list is also accepted as a replacement.
        outlets.showOutlets(null, "");
        tap(outlet.findViewById(R.id.iv_edit));
        tap(outlet);
        // Neither the stale edit icon nor the stale row starts the form.
        assertNull(shadowOf(outlets).getNextStartedActivityForResult());
        assertFalse(outlets.isFinishing());
    }
}

/*
 * Tests the device data screens against the stub server: the home screen's statistics, map and
 * device tabs, plus the drill-down list, device detail, device search and the alarm bar chart
 * helper. Home tabs are reached by signing in, launching home with isLogin set, and tapping a
 * tab's view. The tab pages share view ids, so views are looked up inside the fragment that
 * carries the page's class name as its tag. The expected counts follow from the stub store's
 * devices. Two tests check that a row tapped after its list has been reloaded, but before that
 * list is laid out again, starts nothing.
 */
package com.pelralia.coldchain.hiron;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.pelralia.coldchain.hiron.data.bean.AlarmBarItem;
import com.pelralia.coldchain.hiron.net.http.MyRequest;
import com.pelralia.coldchain.hiron.net.http.base.RetrofitUtil;
import com.pelralia.coldchain.hiron.net.http.service.AlarmService;
import com.pelralia.coldchain.hiron.ui.activity.account.LoginActivity;
import com.pelralia.coldchain.hiron.ui.activity.common.HomeActivity;
import com.pelralia.coldchain.hiron.ui.activity.data.DevicelistInspectionActivity;
import com.pelralia.coldchain.hiron.ui.activity.device.DeviceDetailActivity;
import com.pelralia.coldchain.hiron.ui.activity.device.SearchDeviceActivity;
import com.pelralia.coldchain.hiron.widget.chart.AlarmBarChartHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Device data: statistics, drill-down, device map, device lists, device detail and search, alarm bars. */
public class DeviceDataTest extends AppTestBase {

    /**
     * Explicit intent built on the application context, used to launch a screen directly.
     */
    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /**
     * Signs in first, then opens home with isLogin true and switches tabs by tapping the tab's
     * view.
     */
    private HomeActivity home(int tab) {
        signIn("admin", "123456");
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class).putExtra("isLogin", true));
        tap(home.findViewById(tab));
        return home;
    }

    /** The shown page's view (pages share ids, so look inside the page). */
    private static View page(HomeActivity home, Class<?> type) {
        // Finds the page by the tag equal to its class name; if no such fragment exists, the
        // result is null and getView throws.
        return home.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /**
     * Does not wait, so callers wait for the count first; the 4000-pixel-tall layout gives every
     * row of these short lists a view holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsCountAreasChartStatesAndOpenDrillDown() throws Exception {
        HomeActivity home = home(R.id.tab_statistics);
        View page = page(home, com.pelralia.coldchain.hiron.ui.fragment.data.DeviceStatisticsFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_message);
        // The statistics page has one area row, and the totals are drawn from the five devices in
        // the store.
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("华东", text(row(list, 0), R.id.itv_name));
        assertEquals("全部投放总数：5", text(row(list, 0), R.id.itv_allPutInNum));
        assertEquals("已巡检总数：2", text(row(list, 0), R.id.itv_inspectedNum)); // ZC0001, ZC0003 this week

        // Switching to the state view fills the pie chart from a separate answer, which is why the
        // test waits for its data.
        tap(page.findViewById(R.id.device_state));
        PieChart pie = page.findViewById(R.id.bar_chart);
        waitUntil(() -> pie.getData() != null);
        PieData data = pie.getData();
        // The in-use slice is found by its label rather than by an assumed position.
        int inUse = data.getXVals().indexOf("在用");
        assertEquals(3f, data.getDataSetByIndex(0).getEntryForIndex(inUse).getVal(), 0f);
        assertEquals(0xFF3AE4BB, (int) data.getDataSetByIndex(0).getColors().get(1)); // the server's colours

        // Switching back to area data and tapping the area row opens the drill-down with the area
        // name and level 1.
        tap(page.findViewById(R.id.area_data));
        tap(row(list, 0));
        Intent open = nextStarted(home);
        assertEquals(DevicelistInspectionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("华东", open.getStringExtra("name"));
        assertEquals(1, open.getIntExtra("type", 0));
    }

    @Test
    public void drillDownCountsOneLevelDownForTheYear() throws Exception {
        signIn("admin", "123456");
        // The putYear extra is an index counted from 2015, so 2021 becomes 2021 − 2015 = 6.
        int index2021 = 2021 - 2015;
        DevicelistInspectionActivity screen = launch(DevicelistInspectionActivity.class, intent(DevicelistInspectionActivity.class)
                .putExtra("name", "华东").putExtra("type", 1).putExtra("putYear", index2021));
        RecyclerView list = screen.findViewById(R.id.rv_message);
        waitUntil(() -> list.getAdapter().getItemCount() == 2); // ZC0002 上海, ZC0003 江苏 were put on in 2021
        assertEquals("上海", text(row(list, 0), R.id.itv_name));
        assertEquals("在用：1", text(row(list, 0), R.id.putNum));
        tap(row(list, 1));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("江苏", open.getStringExtra("name"));
        assertEquals(2, open.getIntExtra("type", 0));
        // The next level receives the same year index and a level raised to 2.
        assertEquals(index2021, open.getIntExtra("putYear", 0));
    }

    @Test
    public void rowTappedBeforeARefreshedListIsLaidOutIsIgnored() throws Exception {
        HomeActivity home = home(R.id.tab_statistics);
        View page = page(home, com.pelralia.coldchain.hiron.ui.fragment.data.DeviceStatisticsFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_message);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        // Row 0's view is kept from before the list is reset.
        View area = row(list, 0);
        tap(page.findViewById(R.id.device_state));
        // Earlier starts are cleared, so the null check below can see only the effect of this tap.
        shadowOf(home).clearNextStartedActivities();
        page.findViewById(R.id.area_data).performClick(); // the area rows are set again, laid out on the next frame
        tap(area); // before that frame
        assertNull(shadowOf(home).getNextStartedActivity());

        DevicelistInspectionActivity screen = launch(DevicelistInspectionActivity.class, intent(DevicelistInspectionActivity.class)
                .putExtra("name", "华东").putExtra("type", 1));
        RecyclerView rows = screen.findViewById(R.id.rv_message);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        View first = row(rows, 0);
        tap(screen.findViewById(R.id.putYearTv));
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick(); // the same year again: the rows are loaded anew
        long end = System.currentTimeMillis() + 10000; // one task at a time, to tap between the answer and the next frame
        // The loop ends once the kept holder loses its adapter position, which happens as soon as
        // the new rows arrive and before they are laid out. The main looper is stepped one task at
        // a time so the loop can stop exactly there, and the 10-second limit stops it if that
        // never happens.
        while (rows.getChildViewHolder(first).getAdapterPosition() != RecyclerView.NO_POSITION && System.currentTimeMillis() < end) {
            if (shadowOf(getMainLooper()).isIdle()) Thread.sleep(20); else shadowOf(getMainLooper()).runOneTask();
        }
        tap(first);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void drillDownWithRefusedPasswordSignsInAgain() throws Exception {
        // The stub refuses this password, so the drill-down request fails and the screen starts
        // the login screen.
        signIn("admin", "wrong1");
        DevicelistInspectionActivity screen = launch(DevicelistInspectionActivity.class, intent(DevicelistInspectionActivity.class)
                .putExtra("name", "华东").putExtra("type", 1));
        assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void mapMarksDevicesAroundPhoneAndOfSearchedClient() throws Exception {
        // The map can get a fix only with the fine-location permission granted and the GPS
        // provider enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        HomeActivity home = home(R.id.tab_map);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.15);
        here.setLongitude(121.40);
        // The simulated fix is given a current time stamp and is sent after the map tab has
        // opened.
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(here);
        View page = page(home, com.pelralia.coldchain.hiron.ui.fragment.data.DeviceMapFragment.class);
        MapView map = page.findViewById(R.id.map);
        waitUntil(() -> map.getChildCount() == 2); // ZC0001, ZC0002 in Shanghai; the others are too far

        // Tapping a marker fills the device panel with that device's data, and the panel then
        // leads to the address dialog and to the detail screen.
        tap(map.getChildAt(0));
        assertEquals("ZC0001", text(page, R.id.tv_assets_number));
        tap(page.findViewById(R.id.iv_address));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_distance)).getText().toString().startsWith("相距"));
        tap(page.findViewById(R.id.rl_device_info));
        Intent open = nextStarted(home);
        assertEquals("ZC0001", open.getStringExtra("assetNumber"));
        assertTrue(open.getBooleanExtra("inUse", false));

        type(home, com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search, "蒙牛");
        tap(page.findViewById(R.id.tv_search));
        // A client search replaces the markers with that client's single device, and the marker's
        // text is its asset number.
        waitUntil(() -> map.getChildCount() == 1 && "ZC0003".equals(((TextView) map.getChildAt(0)).getText().toString()));
    }

    @Test
    public void deviceListsByStateOpenDetailAndSearch() throws Exception {
        HomeActivity home = home(R.id.tab_device);
        View page = page(home, com.pelralia.coldchain.hiron.ui.fragment.device.DeviceFragment.class);
        RecyclerView list = page.findViewById(R.id.rv_message); // the first tab: in use
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("ZC0001", text(row(list, 0), R.id.tv_asset_number));
        tap(row(list, 0));
        Intent open = nextStarted(home);
        assertEquals(DeviceDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ZC0001", open.getStringExtra("assetNumber"));

        // Giving focus to the search field starts the device search screen; no tap is made.
        page.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search).requestFocus();
        assertEquals(SearchDeviceActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void detailShowsServerDeviceAndSearchListsMatches() throws Exception {
        signIn("admin", "123456");
        DeviceDetailActivity detail = launch(DeviceDetailActivity.class, intent(DeviceDetailActivity.class)
                .putExtra("assetNumber", "ZC0003").putExtra("inUse", false));
        // The field puts a label before the asset number, so only its end is compared.
        waitUntil(() -> text(detail, R.id.tv_asset_number).endsWith("ZC0003"));
        assertEquals("品牌：澳柯玛", text(detail, R.id.tv_brand));
        assertEquals("资产状态：在库", text(detail, R.id.tv_state));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_client).getVisibility());

        SearchDeviceActivity search = launch(SearchDeviceActivity.class, intent(SearchDeviceActivity.class).putExtra("cacheName", "device_search"));
        type(search, com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search, "澳柯玛");
        tap(search.findViewById(R.id.tv_search));
        ViewGroup result = search.findViewById(R.id.fl_result);
        // The result list exists only after the search has filled the container, so its absence is
        // checked first.
        waitUntil(() -> result.findViewById(R.id.rv_message) != null
                && ((RecyclerView) result.findViewById(R.id.rv_message)).getAdapter().getItemCount() == 2); // ZC0003, ZC0005
        assertTrue(!search.isFinishing());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmBarsOnePerAreaShortenLargeValuesAndReportTap() throws Exception {
        signIn("admin", "123456");
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class).putExtra("isLogin", true));
        // Fetches the bar items synchronously from the service with blockingFirst, without going
        // through any screen.
        List<AlarmBarItem> items = RetrofitUtil.createService(AlarmService.class)
                .getAlarmBar(MyRequest.getAlarmBar("", 0, 0, 0)).blockingFirst().getData();
        BarChart chart = new BarChart(home, null);
        AlarmBarChartHelper helper = new AlarmBarChartHelper(chart);
        helper.configureChart();
        helper.setData(home, items, new ArrayList<>(Arrays.asList("#FF7E56")));
        assertEquals(Arrays.asList("上海", "南京"), chart.getData().getXVals()); // 2 alarms, 1 alarm
        // 25000 is shown divided by 10000 with a w suffix, giving 2.5w, while 9000 is shown in
        // full.
        assertEquals("2.5w", chart.getAxisLeft().getValueFormatter().getFormattedValue(25000f, chart.getAxisLeft()));
        assertEquals("9000", chart.getAxisLeft().getValueFormatter().getFormattedValue(9000f, chart.getAxisLeft()));

        // A one-element array lets the lambda store the index it is given.
        final int[] selected = {-1};
        helper.setSelectionListener(index -> selected[0] = index);
        // The chart needs bounds before a touch can be mapped to a bar; in a 200-pixel-wide chart
        // with two bars, x = 150 falls over the second bar, which is index 1.
        chart.layout(0, 0, 200, 100);
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150, 50, 0));
        assertEquals(1, selected[0]);
    }
}

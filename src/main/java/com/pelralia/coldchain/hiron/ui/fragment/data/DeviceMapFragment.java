/*
 * Shows devices as clustered markers on an AMap map, with a client-name search box, a year picker
 * and a panel for the selected device. initView binds the map, its location source and the views,
 * then registers for EventBus events and sets up the search controls. Location fixes arrive in
 * onLocationChanged, which stores currentLocation and asks DeviceMapPresenter for devices at most
 * every ten minutes. The presenter answers through the DeviceMapView methods: showDevices builds
 * MarkerData for AggregationMarkers, and a marker click calls back into showDeviceInfo.
 * currentLocation, selectedLocation, locations and shouldQuery are shared across these paths.
 */
package com.pelralia.coldchain.hiron.ui.fragment.data;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.pelralia.coldchain.hiron.R;
import com.pelralia.coldchain.hiron.event.DeviceEvent;
import com.pelralia.coldchain.hiron.event.EventBusManager;
import com.pelralia.coldchain.hiron.util.AggregationMarkers;
import com.pelralia.coldchain.hiron.util.AppUtils;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceInfo;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceLocation;
import com.pelralia.coldchain.hiron.net.http.GetClients;
import com.pelralia.coldchain.hiron.ui.activity.device.DeviceDetailActivity;
import com.pelralia.coldchain.hiron.ui.base.BaseLocationFragment;
import com.pelralia.coldchain.hiron.ui.base.mvp.BasePresenter;
import com.pelralia.coldchain.hiron.ui.base.mvp.BaseView;
import com.pelralia.coldchain.hiron.ui.fragment.data.query.DeviceMapPresenter;
import com.pelralia.coldchain.hiron.ui.fragment.device.contract.DeviceMapView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceMapFragment extends BaseLocationFragment implements View.OnClickListener, AMap.OnMapLoadedListener, AggregationMarkers.OnAggregationMarkerClickListener, DeviceMapView {


    private MapView mapView;
    private AMap aMap;
    /**
     * Last list passed to showDevices; MarkerData.index is a position in this list.
     */
    private List<DeviceLocation> locations;
    /**
     * Created on the first showDevices call and reused after that.
     */
    private AggregationMarkers aggregationMarkers;

    // 地图区域
    private EditText searchEditText;
    private ImageView clearButton;
    private TextView yearView;
    private TextView searchButton;
    public ListView listView;
    /**
     * This is the adapter's backing list, so it is refilled in place and never replaced.
     */
    private ArrayList displayList = new ArrayList();// 地图上方客户名称框，年份框下拉列表用
    private ArrayList yearList = new ArrayList();// 年份列表，地图上方年份框下拉列表用
    private ArrayList searchResults = new ArrayList();// 搜索框下拉列表用
    private ArrayList clientNames = new ArrayList();
    private TextWatcher searchTextWatcher;
    private int searchMode = 0; // 0代表搜索框模式，1代表年份框模式
    private ArrayAdapter adapter;
    private int startYear = 2015;
    /**
     * Read once, when the fragment is constructed.
     */
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);

    // 地图下方设备信息区域
    private DeviceLocation selectedLocation;
    private RelativeLayout deviceInfoLayout;
    private TextView assetNumberView;
    private TextView freezerModelView;
    private TextView lastInspectionView;
    private TextView uninspectedTitleView;
    private TextView uninspectedDurationView;
    private RelativeLayout addressLayout;
    private TextView addressView;

    /**
     * Stays null until the first fix, so activate and refreshDevices check it before use.
     */
    private AMapLocation currentLocation;
    private boolean locationInitialized;// 当前位置是否已经标识过

    /**
     * Starts at 0, so the first fix always passes the ten-minute check and queries at once.
     */
    private long lastQueryTime = 0;// 上一次查询的时间戳
    private boolean shouldQuery = true;// 定位变化时是否自动查询设备，点击搜索后关闭此开关


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_map;
    }

    @Override
    protected BaseView createView() {
        return getDeviceMapView();
    }

    /**
     * Protected hook so a subclass can supply another DeviceMapView; the default is this fragment.
     */
    protected DeviceMapView getDeviceMapView() {
        return this;
    }

    @Override
    protected BasePresenter createPresenter(@Nullable Bundle savedInstanceState) {
        return newPresenter(savedInstanceState);
    }

    /**
     * The saved state is not used; a fresh presenter is made each time.
     */
    protected DeviceMapPresenter newPresenter(@Nullable Bundle savedInstanceState) {
        return new DeviceMapPresenter();
    }

    public static DeviceMapFragment newInstance() {
        return new DeviceMapFragment();
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        // 地图
        mapView = (MapView) rootView.findViewById(R.id.map);
        // MapView must receive the saved state here; onResume, onPause, onSaveInstanceState and
        // onDestroyView forward the rest of the lifecycle to it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // onMapLoaded triggers the first refreshDevices call.
        aMap.setOnMapLoadedListener(this);

        // 定位相关
        try {

            //设置地图的缩放级别
            aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(true);
            uiSettings.setZoomPosition(1);// 设置放大缩小控件的位置

            // 设置地图定位源
            aMap.setLocationSource(new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener listener) {

                    // 移动地图到当前位置
                    if (currentLocation != null) {
                        moveToLocation(aMap, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), currentLocation.getAccuracy());
                    }
                }

                @Override
                public void deactivate() {

                }
            });
            uiSettings.setMyLocationButtonEnabled(false);// 隐藏定位按钮
            // Enabling my-location makes AMap call activate on the source set above.
            aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置

        } catch (Exception e) {
            e.printStackTrace();
        }

        // 点击覆盖物，拦截默认行为
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Both branches return true, so AMap treats every marker click as handled here.
                // Cluster clicks reach this fragment through AggregationMarkers' own listener
                // instead.
                if (marker.getObject() instanceof AggregationMarkers.MarkerInfo) {
                    return true;
                } else {
                    return true;
                }
            }
        });

        // 设备区域
        deviceInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_device_info);
        deviceInfoLayout.setOnClickListener(this);
        assetNumberView = (TextView) rootView.findViewById(R.id.tv_assets_number);
        freezerModelView = (TextView) rootView.findViewById(R.id.tv_freezer_model);
        lastInspectionView = (TextView) rootView.findViewById(R.id.tv_last_inspection_time);
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_address);
        addressView = (TextView) rootView.findViewById(R.id.tv_address);
        uninspectedTitleView = (TextView) rootView.findViewById(R.id.tv_uninspected_duration_title);
        uninspectedDurationView = (TextView) rootView.findViewById(R.id.tv_uninspected_duration);
        View locationImageView = rootView.findViewById(R.id.iv_address);
        locationImageView.setOnClickListener(this);

        // 注册事件
        EventBusManager.getInstance().register(this);

        initSearchViews(rootView);
    }

    private void initSearchViews(View rootView) {

        searchEditText = (EditText) rootView.findViewById(com.pelralia.coldchain.hiron.hairong_yili.R.id.et_search);
        clearButton = (ImageView) rootView.findViewById(R.id.iv_clear);
        yearView = (TextView) rootView.findViewById(R.id.putYearTv);
        searchButton = (TextView) rootView.findViewById(R.id.tv_search);
        listView = (ListView) rootView.findViewById(R.id.listView);

        // 点击清空按钮
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                searchEditText.setText("");
            }
        });

        // 填充年份值
        fillYearList();

        // 填充搜索框下拉列表
        // initView runs again when the view is recreated, so the names are refilled, not appended.
        clientNames.clear();
        // Snapshot of the client names, used when the search text is empty.
        for (Client client : GetClients.INSTANCE.getClient()) {

            clientNames.add(client.getClientName());
        }

        // Uses the same list for both client names and years; searchMode records which one it
        // currently mirrors.
        adapter = new ArrayAdapter(getContext(), R.layout.map_etspinner_item, displayList);
        listView.setAdapter(adapter);

        // 点击年份框显示年份列表
        yearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 点击年份框显示年份列表
                searchEditText.clearFocus();
                // Replaces any client list with the years and switches taps to year mode.
                displayList.clear();
                displayList.addAll(yearList);
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                searchMode = 1;
            }
        });

        // 设置搜索框监听
        searchTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = s.toString();
                // The clear button appears only while there is text.
                clearButton.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
                // Each edit refilters, reopens the list and switches it back to client mode.
                filterClients(text);
            }
        };
        searchEditText.addTextChangedListener(searchTextWatcher);

        // 输入框获得焦点时，显示过滤后的客户列表
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Only gaining focus refills the list; losing focus leaves it as it is.
                if (hasFocus) {

                    filterClients(searchEditText.getText().toString());
                }
            }
        });

        // 下拉列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // displayList was copied from searchResults in mode 0 and from yearList in mode 1,
                // so position indexes the same entry in the source list.
                if (searchMode == 0) {

                    String value = searchResults.get(position) + "";
                    // setText fires afterTextChanged, which reopens the list through
                    // filterClients. Hiding the list must therefore come after this, as it does
                    // below.
                    searchEditText.setText(value);
                    searchEditText.setSelection(value.length());
                } else if (searchMode == 1) {

                    yearView.setText(yearList.get(position) + "");
                }

                listView.setVisibility(View.GONE);
            }
        });

        // 点击搜索按钮请求接口
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String year = yearView.getText().toString();

                ((DeviceMapPresenter) presenter).loadDeviceMap(DeviceMapFragment.this, searchEditText.getText().toString(), 0, 0, year, false);
                listView.setVisibility(View.GONE);

                // Stops onLocationChanged from querying again and overwriting the search result.
                // Nothing in this class sets the flag back to true, but refreshDevices passes it
                // to the presenter.
                shouldQuery = false;
            }
        });
    }

    // 过滤客户名称
    private void filterClients(String filter) {

        searchResults.clear();

        // Both null and empty text show every cached name. Otherwise contains() does a
        // case-sensitive substring match; for example, "ab" keeps "Cabin" but not "ABC".
        if (filter == null || filter.equals("")) {// 无过滤文本时，加载全部客户名称

            searchResults.addAll(clientNames);
        } else {

            // Non-empty filters read the client list from GetClients again instead of using
            // clientNames.
            for (Client client : GetClients.INSTANCE.getClient()) {

                if (client.getClientName().contains(filter)) {

                    searchResults.add(client.getClientName());
                }
            }
        }

        // Copies the results into the adapter's list and puts taps in client mode.
        displayList.clear();
        displayList.addAll(searchResults);
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
        searchMode = 0;
    }

    private void fillYearList() {

        // The list is refilled from startYear on each call (a recreated view calls it again), so
        // it never holds a year or "-" twice.
        yearList.clear();
        // Adds every year from startYear to endYear inclusive. If endYear is three above
        // startYear, this gives four years, and the "-" entry below makes five.
        int year = startYear;
        while (year <= endYear) {

            yearList.add(year);
            year++;
        }

        // "-" is always the last entry and can be picked like a year.
        yearList.add("-");
    }

    @Override
    public void onAggregationMarkerClick(AggregationMarkers.MarkerData markerData) {

        // index is the device's position in the full locations list, not in the marker list,
        // because skipped devices keep the numbering intact.
        showDeviceInfo(locations.get(markerData.index));
    }

    @Override
    public void hideAddressAndInfo() {

        addressLayout.setVisibility(View.GONE);
        deviceInfoLayout.setVisibility(View.GONE);
    }

    @Override
    public void selectCurrentMarker() {

        // Replays a click on the marker that AggregationMarkers reports as current, which leads to
        // onAggregationMarkerClick.
        aggregationMarkers.onMarkerClick(aggregationMarkers.getCurrentMarker());
    }

    private void showDeviceInfo(DeviceLocation deviceLocation) {

        this.selectedLocation = deviceLocation;

        // The presenter decides whether the panel is shown. An invalid location hides both the
        // address and device areas, but it is still kept as selectedLocation.
        if (((DeviceMapPresenter) presenter).isLocationValid(selectedLocation)) {

            addressLayout.setVisibility(View.VISIBLE);
            addressView.setText(deviceLocation.getLocationAddress());
            deviceInfoLayout.setVisibility(View.VISIBLE);

            // 显示设备区域的内容
            assetNumberView.setText(deviceLocation.getAssetNumber());
            freezerModelView.setText(deviceLocation.getFreezerModel());
            lastInspectionView.setText(deviceLocation.getLastInspectionTime());

            // The uninspected-duration row is shown only when AppUtils.isYiliEnglish() is true.
            if (AppUtils.isYiliEnglish()) {

                uninspectedTitleView.setVisibility(View.VISIBLE);
                uninspectedDurationView.setVisibility(View.VISIBLE);

                // A result of -1 leaves the field blank. Any other value, such as 12, is shown as
                // "12" followed by the days string.
                if (AppUtils.daysSince(deviceLocation.getLastInspectionTime()) != -1) {

                    uninspectedDurationView.setText(AppUtils.daysSince(deviceLocation.getLastInspectionTime()) + getString(R.string.days));
                } else {

                    uninspectedDurationView.setText("");
                }
            } else {

                uninspectedTitleView.setVisibility(View.GONE);
                uninspectedDurationView.setVisibility(View.GONE);
            }
        } else {

            addressLayout.setVisibility(View.GONE);
            deviceInfoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLocationChanged(AMapLocation aMapLocation) {

        // The fix is stored before the throttle check, so the camera and later queries always use
        // the newest position.
        this.currentLocation = aMapLocation;

        // 重新获取设备数据，至少间隔10分钟
        if (shouldQuery && System.currentTimeMillis() - lastQueryTime >= 1000 * 60 * 10) {

            lastQueryTime = System.currentTimeMillis();
            queryDevices();
        }

        // Only the first fix moves the camera, so later fixes don't pull the map away from where
        // the user has panned.
        if (!locationInitialized) {
            // 移动地图到当前位置
            moveToLocation(aMap, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), currentLocation.getAccuracy());
            locationInitialized = true;
        }
    }

    private void queryDevices() {

        ((DeviceMapPresenter) presenter).loadDeviceMap(DeviceMapFragment.this, null, currentLocation.getLongitude(), currentLocation.getLatitude(), "", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_address:
                ((DeviceMapPresenter) presenter).showLocationDialog(this, selectedLocation,currentLocation);
                break;
            case R.id.rl_device_info:

                // Opens the detail screen for the selected asset; the flag is true only when the
                // device type is 1.
                DeviceDetailActivity.start(getActivity(),
                        selectedLocation.getAssetNumber(),
                        selectedLocation.getDeviceType() == 1);
                break;


        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // aMap is cleared and nulled with the view; initView gets it again from the new MapView.
        if (aMap != null) {
            aMap.clear();

        }
        aMap = null;
        // The EventBus registration made in initView is released here, so the view and its
        // registration go away together.
        mapView.onDestroy();

        // 注销事件
        EventBusManager.getInstance().unregister(this);

    }

    // 重新获取设备定位信息
    public void refreshDevices() {
        // Does nothing until the fragment is visible and a fix exists. Otherwise it reloads using
        // the current search text, year and shouldQuery.
        if(getUserVisibleHint() && currentLocation != null)
        ((DeviceMapPresenter) presenter).loadDeviceMap(this, searchEditText.getText().toString(), currentLocation.getLongitude(), currentLocation.getLatitude(), yearView.getText().toString(), shouldQuery);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Location updates stop while the fragment is hidden and restart when it is shown.
        if (hidden) {
            // 不在最前端界面显示
            stopLocation();
        } else {
            // 重新显示到最前端
            startLocation();
        }
    }


    /**
     * Sticky delivery hands over the last posted DeviceEvent as soon as register runs in
     * initView, so the view fields must already be bound by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DeviceEvent event) {

        // Ignores events that have no payload.
        if (event != null && event.getData() != null) {
            if (event.getData() instanceof DeviceInfo) {
                showDeviceInfo((DeviceLocation) event.getData());
            }
        }
    }

    @Override
    public void showDevices(List<DeviceLocation> data) {

        // A null result leaves the current markers and panel untouched.
        if (data == null) {
            return;
        }

        // Kept so that marker clicks can map their index back to a DeviceLocation.
        this.locations = data;

        List<AggregationMarkers.MarkerData> markers = new ArrayList<AggregationMarkers.MarkerData>();
        for (int i = 0; i < data.size(); i++) {

            DeviceLocation deviceLocation = data.get(i);

            // 纬度和经度如果都为0的话，不参与设备标注
            if (deviceLocation.getLatitude() == 0 && deviceLocation.getLongitude() == 0) {
                continue;
            }

            LatLng latLng = new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude());

            AggregationMarkers.MarkerData markerData = new AggregationMarkers.MarkerData();
            markerData.latLng = latLng;
            // Marker titles are left empty.
            markerData.title = "";
            markerData.index = i;
            markerData.assetNumber = deviceLocation.getAssetNumber();
            markerData.freezerModel = deviceLocation.getFreezerModel();
            markerData.lastInspectionTime = deviceLocation.getLastInspectionTime();
            markerData.locationAddress = deviceLocation.getLocationAddress();
            markerData.channelColor = deviceLocation.getChannelInformationColor();

            markers.add(markerData);
        }

        // 清除原有标识
        if (aggregationMarkers == null) {
            aggregationMarkers = new AggregationMarkers();
        }
        // Old markers and any open info window are removed before the new data is set.
        aggregationMarkers.clearMarkers();
        if (aggregationMarkers.infoWindowMarker != null) {
            aggregationMarkers.infoWindowMarker.hideInfoWindow();
            aggregationMarkers.infoWindowMarker = null;
        }
        // The panel is hidden because the previous selection may not be in the new data.
        addressLayout.setVisibility(View.GONE);
        deviceInfoLayout.setVisibility(View.GONE);

        // The map and context are set again on each call, because aMap changes after the view is
        // recreated.
        aggregationMarkers.setMap(aMap);
        aggregationMarkers.setContext(getActivity());
        aggregationMarkers.setMarkerData(markers);
        aggregationMarkers.setOnAggregationMarkerClickListener(this);

        if (currentLocation != null) {
            // After centring on the current fix, the camera zooms out to level 4 so that a wide
            // area of markers is visible.
            moveToLocation(aMap, new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), currentLocation.getAccuracy());
            aMap.moveCamera(CameraUpdateFactory.zoomTo(4f));
        }


    }

    @Override
    public void onMapLoaded() {
        // The first device load waits for the map to finish loading, so that markers are added to
        // a ready map.
        refreshDevices();
    }

}

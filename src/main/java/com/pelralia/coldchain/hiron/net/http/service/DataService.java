/*
 * Every method here is a GET that takes one map, which Retrofit turns into the query string.
 * Because encoded = true, keys and values are sent as given, so callers must escape special
 * characters themselves. Instances come from RetrofitUtil.createService. Each returned Observable
 * sends its request only when subscribed, and the response body is parsed into the HttpResult type
 * named in the method.
 */
package com.pelralia.coldchain.hiron.net.http.service;

import io.reactivex.Observable;

import com.pelralia.coldchain.hiron.data.bean.Result;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceInfo;
import com.pelralia.coldchain.hiron.data.bean.device.FreezerDevice;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceAlarmInfo;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceDataList;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceInspection;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DeviceLocation;
import com.pelralia.coldchain.hiron.data.bean.devicedata.DevicesAreaDataItem;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * getDeviceMap and getDeviceMapNew call different paths but parse into the same
 * List<DeviceLocation>, so a caller can switch between them without changing its handling.
 * getDeviceList wraps its items in Result, unlike the plain lists the other calls return. Any null
 * value in a map makes Retrofit throw instead of sending the request.
 */
public interface DataService {

    /*
     * 首页资产数据
     * */

    @GET("api/home/dataCenter/getInspectionData")
    Observable<HttpResult<List<DevicesAreaDataItem>>> getDeviceInspectionData(@QueryMap(encoded = true) Map<String, Object> map);

    /*
     * 首页资产分布地图
     * */
    @GET("api/home/dataCenter/getDeviceLocationData")
    Observable<HttpResult<List<DeviceLocation>>> getDeviceMap(@QueryMap(encoded = true) Map<String, Object> map);

    /**
     * 获取设备地图数据(新接口增加显示需要的字段)
     * @param map
     */
    @GET("api/home/dataCenter/deviceLocationData")
    Observable<HttpResult<List<DeviceLocation>>> getDeviceMapNew(@QueryMap(encoded = true) Map<String, Object> map);

    /*
     * 获取设备状态分布
     * */
    @GET("api/home/dataCenter/colors")
    Observable<HttpResult<List<String>>> getColors(@QueryMap(encoded = true) Map<String, Object> map);

    /*
    * 巡检列表状态
    * */
    @GET("api/home/dataCenter/listInspection")
    Observable<HttpResult<List<DeviceInspection>>> getDeviceListInspection(@QueryMap(encoded = true) Map<String, Object> map);

    /*
    * 设备数据统计
    * */
    @GET("api/home/dataCenter/getDeviceDataChart")
    Observable<HttpResult<DeviceDataList>> getDeviceStatistics(@QueryMap(encoded = true) Map<String, Object> map);

    /*
    * 获取告警信息
    * */
    @GET("api/home/dataCenter/getAlarmChart")
    Observable<HttpResult<DeviceAlarmInfo>> getAlarmData(@QueryMap(encoded = true) Map<String, Object> map);

    /*
     * 设备列表（MyRequest.getDeviceList：一页10台）
     * */
    @GET("api/home/device/list")
    Observable<HttpResult<Result<FreezerDevice>>> getDeviceList(@QueryMap(encoded = true) Map<String, Object> map);

    /*
     * 设备详情（MyRequest.getDeviceDetail）
     * */
    @GET("api/home/device/detail")
    Observable<HttpResult<DeviceInfo>> getDeviceDetail(@QueryMap(encoded = true) Map<String, Object> map);

}

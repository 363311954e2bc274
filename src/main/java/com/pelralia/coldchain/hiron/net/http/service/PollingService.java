/*
 * Inspection, scanning, outlet and client endpoints. Reads are GETs whose map becomes the query
 * string. Writes and several lookups are form POSTs whose map becomes a urlencoded body. With
 * encoded = true, Retrofit escapes neither kind of map. The path api/home/inspection/add can be
 * reached through both a multipart method and a form-encoded method. RetrofitUtil.createService
 * supplies the implementation, and each call runs only when its Observable is subscribed.
 */
package com.pelralia.coldchain.hiron.net.http.service;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import com.pelralia.coldchain.hiron.data.bean.Channel;
import com.pelralia.coldchain.hiron.data.bean.Client;
import com.pelralia.coldchain.hiron.data.bean.Result;
import com.pelralia.coldchain.hiron.data.bean.device.DeviceState;
import com.pelralia.coldchain.hiron.data.bean.fastpolling.FastScanDevice;
import com.pelralia.coldchain.hiron.data.bean.polling.ConvenienceStores;
import com.pelralia.coldchain.hiron.data.bean.polling.PollingDetail;
import com.pelralia.coldchain.hiron.data.bean.polling.PollingRecord;
import com.pelralia.coldchain.hiron.data.bean.polling.ScanResultInfo;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutlets;
import com.pelralia.coldchain.hiron.data.bean.polling.SearchOutletsDetail;
import com.pelralia.coldchain.hiron.data.bean.warehouse.ScanResuleInOutBean;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;

public interface PollingService {

    /*
    * 扫码获取详情
    * */
    @FormUrlEncoded
    @POST("api/home/device/qrBarRfidInspection")
    Observable<HttpResult<ScanResultInfo>> getScanResult(
            @FieldMap(encoded = true)Map<String, Object> map);


    /*
     * 获取信息
     * */
    @GET("api/home/device/qrBarForInventory")
    Observable<HttpResult<ScanResuleInOutBean>> getScanResultForInOut(
            @QueryMap(encoded = true) Map<String,Object> map);

    /*
    * 提交
    * */
    @Multipart
    @POST("api/home/inspection/add")
    Observable<HttpResult> submitPollingInfo(@Part List<MultipartBody.Part> parts);

    /*
     * 提交
     * */
    @FormUrlEncoded
    @POST("api/home/inspection/add")
    Observable<HttpResult> commitPollingInfo(@FieldMap(encoded = true)Map<String,Object> map);


    /*
     *搜索
     * */
    @GET("api/home/outlets/list")
    Observable<HttpResult<SearchOutlets>> searchOutlets(@QueryMap(encoded = true)Map<String,Object> map);


    /*
     *设备使用状态
     * */
    @GET("api/home/inspection/listDeviceUseStatus")
    Observable<HttpResult<List<DeviceState>>> getDeviceUseStatus(@QueryMap(encoded = true)Map<String,Object> map);

    /*
    *获取媒体信息
    * */
    @FormUrlEncoded
    @POST("api/home/device/listInspection")
    Observable<HttpResult<Result<SearchOutletsDetail>>>
    searchOutletsDetail(@FieldMap(encoded = true) Map<String,Object> map);


    /**
     * 巡检记录
     * */
    @FormUrlEncoded
    @POST("api/home/inspection/list")
    Observable<HttpResult<Result<PollingRecord>>>
    getPollingRecord(@FieldMap(encoded = true) Map<String,Object> map);


    /**
     * getPollingRecord posts a form and gets a paged Result; this call instead reads by query
     * string and yields one PollingDetail object.
     */
    @GET("api/home/inspection/detail")
    Observable<HttpResult<PollingDetail>>getPollingDetail(
            @QueryMap(encoded = true) Map<String,Object> map
    );

    /*
        *获取客户信息
        * */
    @GET("api/home/client/getClients")
    Observable<HttpResult<List<Client>>>getClient(
            @QueryMap(encoded = true) Map<String,Object> map);

    /**
     * Shares the outlets prefix with searchOutlets but parses into ConvenienceStores, a separate
     * response type, so results from the two searches are not interchangeable.
     */
    @GET("api/home/outlets/convenienceStores")
    Observable<HttpResult<ConvenienceStores>>
    searchConvenienceStores(@QueryMap(encoded = true) Map<String,Object> map);


    /**
     * Update and add post to sibling outlets paths and return a raw HttpResult, so only the
     * wrapper is typed. Both take a form map whose values must already be URL-encoded.
     */
    @FormUrlEncoded
    @POST("api/home/outlets/update")
    Observable<HttpResult> editOutletsInfo(@FieldMap(encoded = true) Map<String,Object> map);

    /**
     * Same shape as editOutletsInfo apart from the path; a null map value makes Retrofit throw
     * before any request is sent.
     */
    @FormUrlEncoded
    @POST("api/home/outlets/add")
    Observable<HttpResult> addOutletsInfo(@FieldMap(encoded = true) Map<String,Object> map);

    /*
    *获取渠道信息
    * */
    @GET("api/home/channelInformation/list")
    Observable<HttpResult<List<Channel>>>getChannelAll(
            @QueryMap(encoded = true) Map<String,Object> map);

    /**
     * Parses into the same SearchOutlets type as searchOutlets, so callers can handle both results
     * alike; only the path differs between the two calls.
     */
    @GET("api/home/outlets/listWithoutClientId")
    Observable<HttpResult<SearchOutlets>> searchOutletsWithoutClientId(
            @QueryMap(encoded = true) Map<String,Object> map);

    /**
     * 修改客户信息
     * @param map
     */
    @FormUrlEncoded
    @POST("api/home/device/updateClientInfo")
    Observable<HttpResult> editClientInfo(@FieldMap(encoded = true) Map<String,Object> map);

    /**
     * 快扫
     * @param map
     */
    @FormUrlEncoded
    @POST("api/home/inspection/quickAdd")
    Observable<HttpResult> quickAdd(@FieldMap(encoded = true) Map<String,Object> map);

    /**
     * 快扫 接口
     */
    @GET("api/home/inspection/quickInspection")
    Observable<HttpResult<List<FastScanDevice>>> quickInspection(@QueryMap(encoded = true) Map<String, Object> map);


    /**
     *根据编码规则获取资产编码规则
     * @param map
     */
    @GET("api/home/inspection/listAssetNumberIdentificationRule")
    Observable<HttpResult<List<String>>> getAssetNumberIdentificationRuleResult(
            @QueryMap(encoded = true) Map<String,Object> map);
}

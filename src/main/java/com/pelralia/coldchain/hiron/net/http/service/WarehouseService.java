package com.pelralia.coldchain.hiron.net.http.service;

import io.reactivex.Observable;

import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseApprovalBean;
import com.pelralia.coldchain.hiron.data.bean.warehouse.WarehouseOutInBean;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * @description 描述： 仓库出入库记录的接口
 */
public interface WarehouseService {

    /**
     * @description 描述：仓库出入库记录
     */
    @GET("api/home/inventory/list")
    Observable<HttpResult<WarehouseOutInBean>> getOutWarehouseRecord(
            @QueryMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 小程序未出库的入库记录
     */
    @FormUrlEncoded
    @POST("api/home/inventory/add")
    Observable<HttpResult> getInWarehouseRecord(
            @FieldMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 已同意的审批列表
     */
    @GET("api/home/approval/agreeList")
    Observable<HttpResult<List<WarehouseApprovalBean>>> getWarehouseApprovalList(
            @QueryMap(encoded = true) Map<String,Object> urlMap);
}

package com.pelralia.coldchain.hiron.net.http.service;

import io.reactivex.Observable;

import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalBean;
import com.pelralia.coldchain.hiron.data.bean.approval.ApprovalDetialBean;
import com.pelralia.coldchain.hiron.data.bean.approval.GetModelBean;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * @description 描述：仓库出入库审批的接口
 */
public interface ApprovalService {

    /**
     * 审批
     */
    @FormUrlEncoded
    @POST("api/home/approval/process")
    Observable<HttpResult<String>> getApprovalProcess(
            @FieldMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 仓库出入库申请记录详细
     */
    @GET("api/home/approval/detail")
    Observable<HttpResult<ApprovalDetialBean>> getWarehouseDetial(
            @QueryMap(encoded = true) Map<String,Object> urlMap);

    /**
     * @description  描述：仓库出入库申请记录
     */
    @GET("api/home/approval/list")
    Observable<HttpResult<ApprovalBean>> getWarehouseList(
            @QueryMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 可用库存
     */
    @GET("api/home/inventory/availableQuantity")
    Observable<HttpResult<Integer>> getAvailableQuantity(
            @QueryMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 型号
     */
    @GET("api/home/device/getModel")
    Observable<HttpResult<List<GetModelBean>>> getModel(
            @QueryMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 提交审批
     */
    @FormUrlEncoded
    @POST("api/home/approval/add")
    Observable<HttpResult<Object>> getAddApproval(
            @FieldMap(encoded = true) Map<String,Object> urlMap);

    /**
     * 通过上层id获取子层的型号信息
     */
    @GET("api/home/device/approvalModel")
    Observable<HttpResult<List<GetModelBean>>> getModelByOutId(
            @QueryMap(encoded = true) Map<String,Object> urlMap);
}

/*
 * Writes here are form POSTs and reads are GET queries. checkUpdate takes no parameters and
 * fetches a JSON file path outside the api/home prefix, resolved against the same base URL as the
 * other calls.
 */
package com.pelralia.coldchain.hiron.net.http.service;

import io.reactivex.Observable;

import com.pelralia.coldchain.hiron.data.bean.Message;
import com.pelralia.coldchain.hiron.data.bean.MessageDetail;
import com.pelralia.coldchain.hiron.data.bean.VersionItem;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * feedBack and updatePassword declare a raw HttpResult, so the converter is given no payload type
 * for those two calls.
 */
public interface MineService {

    /*
    * 意见反馈
    * */
    @FormUrlEncoded
    @POST("api/home/feedback/add")
    Observable<HttpResult> feedBack(@FieldMap(encoded = true) Map<String, Object> map);

    /*
    * 信息列表
    * */
    @GET("api/home/message/list")
    Observable<HttpResult<List<Message>>> getMessageList(@QueryMap(encoded = true) Map<String, Object> map);


    /*
    * 信息详情
    * */
    @GET("api/home/message/detail")
    Observable<HttpResult<List<MessageDetail>>> getMessageDetail(@QueryMap(encoded = true) Map<String, Object> map);

    /**
     * 检测更新
     */
    @GET("files/app-version.json")
    Observable<HttpResult<List<VersionItem>>> checkUpdate();

    /**
     * 更新密码
     * @param map
     */
    @FormUrlEncoded
    @POST("api/home/admin/updatePassword")
    Observable<HttpResult> updatePassword(@FieldMap(encoded = true) Map<String, Object> map);
}

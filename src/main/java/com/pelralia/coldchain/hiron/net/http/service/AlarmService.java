/*
 * Alarm chart and list endpoints, made into a working client by RetrofitUtil.createService, which
 * resolves each relative path against its base URL.
 */
package com.pelralia.coldchain.hiron.net.http.service;

import io.reactivex.Observable;

import com.pelralia.coldchain.hiron.data.bean.AlarmBarItem;
import com.pelralia.coldchain.hiron.data.bean.AlarmInfo;
import com.pelralia.coldchain.hiron.data.bean.Result;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * getAlarmBar puts its map in the query string and getAlarmList puts it in a form body; with
 * encoded = true, both maps must already hold URL-encoded text.
 */
public interface AlarmService {

    /*
    * 告警柱状图
    * */
    @GET("api/home/alarm/areaData")
    Observable<HttpResult<List<AlarmBarItem>>> getAlarmBar(@QueryMap(encoded = true) Map<String, Object> map);

    /*
     * 告警列表
     * */
    @FormUrlEncoded
    @POST("api/home/alarm/list")
    Observable<HttpResult<Result<AlarmInfo>>> getAlarmList(@FieldMap(encoded = true)Map<String, Object> map);

}

/*
 * Retrofit interface for signing in. login posts the map as URL-encoded form fields, which
 * Retrofit sends without encoding them again. The user arrives inside a HttpResult.
 */
package com.pelralia.coldchain.hiron.net.http.service;

import com.pelralia.coldchain.hiron.data.bean.User;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AccountService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/home/admin/login")
    Observable<HttpResult<User>> login(@FieldMap(encoded = true) Map<String, Object> map);
}

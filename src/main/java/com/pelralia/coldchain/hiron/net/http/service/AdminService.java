package com.pelralia.coldchain.hiron.net.http.service;

import com.pelralia.coldchain.hiron.data.bean.Result;
import com.pelralia.coldchain.hiron.data.bean.admin.Admin;
import com.pelralia.coldchain.hiron.data.bean.admin.EditAdmin;
import com.pelralia.coldchain.hiron.data.bean.admin.Option;
import com.pelralia.coldchain.hiron.net.http.HttpResult;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Account management: the accounts of the signed-in manager's server, their roles and the areas
 * an account belongs to. Maps come from the admin builders of MyRequest.
 */
public interface AdminService {

    /** One page of accounts whose name matches (MyRequest.getAdminList). */
    @GET("api/home/admin/list")
    Observable<HttpResult<Result<Admin>>> getAdminList(@QueryMap(encoded = true) Map<String, Object> map);

    /** One account's form values (MyRequest.basicRequestById). */
    @GET("api/home/admin/detail")
    Observable<HttpResult<EditAdmin>> getAdmin(@QueryMap(encoded = true) Map<String, Object> map);

    /** Whether no other account has the name (MyRequest.checkUnique). */
    @GET("api/home/admin/checkUnique")
    Observable<HttpResult<Boolean>> checkUnique(@QueryMap(encoded = true) Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/home/admin/add")
    Observable<HttpResult<Object>> addAdmin(@FieldMap(encoded = true) Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/home/admin/update")
    Observable<HttpResult<Object>> editAdmin(@FieldMap(encoded = true) Map<String, Object> map);

    @FormUrlEncoded
    @POST("api/home/admin/delete")
    Observable<HttpResult<Object>> deleteAdmin(@FieldMap(encoded = true) Map<String, Object> map);

    /** Sets the account's password back to the default the confirm message names. */
    @FormUrlEncoded
    @POST("api/home/admin/resetPassword")
    Observable<HttpResult<Object>> resetPassword(@FieldMap(encoded = true) Map<String, Object> map);

    @GET("api/home/admin/role")
    Observable<HttpResult<List<Option>>> getAdminRole(@QueryMap(encoded = true) Map<String, Object> map);

    /** The areas under pId ("0" for the regions). */
    @GET("api/home/area/list")
    Observable<HttpResult<List<Option>>> getAreaList(@QueryMap(encoded = true) Map<String, Object> map);
}

package com.pelralia.coldchain.hiron.net.http.base;

import c.OkHttpClient;
import c.b.HttpLoggingInterceptor;

import com.pelralia.coldchain.hiron.net.http.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The static builder and client are shared, but each createService call still builds a new
 * Retrofit, so keep the returned service instead of creating it per request.
 */
public class RetrofitUtil {

    //这个是日志信息拦截器
    private static final HttpLoggingInterceptor loggingInterceptor =
            new HttpLoggingInterceptor().a(HttpLoggingInterceptor.Level.BASIC);
    //这里设置通用的  配置信息
    private static final Retrofit.Builder builder =
            new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    //这里设置默认的 okHttpClient
    private static final OkHttpClient httpClient =
            new OkHttpClient.Builder().a(true).a(loggingInterceptor).a();

    public static <S> S createService(Class<S> serviceClass) {
        //这里是将 的 builder  和 client 绑定
        OkHttpClient client = httpClient.y().a(20, TimeUnit.SECONDS).a();
        // Retrofit rejects a base URL without a trailing "/"; service paths have no leading slash,
        // so they append beneath it.
        Retrofit retrofit = builder.baseUrl("https://service.example/").client(client).build();
        return retrofit.create(serviceClass);
    }
}

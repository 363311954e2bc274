package com.pelralia.coldchain.hiron.net.http.base;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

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
            new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
    //这里设置通用的  配置信息
    private static final Retrofit.Builder builder =
            new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    //这里设置默认的 okHttpClient
    private static final OkHttpClient httpClient =
            new OkHttpClient.Builder().followSslRedirects(true).addInterceptor(loggingInterceptor).build();

    public static <S> S createService(Class<S> serviceClass) {
        //这里是将 的 builder  和 client 绑定
        OkHttpClient client = httpClient.newBuilder().connectTimeout(20, TimeUnit.SECONDS).build();
        // Retrofit rejects a base URL without a trailing "/"; service paths have no leading slash,
        // so they append beneath it. The system property "service.url" points the app at another
        // server (a stand-in on this machine).
        Retrofit retrofit = builder.baseUrl(System.getProperty("service.url", "https://service.example/")).client(client).build();
        return retrofit.create(serviceClass);
    }
}

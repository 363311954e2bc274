/*
 * Serves as Retrofit's converter in both directions. Response bodies are parsed with Gson into the
 * declared return type, and request objects are written as a UTF-8 JSON body. Both converters use
 * the factory's single Gson instance. Parsed answers are checked for success before Retrofit hands
 * them on.
 */
package com.pelralia.coldchain.hiron.net.http.gson;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelralia.coldchain.hiron.net.http.HttpResult;
import com.pelralia.coldchain.hiron.net.http.base.ApiException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's JSON answers with Gson. An answer whose success is false becomes an
 * ApiException carrying the server's message, so subscribers get it in onError.
 */
public class GsonConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                try {
                    // Parses with the full generic type Retrofit supplies, such as HttpResult of
                    // User, so data is built as that inner type.
                    Object value = gson.fromJson(body.charStream(), type);
                    // Only HttpResult values are checked; other types pass through unchanged. When
                    // success is false, the data is dropped and the call fails instead of emitting
                    // a value.
                    if (value instanceof HttpResult && !((HttpResult) value).isSuccess()) {
                        // An exception thrown from convert fails the call, so an RxJava subscriber
                        // receives it in onError.
                        throw new ApiException(((HttpResult) value).getErrorMsg());
                    }
                    return value;
                } finally {
                    // Runs after a normal return, a Gson error or the ApiException, so the
                    // response body is closed on every path.
                    body.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Applies only to Body parameters. FieldMap and QueryMap values, as used by the
                // services here, go through Retrofit's string conversion instead.
                return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), gson.toJson(value));
            }
        };
    }
}

/*
 * Loads one image URL for Glide as an InputStream over OkHttp. loadData builds a request from the
 * GlideUrl's address and headers, runs it synchronously and returns the body stream. The response
 * body and the stream are kept in fields so that Glide's later cleanup() call can close them.
 * getId supplies the URL's cache key.
 */
package com.pelralia.coldchain.hiron.glide;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements DataFetcher<InputStream> {
    private final OkHttpClient client;
    private final GlideUrl glideUrl;
    /**
     * Set by fetchStream and closed in cleanup(); it stays null if the request fails before the
     * stream is made.
     */
    private InputStream stream;
    private ResponseBody responseBody;

    public OkHttpStreamFetcher(OkHttpClient client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public void cancel() {
    }

    /**
     * Closes the stream first, ignoring any IOException, and then the response body. Each is
     * null-checked, so this can run after a failed or never-started fetch.
     */
    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // silently ignored.
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    /**
     * The GlideUrl cache key identifies this load in Glide's caches.
     */
    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    /**
     * Copies every header from the GlideUrl onto the request. execute() blocks the calling thread
     * until the response arrives, and a network error is thrown from here to the caller.
     */
    public InputStream fetchStream(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        Response response = client.newCall(request).execute();
        responseBody = response.body();
        // responseBody is already stored before this check, so cleanup() can still close it after a
        // failed response.
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        long contentLength = responseBody.contentLength();
        // Wraps the body stream with the body's content length. The result is kept in a field so
        // cleanup() can close it.
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    /**
     * Delegates directly to fetchStream with the same priority; the priority is not used in
     * building the request.
     */
    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return fetchStream(priority);
    }
}

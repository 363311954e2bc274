package com.pelralia.coldchain.hiron.glide;

import c.aa;
import c.ac;
import c.ad;
import c.x;

import com.bumptech.glide.i;
import com.bumptech.glide.load.c.d_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class OkHttpStreamFetcher implements com.bumptech.glide.load.a.c_2 {
    private final x client;
    private final d_2 glideUrl;
    private InputStream stream;
    private ad responseBody;

    public OkHttpStreamFetcher(x client, d_2 glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public void c() {
    }

    /**
     * Closes the stream before the response body. An IOException from the stream is swallowed so
     * the body is still closed.
     */
    @Override
    public void a() {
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

    @Override
    public String b() {
        return glideUrl.d();
    }

    public InputStream fetchStream(i priority) throws Exception {
        aa.a_2 requestBuilder = new aa.a_2().a(glideUrl.b());
        // Copies every header from glideUrl onto the request.
        for (Map.Entry<String, String> headerEntry : glideUrl.c().entrySet()) {
            requestBuilder.b(headerEntry.getKey(), headerEntry.getValue());
        }
        aa request = requestBuilder.a();
        ac response = client.a(request).b();
        responseBody = response.g();
        // responseBody is already stored before this check, so a() can still close it after a
        // failed response.
        if (!response.c()) {
            throw new IOException("Request failed with code: " + response.b());
        }

        long contentLength = responseBody.contentLength();
        // Wraps the body stream with the body's content length. The result is kept in a field so
        // a() can close it.
        stream = com.bumptech.glide.h.b_2.a(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public Object b(i priority) throws Exception {
        return fetchStream(priority);
    }
}

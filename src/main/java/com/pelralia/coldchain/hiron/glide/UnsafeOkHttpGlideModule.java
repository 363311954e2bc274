/*
 * Glide module that routes every GlideUrl-to-InputStream load through OkHttpUrlLoader using the
 * Factory's shared default OkHttpClient.
 */
package com.pelralia.coldchain.hiron.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // The no-argument Factory uses the lazily created shared client, not one configured here.
        registry.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}

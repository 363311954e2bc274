package com.pelralia.coldchain.hiron.glide;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.c.d_2;

import java.io.InputStream;

public class UnsafeOkHttpGlideModule implements com.bumptech.glide.d.a_2 {
    @Override
    public void a(Context context, h_2 builder) {
    }

    @Override
    public void a(Context context, g_2 registry) {
        // Registers OkHttpUrlLoader.Factory. Its default constructor shares one static client
        // across all loaders it creates.
        registry.a(d_2.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}

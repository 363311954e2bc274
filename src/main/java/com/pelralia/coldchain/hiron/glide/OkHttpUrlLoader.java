package com.pelralia.coldchain.hiron.glide;

import android.content.Context;

import c.x;

import com.bumptech.glide.load.c.d_2;
import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

public class OkHttpUrlLoader implements l<d_2, InputStream> {
    private final x client;

    public OkHttpUrlLoader(x client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.a.c_2<InputStream> a(d_2 model,
                                                 int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    public static class Factory implements m<d_2, InputStream> {
        /**
         * volatile so the double-checked init in getSharedClient publishes a fully built client to
         * other threads.
         */
        private static volatile x sharedClient;
        private x client;

        private static x getSharedClient() {
            // The unlocked check skips locking once the client is set. The check inside the lock
            // stops two threads from each creating a client.
            if (sharedClient == null) {
                synchronized (Factory.class) {
                    if (sharedClient == null) {
                        sharedClient = new x();
                    }
                }
            }
            return sharedClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            // Every factory made this way shares the single static client.
            this(getSharedClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client the client used for the requests.
         */
        public Factory(x client) {
            this.client = client;
        }

        @Override
        public l<d_2, InputStream> a(Context context,
                                                        com.bumptech.glide.load.c.c_2 multiFactory) {
            // Every loader built by this factory uses the same client instance.
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void a() {
            // Do nothing.
        }
    }
}

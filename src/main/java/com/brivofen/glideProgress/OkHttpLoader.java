package com.brivofen.glideProgress;

import android.content.Context;

import com.bumptech.glide.load.c.l;
import com.bumptech.glide.load.c.m;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 基于OkHttp的图片加载器
 */
public class OkHttpLoader implements l<com.bumptech.glide.load.c.d, InputStream> {
    private OkHttpClient client;

    public OkHttpLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.a.c<InputStream> a(com.bumptech.glide.load.c.d model, int width, int height) {
        // Width and height are ignored; every model gets a new fetcher on the same client.
        return new OkHttpFetcher(client, model);
    }

    public static class Factory implements m<com.bumptech.glide.load.c.d, InputStream> {
        private OkHttpClient client;

        public Factory() {
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        /**
         * Lazily creates one default client shared by all loaders from this factory. synchronized
         * so concurrent calls cannot create two.
         */
        private synchronized OkHttpClient getClient() {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }

        @Override
        public l<com.bumptech.glide.load.c.d, InputStream> a(Context context, com.bumptech.glide.load.c.c factories) {
            return new OkHttpLoader(getClient());
        }

        @Override
        public void a() {
        }
    }
}

/*
 * Plugs an OkHttp-backed loader into Glide for GlideUrl models: the Factory builds OkHttpLoader
 * instances that all share the Factory's one client, and each getResourceFetcher call wraps a
 * single URL in a new OkHttpFetcher that sends the request and streams the body.
 */
package com.brivofen.glideProgress;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 基于OkHttp的图片加载器
 */
public class OkHttpLoader implements ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> {
    private OkHttpClient client;

    public OkHttpLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(com.bumptech.glide.load.model.GlideUrl model, int width, int height) {
        // Width and height are ignored, so the full response is downloaded whatever the target
        // size.
        return new OkHttpFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, InputStream> {
        private OkHttpClient client;

        public Factory() {
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        /**
         * Creates a default client on the first build when none was passed in; synchronized so
         * concurrent builds still share one instance.
         */
        private synchronized OkHttpClient getClient() {
            if (client == null) {
                client = new OkHttpClient();
            }
            return client;
        }

        @Override
        public ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory factories) {
            return new OkHttpLoader(getClient());
        }

        /**
         * Nothing is released here, so the shared client outlives the factory.
         */
        @Override
        public void teardown() {
        }
    }
}

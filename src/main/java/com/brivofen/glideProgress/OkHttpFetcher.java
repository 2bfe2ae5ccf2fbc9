package com.brivofen.glideProgress;

import com.bumptech.glide.Priority;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 使用OkHttp加载图片数据
 */
public class OkHttpFetcher implements com.bumptech.glide.load.data.DataFetcher {
    private final OkHttpClient client;
    private final com.bumptech.glide.load.model.GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * volatile so that a cancel() call made on another thread is seen by loadData.
     */
    private volatile boolean cancelled;

    public OkHttpFetcher(OkHttpClient client, com.bumptech.glide.load.model.GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    /**
     * Copies the URL and every header into an OkHttp request and runs it synchronously on the
     * calling thread.
     */
    public InputStream loadData(Priority priority) throws Exception {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();

        // Cancellation is checked only here, before the call. Once execute() has started, cancel() does
        // not stop it.
        if (cancelled) {
            return null;
        }

        Response response = client.newCall(request).execute();

        // Stored before the status check so cleanup() can still close the body after a failed response.
        responseBody = response.body();
        // A non-2xx status or a missing body becomes an IOException with the code, e.g. "Request
        // failed with code: 404".
        if (!response.isSuccessful() || responseBody == null) {
            throw new IOException("Request failed with code: " + response.code());
        }

        stream = com.bumptech.glide.util.ContentLengthInputStream.obtain(responseBody.byteStream(), responseBody.contentLength());
        return stream;
    }

    // 关闭流和响应体
    @Override
    public void cleanup() {
        // The stream is closed before the body. Each is skipped if loading never reached it, and
        // close errors are only printed.
        try {
            if (stream != null) {
                stream.close();
            }
            if (responseBody != null) {
                responseBody.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Object b(Priority priority) throws Exception {
        return loadData(priority);
    }

    // 图片地址的标识
    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    // 取消加载
    @Override
    public void cancel() {
        cancelled = true;
    }
}

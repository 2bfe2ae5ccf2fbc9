/*
 * Wraps an OkHttp ResponseBody so that reading it reports download percentages: the URL's listener
 * is taken from GlideProgressHelper.listeners at construction, and source() wraps the delegate's
 * source once in a ProgressSource that counts bytes on each read and calls the listener when the
 * whole percent changes.
 */
package com.brivofen.glideProgress;

import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 带下载进度回调的ResponseBody
 */
public class ProgressResponseBody extends ResponseBody {
    private okio.BufferedSource source;
    private ResponseBody responseBody;
    private ProgressListener listener;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // Looked up only here, so a listener registered for the URL after this body is built is
        // never called.
        listener = GlideProgressHelper.listeners.get(url);
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public okio.BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ProgressSource(responseBody.source()));
        }
        return source;
    }

    //带进度回调的source
    private class ProgressSource extends ForwardingSource{
        long totalRead = 0;
        int lastProgress;

        ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(okio.Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            long fullLength = responseBody.contentLength();
            // With an unknown length (-1) nothing is reported until end of stream.
            if (fullLength < 0 && read != -1) {
                return read;
            }
            if (read == -1) {
                // With an unknown length this sets totalRead to -1, so the percent below works out
                // to 100 and is reported once.
                totalRead = fullLength;
            } else {
                totalRead += read;
            }
            // Truncated integer percent: for a 2000-byte body a 500-byte read gives 25, and 19
            // more bytes still give 25, so no call is made.
            int progress = (int) (100f * totalRead/fullLength);
            Log.d("ProgressResponseBody", "download progress is " + progress);
            // lastProgress starts at 0, so a first read that rounds down to 0 is not reported.
            if (listener != null && progress != lastProgress) {
                listener.onProgress(progress);
            }
            // Dropping the listener once the full length is reached keeps later reads from
            // reporting 100 again.
            if (listener != null && totalRead == fullLength) {
                listener = null;
            }
            lastProgress = progress;
            return read;
        }
    }
}

package com.brivofen.glideProgress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Download progress listeners keyed by image URL. ProgressResponseBody looks its listener up here
 * when the body for that URL is created.
 */
public class GlideProgressHelper {
    /**
     * Written from the UI thread and read from OkHttp's threads, hence synchronized.
     */
    public static final Map<String, ProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, ProgressListener>());

    public static void addListener(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void removeListener(String url) {
        listeners.remove(url);
    }
}

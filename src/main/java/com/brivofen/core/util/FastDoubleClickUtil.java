package com.brivofen.core.util;

import android.os.SystemClock;

public class FastDoubleClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous click was less than half a second ago. Every call counts as a click.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}

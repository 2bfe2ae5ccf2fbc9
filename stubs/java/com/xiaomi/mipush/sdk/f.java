package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.a.a.a.a_2;

/**
 * Stand-in for the push SDK's logger holder (library not served here).
 * a(context, logger) sets the logger that this stand-in writes what it does to.
 */
public class f {

    private static a_2 logger;

    public static synchronized void a(Context context, a_2 newLogger) {
        logger = newLogger;
    }

    static synchronized void log(String content) {
        if (logger != null) {
            logger.a(content);
        }
    }

    static synchronized void log(String content, Throwable t) {
        if (logger != null) {
            logger.a(content, t);
        }
    }
}

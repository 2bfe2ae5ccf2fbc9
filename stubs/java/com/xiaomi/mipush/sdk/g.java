package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the push SDK's registration call (library not served here).
 * a(context, appId, appKey) registers the app; see MiPushClient.register.
 */
public class g {

    public static void a(Context context, String appId, String appKey) {
        MiPushClient.register(context, appId, appKey);
    }
}

package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the push SDK's client (library not served here). No push service is behind it:
 * registering answers at once with a registration id made on this device (kept for the app id),
 * setting an account answers with a set-account result, and a message reaches the app only through
 * the send methods below. Every answer goes, on the main thread, to a new instance of the
 * PushMessageReceiver subclass the app declares in its manifest.
 */
public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ACCOUNT = "set-account";

    private static final String PREFS = "mipush_client";

    /**
     * Registers the app: the registration result (command "register", code 0, the regId as the
     * only argument) goes to the receiver's b(context, n).
     */
    static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "regId." + appId;
        String regId = prefs.getString(key, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, regId).apply();
        }
        f.log("register appId=" + appId + " regId=" + regId);
        deliver(context, PushMessageReceiver.TYPE_REGISTER_RESULT,
                new n(COMMAND_REGISTER, Collections.singletonList(regId), 0, null));
    }

    /**
     * Sets the user account for this device: the result (command "set-account", code 0, the
     * account as the only argument) goes to the receiver's a(context, n).
     */
    public static void c(Context context, String account, String category) {
        f.log("set-account " + account);
        deliver(context, PushMessageReceiver.TYPE_COMMAND_RESULT,
                new n(COMMAND_SET_ACCOUNT, Collections.singletonList(account), 0, null));
    }

    /** Hands a tapped notification to the receiver's b(context, o). */
    public static void sendNotificationClicked(Context context, o message) {
        deliver(context, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED, message);
    }

    /** Hands the permissions the SDK lacks to the receiver's a(context, String[]). */
    public static void sendRequirePermissions(Context context, String[] permissions) {
        deliver(context, PushMessageReceiver.TYPE_REQUIRE_PERMISSIONS, permissions);
    }

    private static void deliver(Context context, int type, Serializable payload) {
        final Context appContext = context.getApplicationContext();
        final Class<? extends PushMessageReceiver> receiverClass = findReceiver(appContext);
        if (receiverClass == null) {
            f.log("no PushMessageReceiver declared in the manifest of " + appContext.getPackageName());
            return;
        }
        final Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
        intent.setClassName(appContext, receiverClass.getName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    receiverClass.getDeclaredConstructor().newInstance().onReceive(appContext, intent);
                } catch (ReflectiveOperationException e) {
                    f.log("cannot create " + receiverClass.getName(), e);
                }
            }
        });
    }

    private static Class<? extends PushMessageReceiver> findReceiver(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            if (info.receivers != null) {
                for (ActivityInfo receiver : info.receivers) {
                    Class<?> c;
                    try {
                        c = Class.forName(receiver.name, false, context.getClassLoader());
                    } catch (ClassNotFoundException e) {
                        continue;
                    }
                    if (PushMessageReceiver.class.isAssignableFrom(c)) {
                        return c.asSubclass(PushMessageReceiver.class);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            f.log("looking up the push receiver failed", e);
        }
        return null;
    }
}

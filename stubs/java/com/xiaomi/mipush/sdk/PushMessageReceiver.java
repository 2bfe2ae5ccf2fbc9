package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Stand-in for the push SDK's receiver base class (library not served here).
 * The app declares a subclass in its manifest; MiPushClient hands it the SDK's results and
 * messages as intents, which onReceive turns into the callbacks:
 * a(ctx, n) a command result, b(ctx, n) the registration result, a(ctx, o) a pass-through
 * message, b(ctx, o) a tapped notification, c(ctx, o) an arrived notification, a(ctx, String[])
 * permissions the SDK lacks.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String EXTRA_TYPE = "mipush_type";
    static final String EXTRA_PAYLOAD = "mipush_payload";

    static final int TYPE_COMMAND_RESULT = 1;
    static final int TYPE_REGISTER_RESULT = 2;
    static final int TYPE_PASS_THROUGH = 3;
    static final int TYPE_NOTIFICATION_CLICKED = 4;
    static final int TYPE_NOTIFICATION_ARRIVED = 5;
    static final int TYPE_REQUIRE_PERMISSIONS = 6;

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_COMMAND_RESULT:
                a(context, (n) intent.getSerializableExtra(EXTRA_PAYLOAD));
                break;
            case TYPE_REGISTER_RESULT:
                b(context, (n) intent.getSerializableExtra(EXTRA_PAYLOAD));
                break;
            case TYPE_PASS_THROUGH:
                a(context, (o) intent.getSerializableExtra(EXTRA_PAYLOAD));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                b(context, (o) intent.getSerializableExtra(EXTRA_PAYLOAD));
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                c(context, (o) intent.getSerializableExtra(EXTRA_PAYLOAD));
                break;
            case TYPE_REQUIRE_PERMISSIONS:
                a(context, intent.getStringArrayExtra(EXTRA_PAYLOAD));
                break;
            default:
                f.log("PushMessageReceiver: intent without a push payload ignored: " + intent);
        }
    }

    /** A command result (set-account, ...). */
    public abstract void a(Context context, n message);

    /** The result of registering. */
    public abstract void b(Context context, n message);

    /** A pass-through message. */
    public abstract void a(Context context, o message);

    /** A notification the user tapped. */
    public abstract void b(Context context, o message);

    /** A notification that arrived. */
    public abstract void c(Context context, o message);

    /** Permissions the SDK lacks; the base logs them. */
    public void a(Context context, String[] permissions) {
        f.log("PushMessageReceiver: missing permissions " + Arrays.toString(permissions));
    }
}

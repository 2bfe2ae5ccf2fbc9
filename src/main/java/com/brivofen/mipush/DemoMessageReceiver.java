/*
 * Receives push SDK callbacks and turns each into an android.os.Message posted to
 * PushApplication's shared handler, whose what code picks the PushListener call: 1 for
 * registration, 3 and 4 for account set and unset, 5 for pass-through payloads, 6 and 7 for
 * clicked and arrived notifications, and 0 for other command results. Registration IDs are also
 * saved to the APP_GLOBAL preferences under mipush_regid, and the permission callback starts
 * PermissionActivity. The m-prefixed fields hold only the last values this receiver instance saw.
 */
package com.brivofen.mipush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivofen.core.util.SharePreferenceUtils;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.n;
import com.xiaomi.mipush.sdk.o;

import java.util.List;

public class DemoMessageReceiver extends PushMessageReceiver {

    private String mRegId;

    private String mAlias;

    private String mAccount;

    private String mStartTime;

    private String mEndTime;

    private String mTopic;

    /**
     * Puts a space before the first element and after every element, e.g. {"a","b"} becomes " a b
     * ".
     */
    public String join(String[] strings) {
        String result = " ";
        for (String s : strings) {
            result += s + " ";
        }
        return result;
    }

    // 命令执行结果
    @Override
    public void a(Context context, n message) {
        Log.v(PushApplication.TAG, "onCommandResult is called. " + message.toString());
        String command = message.a();
        List<String> arguments = message.b();
        // A null or short argument list leaves cmdArg1 or cmdArg2 null instead of throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        String log;
        // Stays 0 unless an account command succeeds; the handler only logs what 0.
        int what = 0;

        if ("register".equals(command)) {
            // Every branch treats message.c() equal to 0 as success; other values take the failure
            // text, which for most commands includes message.d().
            if (message.c() == 0) {
                mRegId = cmdArg1;
                // The other register callback below writes the same key, so whichever runs last
                // leaves its ID stored.
                new SharePreferenceUtils(context, "APP_GLOBAL")
                        .put("mipush_regid", mRegId)
                        .commit();
                log = context.getString(PushIds.StringIds.register_success);
            } else {
                log = context.getString(PushIds.StringIds.register_fail);
            }
        } else if ("set-alias".equals(command)) {
            if (message.c() == 0) {
                mAlias = cmdArg1;
                log = context.getString(PushIds.StringIds.set_alias_success, mAlias);
            } else {
                log = context.getString(PushIds.StringIds.set_alias_fail, message.d());
            }
        } else if ("unset-alias".equals(command)) {
            if (message.c() == 0) {
                mAlias = cmdArg1;
                log = context.getString(PushIds.StringIds.unset_alias_success, mAlias);
            } else {
                log = context.getString(PushIds.StringIds.unset_alias_fail, message.d());
            }
        } else if ("set-account".equals(command)) {
            // Account results send the bare account name, or an empty string on failure, because
            // the handler passes msg.obj straight to setAccount or unsetAccount.
            if (message.c() == 0) {
                mAccount = cmdArg1;
                what = 3;
                Log.e("QXW","set="+mAccount);
                log=mAccount;
            } else {
                log = "";
            }
        } else if ("unset-account".equals(command)) {
            if (message.c() == 0) {
                mAccount = cmdArg1;
                what = 4;
                Log.e("QXW","unset="+mAccount);
                log=mAccount;
            } else {
                log = "";
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.c() == 0) {
                mTopic = cmdArg1;
                log = context.getString(PushIds.StringIds.subscribe_topic_success, mTopic);
            } else {
                log = context.getString(PushIds.StringIds.subscribe_topic_fail, message.d());
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.c() == 0) {
                mTopic = cmdArg1;
                log = context.getString(PushIds.StringIds.unsubscribe_topic_success, mTopic);
            } else {
                log = context.getString(PushIds.StringIds.unsubscribe_topic_fail, message.d());
            }
        } else if ("accept-time".equals(command)) {
            if (message.c() == 0) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
                log = context.getString(PushIds.StringIds.set_accept_time_success, mStartTime, mEndTime);
            } else {
                log = context.getString(PushIds.StringIds.set_accept_time_fail, message.d());
            }
        } else {
            // Unmatched commands send message.d() as the text with what 0.
            log = message.d();
        }
        // getHandler() is set in PushApplication.onCreate, and every callback here sends to it.
        Message msg = Message.obtain();
        msg.obj = log;
        msg.what = what;
        PushApplication.getHandler().sendMessage(msg);
    }

    // 透传消息
    @Override
    public void a(Context context, o message) {
        Log.v(PushApplication.TAG, "onReceivePassThroughMessage is called. " + message.toString());
        context.getString(PushIds.StringIds.recv_passthrough_message, message.c());
        // A non-empty message.e() takes precedence; message.d() is stored only when e() is empty.
        if (!TextUtils.isEmpty(message.e())) {
            mTopic =message.e();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias=message.d();
        }
        Message msg = Message.obtain();
        // The raw message.c() value, not a formatted string, goes out with what 5.
        msg.obj = message.c();
        msg.what = 5;
        PushApplication.getHandler().sendMessage(msg);
    }

    // 通知被点击
    @Override
    public void b(Context context, o message) {
        Log.v(PushApplication.TAG, "onNotificationMessageClicked is called. " + message.toString());
        context.getString(PushIds.StringIds.click_notification_message, message.c());
        if (!TextUtils.isEmpty(message.e())) {
            mTopic =message.e();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias=message.d();
        }
        Message msg = Message.obtain();
        // When message.f() is false obj stays null, so the handler hands a null String to
        // notificationMessageClicked.
        if (message.f()){
            msg.obj =message.c();
        }
        msg.what = 6;
        PushApplication.getHandler().sendMessage(msg);
    }

    // 通知到达
    @Override
    public void c(Context context, o message) {
        Log.v(PushApplication.TAG, "onNotificationMessageArrived is called. " + message.toString());
        // Here the formatted text, not the raw payload, reaches the listener under what 7.
        String log = context.getString(PushIds.StringIds.arrive_notification_message, message.c());
        if (!TextUtils.isEmpty(message.e())) {
            mTopic =message.e();
        } else if (!TextUtils.isEmpty(message.d())) {
            mAlias=message.d();
        }
        Message msg = Message.obtain();
        msg.obj =log;
        msg.what = 7;
        PushApplication.getHandler().sendMessage(msg);
    }

    // 注册结果
    @Override
    public void b(Context context, n message) {
        Log.v(PushApplication.TAG, "onReceiveRegisterResult is called. " + message.toString());
        String command = message.a();
        List<String> arguments = message.b();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String log;
        // Follows the register branch of the command-result callback, but on success sends the ID
        // itself rather than a message string, and uses what 1 in every case.
        if ("register".equals(command)) {
            if (message.c() == 0) {
                mRegId = cmdArg1;
                new SharePreferenceUtils(context, "APP_GLOBAL")
                        .put("mipush_regid", mRegId)
                        .commit();
                context.getString(PushIds.StringIds.register_success);
                log = mRegId;
            } else {
                log = context.getString(PushIds.StringIds.register_fail);
            }
        } else {
            log = message.d();
        }
        Message msg = Message.obtain();
        msg.obj = log;
        msg.what = 1;
        PushApplication.getHandler().sendMessage(msg);

    }

    // 缺少权限时的回调
    @Override
    public void a(Context context, String[] permissions) {
        super.a(context, permissions);
        Log.e(PushApplication.TAG, "onRequirePermissions is called. need permission"+join(permissions));
        /**动态申请权限*/
        //6.0以上的系统需要动态申请权限
        if (Build.VERSION.SDK_INT >= 23) {
            int targetSdkVersion =context.getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= 23) {
                Intent intent =new Intent();
                intent.putExtra("permissions",permissions);
                intent.setComponent(new ComponentName(context.getPackageName(), PermissionActivity.class.getCanonicalName()));
                // NEW_TASK is required to start an activity from a non-Activity context such as
                // this receiver's; EXCLUDE_FROM_RECENTS keeps the short-lived screen out of
                // recents.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
            }
        }
    }

}

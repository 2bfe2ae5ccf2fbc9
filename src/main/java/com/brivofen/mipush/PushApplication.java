/*
 * Owns the push setup: setMiPushAccount stores the ID and key, registerMiPush passes them to g.a
 * from the main process only and installs a logger, and the static MessageHandler made in onCreate
 * receives Messages posted by DemoMessageReceiver and forwards them to the PushListener set
 * through setMiPushCallback. The ID and key must be set before registerMiPush or reInitPush runs,
 * since both read the fields at call time.
 */
package com.brivofen.mipush;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivofen.core.global.CoreApp;
import com.brivofen.core.util.StringUtils;
import com.brivofen.push.PushListener;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.g;

import java.util.List;

public class PushApplication extends CoreApp {
    public static final String TAG = "com.brivofen.mipush";
    /**
     * Static so the receiver, which holds no reference to the application, can reach it through
     * getHandler(); null until onCreate runs.
     */
    private static MessageHandler sHandler = null;
    public static boolean registerPush = false;
    private PushListener mMiPushCallback;
    private String APP_ID = "";
    private String APP_KEY = "";

    public static MessageHandler getHandler() {
        return sHandler;
    }

    /**
     * True only when a running process with this pid is named exactly after the package, which is
     * the default process name.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built on the main thread, so the no-argument Handler constructor binds it to the main
        // looper and handleMessage runs there.
        sHandler = new MessageHandler(getApplicationContext());
    }

    public void reInitPush(Context context) {
        // Unlike registerMiPush, this calls g.a without the process or emptiness checks.
        g.a(context.getApplicationContext(), APP_ID, APP_KEY);
    }
    /*
    注册小米推送，只在主进程中注册App
     */
    public void registerMiPush() {
        try {
            // Without an ID and key the whole block is skipped, logger setup included.
            if (!StringUtils.isEmpty(APP_ID)&&!StringUtils.isEmpty(APP_KEY)){
                registerPush=true;
                if (shouldInit()) {
                    g.a(this, APP_ID, APP_KEY);
                }
                // 打开Log
                f.a(this, new com.xiaomi.a.a.a.a_2() {

                    @Override
                    public void a(String content) {
                        Log.d(TAG, content);
                    }

                    @Override
                    public void a(String content, Throwable t) {
                        Log.d(TAG, content, t);
                    }
                });
                // onCreate has already made the handler on the main thread, so a message that
                // arrives before registration (a tapped notification) finds it too.
                if (sHandler == null) {
                    sHandler = new MessageHandler(getApplicationContext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "registerMiPush failed", e);
        }
    }
    public void setMiPushAccount(String miPushId,String miPushKey){
        APP_ID = miPushId;
        APP_KEY = miPushKey;
    }
    public void setMiPushCallback(PushListener mMiPushCallback) {
        this.mMiPushCallback = mMiPushCallback;
    }

    public class MessageHandler extends Handler {
        private Context context;

        public MessageHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            String s = (String) msg.obj;
            Log.e("com.brivofen.mipush",StringUtils.isEmpty(s) ? "" : s);
            if (mMiPushCallback != null){
                // what 1 and 5 both go to register; 0 and unlisted codes are logged and dropped.
                if (msg.what == 1){
                    mMiPushCallback.register((String) msg.obj);
                } else if (msg.what == 3){
                    mMiPushCallback.setAccount((String) msg.obj);
                } else if (msg.what == 4){
                    mMiPushCallback.unsetAccount((String) msg.obj);
                } else if (msg.what == 5){
                    mMiPushCallback.register((String) msg.obj);
                } else if (msg.what == 6){
                    mMiPushCallback.notificationMessageClicked((String) msg.obj);
                } else if (msg.what == 7){
                    mMiPushCallback.notificationMessageArrived((String) msg.obj);
                }
            }
        }

    }
}

package com.brivofen.core.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of open activities. BaseActivity adds each activity when it is created and removes it
 * when it is destroyed.
 */
public class AppUtil {

    private static AppUtil instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppUtil() {
    }

    public static synchronized AppUtil getAppManager() {
        if (instance == null) {
            instance = new AppUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every activity except the one added last, which stays open.
     */
    public void finishALLExceptLastActivity() {
        if (activityStack.isEmpty()) {
            return;
        }
        Activity last = activityStack.lastElement();
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != last) {
                activity.finish();
                activityStack.remove(activity);
            }
        }
    }
}

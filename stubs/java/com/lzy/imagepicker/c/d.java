package com.lzy.imagepicker.c;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Stand-in for the image picker's utility class (library not served here).
 */
public class d {

    /** The metrics (size in pixels, density) of the display the activity is shown on. */
    public static DisplayMetrics b(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}

/*
 * Makes a Context use the locale chosen in CoreApp. On Android N and later it returns a new
 * Context built from a configuration carrying that locale. On older versions it changes the
 * application's shared Resources in place and returns the Context it was given.
 */
package com.brivofen.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import com.brivofen.core.global.CoreApp;

import java.util.Locale;

public class LocaleWrapper {
    @TargetApi(Build.VERSION_CODES.N)
    private Context createLocaleContext(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(CoreApp.getInstance().getLocale());
        return context.createConfigurationContext(configuration);
    }

    public Context wrap(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context);
        } else {
            // Before N the change goes to CoreApp's Resources, which are shared app-wide, not to
            // the passed context.
            updateLocale();
            return context;
        }
    }

    public void updateLocale() {
        Locale mCurrentLocale = CoreApp.getInstance().getLocale();
        Configuration configuration = CoreApp.getInstance().getResources().getConfiguration();
        // setLocale exists from API 17. Older versions assign the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(mCurrentLocale);
        } else {
            configuration.locale = mCurrentLocale;
        }
        Resources resources = CoreApp.getInstance().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        resources.updateConfiguration(configuration, displayMetrics);
    }
}

package com.brivofen.core.global;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brivofen.core.util.NetUtil;

import java.util.Locale;

/**
 * Base application of the app. The instance is set in onCreate, so getInstance returns null
 * before that.
 */
public class CoreApp extends Application {

    private static CoreApp instance;

    public static CoreApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The installed package's info, or null when the package manager does not know it.
     */
    public PackageInfo getLocalPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The language of CoreConst.LOCALE, such as "zh_CN" or "en".
     */
    public Locale getLocale() {
        String[] parts = CoreConst.LOCALE.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    public boolean hasNetwork() {
        return NetUtil.isNetworkAvailable(this);
    }
}

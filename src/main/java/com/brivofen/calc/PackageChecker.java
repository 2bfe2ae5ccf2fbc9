/*
 * Reports whether the device's PackageManager knows a package. An empty name returns false without
 * a lookup. A successful lookup logs the ApplicationInfo and returns true. A NameNotFoundException
 * is logged and returns false.
 */
package com.brivofen.calc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brivofen.core.util.Logger;

public class PackageChecker {
    private String logTag = "CheckApkExist";
    private String facebookPackage = "com.facebook.katana";

    public boolean isAppInstalled(Context ctx, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) return false;

        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            Logger.d(logTag, info.toString());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(logTag, e.getMessage());
            return false;
        }
    }
}

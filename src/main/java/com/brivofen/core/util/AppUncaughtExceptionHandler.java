/*
 * One shared instance, from getInstance, is set up by init, which keeps the application context
 * and the handler installed before, then makes this the default handler. init must run before any
 * crash is handled, since saveCrashReport reads that context; setAppName can be called any time
 * before, and until then the file name starts with an empty name. On a crash, uncaughtException
 * writes the report first and only then passes the exception on, because the previous handler may
 * end the process.
 */
package com.brivofen.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Writes a report of every crash into today's log folder, getLogRoot()/yyyyMMdd, where the app
 * uploads logs from, then hands the exception to the handler that was installed before.
 */
public class AppUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static AppUncaughtExceptionHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private String appName = "";

    private AppUncaughtExceptionHandler() {
    }

    public static synchronized AppUncaughtExceptionHandler getInstance() {
        if (instance == null) {
            instance = new AppUncaughtExceptionHandler();
        }
        return instance;
    }

    /**
     * Used in the report's file name.
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void init(Context context) {
        // The application context is kept so the handler does not hold on to an activity.
        this.context = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (defaultHandler != this) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashReport(thread, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashReport(Thread thread, Throwable ex) {
        StringBuilder report = new StringBuilder();
        report.append("time: ").append(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss")).append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing package does not stop the report; its version is then written as unknown.
            report.append("version: ").append(info.versionName).append(" (").append(info.versionCode).append(")\n");
        } catch (PackageManager.NameNotFoundException e) {
            report.append("version: unknown\n");
        }
        report.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL)
                .append(", Android ").append(Build.VERSION.RELEASE).append('\n');
        report.append("thread: ").append(thread.getName()).append('\n');
        StringWriter trace = new StringWriter();
        // printStackTrace also writes the cause chain, so nested exceptions appear in the report.
        ex.printStackTrace(new PrintWriter(trace));
        report.append(trace);

        File dir = new File(Logger.getLogRoot(), DateUtil.getCurDateStr("yyyyMMdd"));
        // When the folder cannot be made, the report is dropped and only the previous handler
        // runs.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // For example, appName "shop" and a crash at 14:03:07 give "shop-crash-140307.log".
        String name = appName + "-crash-" + DateUtil.getCurDateStr("HHmmss") + ".log";
        Writer writer = null;
        try {
            // The file is opened without append, so a second report in the same second replaces
            // the first.
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "UTF-8");
            writer.write(report.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

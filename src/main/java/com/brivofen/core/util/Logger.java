package com.brivofen.core.util;

import android.content.Context;
import android.util.Log;

import com.brivofen.core.global.CoreApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Logs to logcat and appends each line to a daily file, getLogRoot()/yyyyMMdd/log.txt, which the
 * app later uploads. d only logs while debugMode is on; e always logs.
 */
public class Logger {

    public static boolean debugMode = false;

    private static final String LOG_FILE = "log.txt";

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (!debugMode) {
            return;
        }
        Log.d(tag, String.valueOf(msg), tr);
        write("D", tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg, null);
    }

    /**
     * Folder of the daily log folders: "log" under the app's external files folder, or under its
     * internal files folder when there is no external storage.
     */
    public static File getLogRoot() {
        Context context = CoreApp.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "log");
    }

    /**
     * Appends one line to today's file. Logging never fails the caller, so write errors are only
     * reported to logcat.
     */
    static synchronized void write(String level, String tag, String msg, Throwable tr) {
        if (CoreApp.getInstance() == null) {
            return;
        }
        File dir = new File(getLogRoot(), DateUtil.getCurDateStr("yyyyMMdd"));
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        StringBuilder line = new StringBuilder()
                .append(DateUtil.getCurDateStr("yyyy-MM-dd HH:mm:ss")).append(' ')
                .append(level).append('/').append(tag).append(": ").append(msg).append('\n');
        if (tr != null) {
            StringWriter trace = new StringWriter();
            tr.printStackTrace(new PrintWriter(trace));
            line.append(trace);
        }
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true), "UTF-8");
            writer.write(line.toString());
        } catch (IOException e) {
            Log.e("Logger", "write log failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e("Logger", "close log failed: " + e.getMessage());
                }
            }
        }
    }
}

package com.brivofen.core.util.glide;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of Glide's disk cache.
 */
public class GlideUtil {

    private static GlideUtil instance;
    private final Context context;

    private GlideUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GlideUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new GlideUtil(activity);
        }
        return instance;
    }

    /**
     * Size of the disk cache folder as text, such as "0B", "512K" or "3.25M".
     */
    public String getCacheSize() {
        File dir = Glide.getPhotoCacheDir(context);
        return formatSize(dir == null ? 0 : getFolderSize(dir));
    }

    /**
     * Empties the disk cache. Glide only allows this off the main thread, so from the main thread
     * it runs on a new thread.
     */
    public void clearImageDiskCache() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    private static long getFolderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("#.##");
        double kb = size / 1024d;
        if (kb < 1) {
            return size + "B";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return format.format(kb) + "K";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return format.format(mb) + "M";
        }
        return format.format(gb) + "G";
    }
}

package com.brivofen.core.util;

import android.content.Context;

import java.io.File;

/**
 * Folders the app keeps its files in.
 */
public class PathUtil {

    private static PathUtil instance;

    private PathUtil() {
    }

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /**
     * Creates the image and file folders under the app's external files folder (the internal one
     * when there is none), below appKey and userName when those are not empty, and the log
     * folder of Logger.
     */
    public void initDirs(String appKey, String userName, Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        if (!StringUtils.isEmpty(appKey)) {
            root = new File(root, appKey);
        }
        if (!StringUtils.isEmpty(userName)) {
            root = new File(root, userName);
        }
        for (String name : new String[]{"image", "file"}) {
            File dir = new File(root, name);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        File logRoot = Logger.getLogRoot();
        if (!logRoot.exists()) {
            logRoot.mkdirs();
        }
    }
}

package com.brivofen.ptutu.dao.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * Keeps the database files of each unique key in their own folder, so every key gets its own
 * database under the same file name.
 */
public class GreenDaoContext extends ContextWrapper {
    private String uniqueKey;

    public GreenDaoContext(Context base, String uniqueKey) {
        super(base);
        this.uniqueKey = uniqueKey;
    }

    /**
     * Returns the file name inside the folder named by the unique key, next to the app's usual
     * databases. The folder is created when missing.
     */
    @Override
    public File getDatabasePath(String name) {
        File dir = new File(getBaseContext().getDatabasePath(name).getParentFile(), uniqueKey);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}

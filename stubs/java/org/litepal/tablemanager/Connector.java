package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

import java.io.File;

/**
 * Stand-in for LitePal's connection holder (library not served here).
 * Opens the database that LitePal.use chose, makes or extends the tables of its models, and keeps
 * the connection until another database is chosen.
 */
public class Connector {

    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            LitePalDB db = LitePal.getCurrentDB();
            File file = databaseFile(LitePal.getContext(), db);
            SQLiteDatabase opened = SQLiteDatabase.openOrCreateDatabase(file, null);
            opened.beginTransaction();
            try {
                for (String className : db.getClassNames()) {
                    Tables.createOrExtend(opened, Class.forName(className));
                }
                opened.setVersion(db.getVersion());
                opened.setTransactionSuccessful();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("model class not found: " + e.getMessage(), e);
            } finally {
                opened.endTransaction();
            }
            database = opened;
        }
        return database;
    }

    /**
     * Drops the open connection so the next getDatabase() opens the database now in use.
     */
    public static synchronized void reset() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * External storage puts the file under the app's external files directory, in "databases";
     * otherwise it goes where the app's own databases live.
     */
    private static File databaseFile(Context context, LitePalDB db) {
        if (db.isExternalStorage()) {
            File dir = new File(context.getExternalFilesDir(null), "databases");
            dir.mkdirs();
            return new File(dir, db.getDbName());
        }
        File file = context.getDatabasePath(db.getDbName());
        file.getParentFile().mkdirs();
        return file;
    }
}

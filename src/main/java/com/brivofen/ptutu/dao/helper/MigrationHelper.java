package com.brivofen.ptutu.dao.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows of Dao tables across a schema upgrade. Each table is copied to a temporary
 * table, dropped and created again from its Dao, and the columns both versions share are copied
 * back.
 */
public class MigrationHelper {
    private static final String TEMP_SUFFIX = "_TEMP";

    public static void migrate(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database database = new StandardDatabase(db);
        List<String> savedTables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(database, daoClass).tablename;
            // A table that is not there yet has no rows to keep; it is only created below.
            if (tableExists(db, table)) {
                String temp = table + TEMP_SUFFIX;
                db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
                savedTables.add(table);
            }
        }

        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            callTableMethod(daoClass, "dropTable", database);
            callTableMethod(daoClass, "createTable", database);
        }

        for (String table : savedTables) {
            restoreData(db, table);
        }
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Calls the Dao's static createTable or dropTable with true, so an existing table is kept and
     * a missing one is skipped.
     */
    private static void callTableMethod(Class<? extends AbstractDao<?, ?>> daoClass, String name, Database database) {
        try {
            daoClass.getMethod(name, Database.class, boolean.class).invoke(null, database, true);
        } catch (Exception e) {
            throw new IllegalStateException(daoClass.getSimpleName() + "." + name + " failed", e);
        }
    }

    /**
     * Copies the columns the old and the new table share. A new NOT NULL column without a default
     * gets 0, which is what the Dao reads for an unset primitive field.
     */
    private static void restoreData(SQLiteDatabase db, String table) {
        String temp = table + TEMP_SUFFIX;
        List<String> oldColumns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + temp + "\")", null);
        try {
            while (cursor.moveToNext()) {
                oldColumns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }

        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                String column = cursor.getString(cursor.getColumnIndex("name"));
                String value;
                if (oldColumns.contains(column)) {
                    value = "\"" + column + "\"";
                } else if (cursor.getInt(cursor.getColumnIndex("notnull")) != 0
                        && cursor.isNull(cursor.getColumnIndex("dflt_value"))) {
                    value = "0";
                } else {
                    continue;
                }
                if (columns.length() > 0) {
                    columns.append(',');
                    values.append(',');
                }
                columns.append('"').append(column).append('"');
                values.append(value);
            }
        } finally {
            cursor.close();
        }

        if (columns.length() > 0) {
            db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + values + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
    }
}

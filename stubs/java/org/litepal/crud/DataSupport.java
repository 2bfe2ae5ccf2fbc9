package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.Tables;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Stand-in for LitePal's model base class (library not served here).
 * A model saves itself into its table; the static methods delete rows and start queries. Condition
 * arrays hold a where clause with "?" placeholders followed by the values bound to them.
 */
public abstract class DataSupport {

    /**
     * Row id once saved or loaded; 0 before. Transient, so Gson leaves it out of the JSON.
     */
    transient long baseObjId;

    public DataSupport() {
    }

    /**
     * Inserts the model the first time and updates its row afterwards. Returns false when the
     * database refuses the row.
     */
    public synchronized boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        String table = Tables.quote(Tables.tableName(getClass()));
        ContentValues values = Tables.toValues(this);
        if (baseObjId > 0) {
            return db.update(table, values, Tables.ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        assignId(id);
        return true;
    }

    /**
     * Deletes the rows of the named table that match the conditions, or all of them without
     * conditions, and returns how many went. A table that does not exist has no rows, so 0.
     */
    public static int deleteAll(String tableName, String... conditions) {
        SQLiteDatabase db = Connector.getDatabase();
        if (!Tables.tableExists(db, tableName)) {
            return 0;
        }
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return db.delete(Tables.quote(tableName), where, args);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return deleteAll(Tables.tableName(modelClass), conditions);
    }

    /**
     * Starts a query: conditions[0] is the where clause, the rest are its values.
     */
    public static QueryBuilder where(String... conditions) {
        return new QueryBuilder(conditions);
    }

    void assignId(long id) {
        baseObjId = id;
        Field idField = Tables.idField(getClass());
        if (idField != null) {
            try {
                Class<?> t = idField.getType();
                idField.set(this, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}

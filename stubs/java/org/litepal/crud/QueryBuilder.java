package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;
import org.litepal.tablemanager.Tables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's query chain (library not served here), started by
 * DataSupport.where(...). The where clause and order are used as given; the values after the
 * clause are bound as parameters.
 */
public class QueryBuilder {

    private final String where;
    private final String[] args;
    private String order;
    private int offset = -1;
    private int limit = -1;

    QueryBuilder(String[] conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    /**
     * An ORDER BY expression, e.g. "sort desc".
     */
    public QueryBuilder order(String order) {
        this.order = order;
        return this;
    }

    public QueryBuilder offset(int offset) {
        this.offset = offset;
        return this;
    }

    public QueryBuilder limit(int limit) {
        this.limit = limit;
        return this;
    }

    /**
     * The matching rows as models, in the given order; an empty list when none match.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, limit);
    }

    /**
     * The first matching row in the given order (after the offset), or null.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * How many rows match the where clause.
     */
    public int count(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        StringBuilder sql = new StringBuilder("select count(*) from ").append(Tables.quote(Tables.tableName(modelClass)));
        if (where != null) {
            sql.append(" where ").append(where);
        }
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> query(Class<T> modelClass, int rowLimit) {
        SQLiteDatabase db = Connector.getDatabase();
        StringBuilder sql = new StringBuilder("select * from ").append(Tables.quote(Tables.tableName(modelClass)));
        if (where != null) {
            sql.append(" where ").append(where);
        }
        if (order != null) {
            sql.append(" order by ").append(order);
        }
        if (rowLimit >= 0 || offset >= 0) {
            // SQLite takes an offset only after a limit; -1 means no limit.
            sql.append(" limit ").append(rowLimit >= 0 ? rowLimit : -1);
            if (offset >= 0) {
                sql.append(" offset ").append(offset);
            }
        }
        List<T> models = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args);
        try {
            int idIndex = cursor.getColumnIndex(Tables.ID);
            while (cursor.moveToNext()) {
                T model = Tables.fromCursor(cursor, modelClass);
                if (model instanceof DataSupport && idIndex >= 0) {
                    ((DataSupport) model).assignId(cursor.getLong(idIndex));
                }
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }
}

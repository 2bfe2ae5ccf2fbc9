package org.litepal.tablemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for LitePal's table mapping (library not served here).
 * Maps a model class to its table. The table is named after the class; every field of a primitive,
 * boxed or String type that is neither static, transient nor marked Column(ignore = true) is a
 * column named after the field, and an "id" integer primary key is added.
 */
public final class Tables {

    public static final String ID = "id";

    private static final Map<Class<?>, List<Field>> COLUMNS = new ConcurrentHashMap<>();

    private Tables() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /**
     * The mapped fields of the class and of its superclasses below DataSupport, made accessible.
     */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = COLUMNS.get(modelClass);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    if (column != null && column.ignore()) {
                        continue;
                    }
                    if (sqlType(field.getType()) == null || ID.equalsIgnoreCase(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            COLUMNS.put(modelClass, fields);
        }
        return fields;
    }

    /**
     * The model's own "id" field, when it declares one of an integral type; it mirrors the id
     * column.
     */
    public static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> t = field.getType();
                if (ID.equalsIgnoreCase(field.getName()) && !Modifier.isStatic(field.getModifiers())
                        && (t == long.class || t == int.class || t == Long.class || t == Integer.class)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "integer";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        // Any other type gives null here, so a java.util.Date field gets no column in this stub,
        // unlike LitePal, which stores Date fields.
        return null;
    }

    public static boolean tableExists(SQLiteDatabase db, String table) {
        Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' and lower(name) = lower(?)",
                new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Creates the model's table, or adds the columns an existing table lacks.
     */
    static void createOrExtend(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        List<Field> fields = columns(modelClass);
        if (!tableExists(db, table)) {
            StringBuilder sql = new StringBuilder("create table ").append(quote(table))
                    .append(" (").append(quote(ID)).append(" integer primary key autoincrement");
            for (Field field : fields) {
                sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            }
            db.execSQL(sql.append(')').toString());
            return;
        }
        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        // This stub only adds missing columns: a column whose field is gone stays in the table,
        // unlike LitePal, which drops such columns when the version is raised.
        for (Field field : fields) {
            if (!existing.contains(field.getName().toLowerCase(Locale.ROOT))) {
                db.execSQL("alter table " + quote(table) + " add column " + quote(field.getName()) + " "
                        + sqlType(field.getType()));
            }
        }
    }

    /**
     * The model's column values; a null String or boxed value is stored as NULL.
     */
    public static ContentValues toValues(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getName();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Character) {
                    values.put(name, value.toString());
                } else if (value instanceof Byte || value instanceof Short || value instanceof Integer) {
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(name, ((Number) value).doubleValue());
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /**
     * A new model filled from the cursor's current row. A NULL column leaves a primitive field at
     * its default and sets a String or boxed field to null.
     */
    public static <T> T fromCursor(Cursor cursor, Class<T> modelClass) {
        try {
            T model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : columns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0) {
                    continue;
                }
                Class<?> t = field.getType();
                if (cursor.isNull(index)) {
                    if (!t.isPrimitive()) {
                        field.set(model, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(model, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(model, (byte) cursor.getInt(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (t == float.class || t == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    if (!s.isEmpty()) {
                        field.set(model, s.charAt(0));
                    }
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + modelClass.getName() + " from a row", e);
        }
    }
}

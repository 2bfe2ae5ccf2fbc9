/*
 * Maps User objects to the USER table through greenDAO's AbstractDao, with a nullable Long id
 * stored in the _id column. Writes go through bindValues, which fills parameters 1 to 4 in
 * Properties order, and reads go through readEntity and readKey at a cursor offset.
 * updateKeyAfterInsert stores the row id SQLite assigns on insert back into the entity.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.ptutu.dao.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    public static class Properties {

        /**
         * The Java field is named ID but the column is _id, so queries built with this property
         * use _id.
         */
        public static final Property ID = new Property(0, Long.class, "ID", true, "_id");
        public static final Property Sid = new Property(1, long.class, "sid", false, "SID");
        public static final Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public static final Property Age = new Property(3, int.class, "age", false, "AGE");
    }


    public UserDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public UserDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SID and AGE are NOT NULL, matching the primitive sid and age fields, while USERNAME may
        // hold NULL; positions follow ordinals 0 to 3.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"USERNAME\" TEXT," + // 2: username
                "\"AGE\" INTEGER NOT NULL );"); // 3: age
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
	protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first means a null ID or username leaves its parameter NULL rather than a value
        // left over from earlier use, and a NULL ID lets SQLite assign one on insert.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getSid());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        // age is an int widened to long for binding; both readEntity methods read it back with
        // getInt.
        stmt.bindLong(4, entity.getAge());
    }

    @Override
	protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getSid());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
        stmt.bindLong(4, entity.getAge());
    }

    /**
     * Example: inserting a User with a null ID that becomes row 7 sets its ID to 7 and returns 7.
     */
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The User constructor arguments must follow ordinals 0 to 3; with offset 0, username comes
     * from column 2, and a NULL there becomes null.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.getInt(offset + 3) // age
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getLong(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAge(cursor.getInt(offset + 3));
     }
    
    /**
     * Returns null only when the _id column at the offset is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}

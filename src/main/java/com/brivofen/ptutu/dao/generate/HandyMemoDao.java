/*
 * Maps HandyMemo objects to rows of the HANDY_MEMO table and back. One column layout ties the
 * members together: each Properties ordinal is the column's position in createTable, the statement
 * parameter index is that ordinal plus one, and it is the cursor offset when reading. On insert,
 * bindValues fills the statement and updateKeyAfterInsert then writes the new row id back into the
 * entity. On reads, readKey and both readEntity variants take values from the cursor, starting at
 * a given offset.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.ptutu.dao.HandyMemo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "HANDY_MEMO".
 */
public class HandyMemoDao extends AbstractDao<HandyMemo, Long> {

    /**
     * Matches the quoted table name used in the create and drop statements.
     */
    public static final String TABLENAME = "HANDY_MEMO";

    /**
     * Properties of entity HandyMemo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, flagged as the primary key and stored in the "_id" column; the Long type lets
         * a new entity carry no key.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        /**
         * Properties with primitive types (long, int, boolean) map to NOT NULL columns, while
         * String and Long ones can be null.
         */
        public final static Property Sid = new Property(1, long.class, "sid", false, "SID");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
        public final static Property Memo = new Property(4, String.class, "memo", false, "MEMO");
        public final static Property BgColor = new Property(5, String.class, "bgColor", false, "BG_COLOR");
        /**
         * Stored as an INTEGER column holding 1 or 0.
         */
        public final static Property Deleted = new Property(6, boolean.class, "deleted", false, "DELETED");
        public final static Property AppMallStoreId = new Property(7, long.class, "appMallStoreId", false, "APP_MALL_STORE_ID");
        public final static Property AppUserId = new Property(8, long.class, "appUserId", false, "APP_USER_ID");
    }


    /**
     * Builds the DAO with no owning session.
     */
    public HandyMemoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses, which links the DAO to its session.
     */
    public HandyMemoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // For example, ifNotExists true gives CREATE TABLE IF NOT EXISTS "HANDY_MEMO" (...), and
        // false gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HANDY_MEMO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"TYPE\" TEXT," + // 2: type
                "\"SORT\" INTEGER NOT NULL ," + // 3: sort
                "\"MEMO\" TEXT," + // 4: memo
                "\"BG_COLOR\" TEXT," + // 5: bgColor
                "\"DELETED\" INTEGER NOT NULL ," + // 6: deleted
                "\"APP_MALL_STORE_ID\" INTEGER NOT NULL ," + // 7: appMallStoreId
                "\"APP_USER_ID\" INTEGER NOT NULL );"); // 8: appUserId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "HANDY_MEMO", which fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HANDY_MEMO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HandyMemo entity) {
        // The statement can be reused across entities, so bindings are cleared first. Otherwise a
        // null field, which is skipped below, would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            // Parameters are 1-based, so ordinal 0 binds at 1. A null ID leaves the parameter
            // NULL, and the AUTOINCREMENT key then assigns a new id.
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getSid());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        stmt.bindLong(4, entity.getSort());
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(5, memo);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(6, bgColor);
        }
        // true is bound as 1 and false as 0, matching how readEntity decodes the column.
        stmt.bindLong(7, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(8, entity.getAppMallStoreId());
        stmt.bindLong(9, entity.getAppUserId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HandyMemo entity) {
        // Same binding order and null handling as the SQLiteStatement overload, but through
        // greenDAO's DatabaseStatement interface.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID.longValue());
        }
        stmt.bindLong(2, entity.getSid());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }
        stmt.bindLong(4, entity.getSort());
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(5, memo);
        }
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(6, bgColor);
        }
        stmt.bindLong(7, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(8, entity.getAppMallStoreId());
        stmt.bindLong(9, entity.getAppUserId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway along a row. With offset 0 the key
        // is column 0, and a NULL key there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HandyMemo readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order, from offset+0 (ID) through
        // offset+8 (appUserId).
        HandyMemo entity = new HandyMemo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // sid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // type
            cursor.getInt(offset + 3), // sort
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // memo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bgColor
            cursor.getShort(offset + 6) != 0, // deleted
            cursor.getLong(offset + 7), // appMallStoreId
            cursor.getLong(offset + 8) // appUserId
        );
        // Returns a new object on each call; the overload below fills an existing one instead.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HandyMemo entity, int offset) {
        // Overwrites every field of the given entity from the row, including setting ID to null
        // when the key column is NULL.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getLong(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
        entity.setMemo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBgColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads as true, so a stored 1 gives deleted = true.
        entity.setDeleted(cursor.getShort(offset + 6) != 0);
        entity.setAppMallStoreId(cursor.getLong(offset + 7));
        entity.setAppUserId(cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HandyMemo entity, long rowId) {
        // Copies the rowid from the insert into the entity, so an insert that returns 42 leaves
        // the entity with ID 42 and returns 42 as the key.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HandyMemo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HandyMemo entity) {
        // Unlike getKey, this dereferences the entity directly, so a null argument throws
        // NullPointerException. A null ID means the entity has no row yet.
        return entity.getID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated and refreshed in place.
        return true;
    }
    
}

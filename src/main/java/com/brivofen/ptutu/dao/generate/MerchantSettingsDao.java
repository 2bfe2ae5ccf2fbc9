/*
 * Maps MerchantSettings objects to rows of the MERCHANT_SETTINGS table for greenDAO's AbstractDao,
 * keyed by a nullable Long in the "_id" column. One column order runs through the whole class:
 * Properties ordinals 0 to 9 match the column list in createTable and the cursor offsets in both
 * readEntity methods, while the statement indexes in the bindValues overloads are those ordinals
 * plus one because SQL parameters count from 1. The ID written on insert comes back through
 * updateKeyAfterInsert, and getKey and hasKey read it for the base class.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.merchant.MerchantSettings;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MERCHANT_SETTINGS".
 */
public class MerchantSettingsDao extends AbstractDao<MerchantSettings, Long> {

    /**
     * Table name used in the SQL of createTable and dropTable; the quoted name there has to stay
     * equal to it.
     */
    public static final String TABLENAME = "MERCHANT_SETTINGS";

    /**
     * Properties of entity MerchantSettings.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; only
         * ID is the primary key, mapped to the "_id" column.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        /**
         * Declared with the primitive long, so unlike the other columns it can never be null;
         * createTable makes it NOT NULL and every read takes it with getLong and no isNull check.
         */
        public final static Property AppUserId = new Property(1, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Username = new Property(3, String.class, "username", false, "USERNAME");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public final static Property CurrencyName = new Property(6, String.class, "currencyName", false, "CURRENCY_NAME");
        public final static Property CurrencyJson = new Property(7, String.class, "currencyJson", false, "CURRENCY_JSON");
        public final static Property LastUpdateTime = new Property(8, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property ExpireTime = new Property(9, String.class, "expireTime", false, "EXPIRE_TIME");
    }


    /**
     * Both constructors pass the configuration to AbstractDao; the second one also hands it the
     * session.
     */
    public MerchantSettingsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public MerchantSettingsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table and its rows are left alone; MigrationHelper
        // calls it this way after dropping the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MERCHANT_SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 1: appUserId
                "\"URL\" TEXT," + // 2: url
                "\"USERNAME\" TEXT," + // 3: username
                "\"PASSWORD\" TEXT," + // 4: password
                "\"TOKEN\" TEXT," + // 5: token
                "\"CURRENCY_NAME\" TEXT," + // 6: currencyName
                "\"CURRENCY_JSON\" TEXT," + // 7: currencyJson
                "\"LAST_UPDATE_TIME\" TEXT," + // 8: lastUpdateTime
                "\"EXPIRE_TIME\" TEXT);"); // 9: expireTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MERCHANT_SETTINGS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MerchantSettings entity) {
        // The statement is reused across entities, so bindings are cleared first; a null field is
        // then skipped and reads as NULL instead of the value of the previous entity.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            // A null ID stays unbound, so INTEGER PRIMARY KEY AUTOINCREMENT gives the row a new id
            // on insert.
            stmt.bindLong(1, ID);
        }
        // Bound every time with no null check; a value never set reads as 0.
        stmt.bindLong(2, entity.getAppUserId());

        String url = entity.getUrl();
        if (url != null) {
            // Each text field follows the same rule: bound only when non-null, otherwise stored as
            // NULL.
            stmt.bindString(3, url);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }

        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(7, currencyName);
        }

        String currencyJson = entity.getCurrencyJson();
        if (currencyJson != null) {
            stmt.bindString(8, currencyJson);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(9, lastUpdateTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(10, expireTime);
        }
    }

    /**
     * Same bindings as the SQLiteStatement overload, for greenDAO's own statement type; a column
     * change has to be made in both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MerchantSettings entity) {
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        stmt.bindLong(2, entity.getAppUserId());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(4, username);
        }

        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }

        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(7, currencyName);
        }

        String currencyJson = entity.getCurrencyJson();
        if (currencyJson != null) {
            stmt.bindString(8, currencyJson);
        }

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(9, lastUpdateTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(10, expireTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's columns, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MerchantSettings readEntity(Cursor cursor, int offset) {
        // Offset is where this entity's ten columns begin in the cursor row; with offset 3, for
        // instance, appUserId is read from column 4 and expireTime from column 12. The arguments
        // follow the constructor's parameter order, which matches the Properties ordinals.
        MerchantSettings entity = new MerchantSettings(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
                cursor.getLong(offset + 1), // appUserId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // username
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // password
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currencyName
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // currencyJson
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lastUpdateTime
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // expireTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MerchantSettings entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor form,
        // null checks included.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppUserId(cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUsername(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrencyName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCurrencyJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLastUpdateTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExpireTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    @Override
    protected final Long updateKeyAfterInsert(MerchantSettings entity, long rowId) {
        // Once the row is written, the database row id becomes the entity's ID, so later updates
        // and deletes find the row.
        entity.setID(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MerchantSettings entity) {
        // Accepts a null entity and returns null for it.
        if (entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MerchantSettings entity) {
        // Calls getID with no null check, so the entity must not be null; a null ID means the row
        // has not been inserted yet.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that loaded entities can be updated and refreshed in place through
        // readEntity with an existing object.
        return true;
    }

}

/*
 * Maps UserOrder objects to rows of the USER_ORDER SQLite table for greenDAO, and back again. The
 * column order is fixed in four places that must agree: the ordinals in Properties, the column
 * list in createTable, the 1-based statement parameters in both bindValues methods, and the
 * 0-based cursor offsets in both readEntity methods. Writing goes from entity getters through
 * bindValues into a statement. Reading goes from a cursor row through readEntity into a new or
 * existing entity. The primary key is the nullable Long ID, which stays null until
 * updateKeyAfterInsert stores the row id that SQLite assigned.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.order.UserOrder;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "USER_ORDER".
*/
public class UserOrderDao extends AbstractDao<UserOrder, Long> {

    /**
     * Matches the quoted table name written literally into the SQL of createTable and dropTable,
     * so a rename has to change all three.
     */
    public static final String TABLENAME = "USER_ORDER";

    /**
     * Properties of entity UserOrder, for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's ordinal, which is also its position in createTable
         * and its cursor offset in readEntity; the true flag marks this as the primary key, stored
         * in the "_id" column.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        /**
         * Properties typed with a primitive class (long, int, double) map to NOT NULL columns and
         * are bound and read without null checks, while String and Long properties map to nullable
         * columns.
         */
        public final static Property Sid = new Property(1, long.class, "sid", false, "SID");
        public final static Property DayIndex = new Property(2, int.class, "dayIndex", false, "DAY_INDEX");
        public final static Property OrderDateTime = new Property(3, String.class, "orderDateTime", false, "ORDER_DATE_TIME");
        public final static Property AuoId = new Property(4, String.class, "auoId", false, "AUO_ID");
        public final static Property PsoId = new Property(5, String.class, "psoId", false, "PSO_ID");
        /**
         * Declared int, so readEntity reads it with getInt even though the column is a 64-bit
         * SQLite INTEGER; values outside the int range would not survive a round trip.
         */
        public final static Property AppUserAddressId = new Property(6, int.class, "appUserAddressId", false, "APP_USER_ADDRESS_ID");
        public final static Property ErrorMsg = new Property(7, String.class, "errorMsg", false, "ERROR_MSG");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property AppMallStoreId = new Property(9, long.class, "appMallStoreId", false, "APP_MALL_STORE_ID");
        public final static Property AppUserId = new Property(10, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property PreSaleOrderId = new Property(11, long.class, "preSaleOrderId", false, "PRE_SALE_ORDER_ID");
        public final static Property CurrencyType = new Property(12, String.class, "currencyType", false, "CURRENCY_TYPE");
        public final static Property CurrencyCode = new Property(13, String.class, "currencyCode", false, "CURRENCY_CODE");
        public final static Property CurrencyName = new Property(14, String.class, "currencyName", false, "CURRENCY_NAME");
        /**
         * Primitive doubles map to REAL NOT NULL, so an order with no amount is stored as 0.0
         * rather than NULL.
         */
        public final static Property SumNumber = new Property(15, double.class, "sumNumber", false, "SUM_NUMBER");
        public final static Property SumPackingNumber = new Property(16, double.class, "sumPackingNumber", false, "SUM_PACKING_NUMBER");
        public final static Property TotalPrice = new Property(17, double.class, "totalPrice", false, "TOTAL_PRICE");
        public final static Property Memo = new Property(18, String.class, "memo", false, "MEMO");
        public final static Property AppUserJson = new Property(19, String.class, "appUserJson", false, "APP_USER_JSON");
        public final static Property AppUserAddressJson = new Property(20, String.class, "appUserAddressJson", false, "APP_USER_ADDRESS_JSON");
        public final static Property AppMallStoreJson = new Property(21, String.class, "appMallStoreJson", false, "APP_MALL_STORE_JSON");
        public final static Property DownloadTime = new Property(22, String.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property LastUpdateTime = new Property(23, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    /**
     * Builds the DAO without a session.
     */
    public UserOrderDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session up to AbstractDao together with the config.
     */
    public UserOrderDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // For example, createTable(db, true) yields CREATE TABLE IF NOT EXISTS "USER_ORDER" (...),
        // which does nothing when the table already exists, while false makes SQLite raise an
        // error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY lets SQLite assign the id when the bound _id is
        // NULL and stops it reusing ids of deleted rows; the trailing comments give each column's
        // ordinal, which must match Properties and the bind and read code.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_ORDER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"DAY_INDEX\" INTEGER NOT NULL ," + // 2: dayIndex
                "\"ORDER_DATE_TIME\" TEXT," + // 3: orderDateTime
                "\"AUO_ID\" TEXT," + // 4: auoId
                "\"PSO_ID\" TEXT," + // 5: psoId
                "\"APP_USER_ADDRESS_ID\" INTEGER NOT NULL ," + // 6: appUserAddressId
                "\"ERROR_MSG\" TEXT," + // 7: errorMsg
                "\"STATUS\" TEXT," + // 8: status
                "\"APP_MALL_STORE_ID\" INTEGER NOT NULL ," + // 9: appMallStoreId
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 10: appUserId
                "\"PRE_SALE_ORDER_ID\" INTEGER NOT NULL ," + // 11: preSaleOrderId
                "\"CURRENCY_TYPE\" TEXT," + // 12: currencyType
                "\"CURRENCY_CODE\" TEXT," + // 13: currencyCode
                "\"CURRENCY_NAME\" TEXT," + // 14: currencyName
                "\"SUM_NUMBER\" REAL NOT NULL ," + // 15: sumNumber
                "\"SUM_PACKING_NUMBER\" REAL NOT NULL ," + // 16: sumPackingNumber
                "\"TOTAL_PRICE\" REAL NOT NULL ," + // 17: totalPrice
                "\"MEMO\" TEXT," + // 18: memo
                "\"APP_USER_JSON\" TEXT," + // 19: appUserJson
                "\"APP_USER_ADDRESS_JSON\" TEXT," + // 20: appUserAddressJson
                "\"APP_MALL_STORE_JSON\" TEXT," + // 21: appMallStoreJson
                "\"DOWNLOAD_TIME\" TEXT," + // 22: downloadTime
                "\"LAST_UPDATE_TIME\" TEXT);"); // 23: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the result is DROP TABLE IF EXISTS "USER_ORDER", which succeeds
        // silently when the table is absent; with false, SQLite raises an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserOrder entity) {
        // Unbound parameters count as NULL, and null fields below are expressed by skipping the
        // bind, so clearing first stops a value left from the previous entity bound to the same
        // statement from leaking into this row.
        stmt.clearBindings();
 
        // A null ID leaves parameter 1 NULL, so on insert SQLite generates the key.
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        // Parameter indices are 1-based and equal ordinal + 1: sid has ordinal 1 and binds to
        // parameter 2, dayIndex has ordinal 2 and binds to parameter 3.
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getDayIndex());
 
        String orderDateTime = entity.getOrderDateTime();
        if (orderDateTime != null) {
            stmt.bindString(4, orderDateTime);
        }
 
        String auoId = entity.getAuoId();
        if (auoId != null) {
            stmt.bindString(5, auoId);
        }
 
        String psoId = entity.getPsoId();
        if (psoId != null) {
            stmt.bindString(6, psoId);
        }
        // The int value is widened to long for bindLong, and as a primitive it is always bound,
        // never left NULL.
        stmt.bindLong(7, entity.getAppUserAddressId());
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(8, errorMsg);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
        // These three long fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(10, entity.getAppMallStoreId());
        stmt.bindLong(11, entity.getAppUserId());
        stmt.bindLong(12, entity.getPreSaleOrderId());
 
        String currencyType = entity.getCurrencyType();
        if (currencyType != null) {
            stmt.bindString(13, currencyType);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(14, currencyCode);
        }
 
        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(15, currencyName);
        }
        // Doubles go to parameters 16 to 18 (ordinals 15 to 17) and are always bound, so a zero
        // amount is written as 0.0.
        stmt.bindDouble(16, entity.getSumNumber());
        stmt.bindDouble(17, entity.getSumPackingNumber());
        stmt.bindDouble(18, entity.getTotalPrice());
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(19, memo);
        }
 
        String appUserJson = entity.getAppUserJson();
        if (appUserJson != null) {
            stmt.bindString(20, appUserJson);
        }
 
        String appUserAddressJson = entity.getAppUserAddressJson();
        if (appUserAddressJson != null) {
            stmt.bindString(21, appUserAddressJson);
        }
 
        String appMallStoreJson = entity.getAppMallStoreJson();
        if (appMallStoreJson != null) {
            stmt.bindString(22, appMallStoreJson);
        }
 
        String downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindString(23, downloadTime);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            // Parameter 24 is the last one and corresponds to ordinal 23; adding a column means
            // extending the numbering here, in the other bindValues, in createTable and in both
            // readEntity methods.
            stmt.bindString(24, lastUpdateTime);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserOrder entity) {
        // Mirrors the SQLiteStatement overload through greenDAO's DatabaseStatement abstraction;
        // the two must bind identical indices so that the same entity produces the same row on
        // either path.
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            // Unboxed explicitly with longValue, which runs only after the null check, so a null
            // ID never reaches the unboxing.
            stmt.bindLong(1, ID.longValue());
        }
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getDayIndex());
 
        String orderDateTime = entity.getOrderDateTime();
        if (orderDateTime != null) {
            stmt.bindString(4, orderDateTime);
        }
 
        String auoId = entity.getAuoId();
        if (auoId != null) {
            stmt.bindString(5, auoId);
        }
 
        String psoId = entity.getPsoId();
        if (psoId != null) {
            stmt.bindString(6, psoId);
        }
        stmt.bindLong(7, entity.getAppUserAddressId());
 
        String errorMsg = entity.getErrorMsg();
        if (errorMsg != null) {
            stmt.bindString(8, errorMsg);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(9, status);
        }
        stmt.bindLong(10, entity.getAppMallStoreId());
        stmt.bindLong(11, entity.getAppUserId());
        stmt.bindLong(12, entity.getPreSaleOrderId());
 
        String currencyType = entity.getCurrencyType();
        if (currencyType != null) {
            stmt.bindString(13, currencyType);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(14, currencyCode);
        }
 
        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(15, currencyName);
        }
        stmt.bindDouble(16, entity.getSumNumber());
        stmt.bindDouble(17, entity.getSumPackingNumber());
        stmt.bindDouble(18, entity.getTotalPrice());
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(19, memo);
        }
 
        String appUserJson = entity.getAppUserJson();
        if (appUserJson != null) {
            stmt.bindString(20, appUserJson);
        }
 
        String appUserAddressJson = entity.getAppUserAddressJson();
        if (appUserAddressJson != null) {
            stmt.bindString(21, appUserAddressJson);
        }
 
        String appMallStoreJson = entity.getAppMallStoreJson();
        if (appMallStoreJson != null) {
            stmt.bindString(22, appMallStoreJson);
        }
 
        String downloadTime = entity.getDownloadTime();
        if (downloadTime != null) {
            stmt.bindString(23, downloadTime);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(24, lastUpdateTime);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(UserOrder entity, long rowId) {
        // Copies the row id SQLite produced for the insert into the entity, so later getKey,
        // hasKey and updates by key see the stored row; the same value is returned, boxed, as the
        // key.
        entity.setID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserOrder entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserOrder entity) {
        // Unlike getKey there is no null guard, so passing a null entity throws
        // NullPointerException; a non-null entity counts as keyed only once its ID is set.
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this entity may be rewritten by update
        // calls.
        return true;
    }
    
    @Override
    public UserOrder readEntity(Cursor cursor, int offset) {
        // The offset lets this row's columns start partway into a wider cursor row; column i is
        // read at offset + i, so with offset 5 the ID comes from column 5 and lastUpdateTime from
        // column 28. The arguments follow the UserOrder constructor's parameter order, which must
        // match the ordinals.
        UserOrder entity = new UserOrder(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // sid
            cursor.getInt(offset + 2), // dayIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderDateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // auoId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // psoId
            cursor.getInt(offset + 6), // appUserAddressId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // errorMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // status
            cursor.getLong(offset + 9), // appMallStoreId
            cursor.getLong(offset + 10), // appUserId
            cursor.getLong(offset + 11), // preSaleOrderId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // currencyType
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // currencyCode
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // currencyName
            cursor.getDouble(offset + 15), // sumNumber
            cursor.getDouble(offset + 16), // sumPackingNumber
            cursor.getDouble(offset + 17), // totalPrice
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // memo
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // appUserJson
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // appUserAddressJson
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // appMallStoreJson
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // downloadTime
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // lastUpdateTime
        );
        // Returns a fresh instance each call; the overload below fills an existing one instead.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserOrder entity, int offset) {
        // Refreshes an existing instance in place using the same offset mapping as the constructor
        // path, so both readEntity methods must change together when a column is added or moved.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getLong(offset + 1));
        entity.setDayIndex(cursor.getInt(offset + 2));
        entity.setOrderDateTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAuoId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPsoId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Read as int to match the field type, as in the constructor path.
        entity.setAppUserAddressId(cursor.getInt(offset + 6));
        entity.setErrorMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAppMallStoreId(cursor.getLong(offset + 9));
        entity.setAppUserId(cursor.getLong(offset + 10));
        entity.setPreSaleOrderId(cursor.getLong(offset + 11));
        entity.setCurrencyType(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCurrencyCode(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCurrencyName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // The three amounts are read without null checks, consistent with their REAL NOT NULL
        // columns.
        entity.setSumNumber(cursor.getDouble(offset + 15));
        entity.setSumPackingNumber(cursor.getDouble(offset + 16));
        entity.setTotalPrice(cursor.getDouble(offset + 17));
        entity.setMemo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAppUserJson(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAppUserAddressJson(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setAppMallStoreJson(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDownloadTime(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Ordinal 23 is the last column; a cursor row narrower than offset + 24 columns would fail
        // here or earlier.
        entity.setLastUpdateTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, returning null when it is NULL so that
        // the result matches what getKey gives for an entity that has no ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}

/*
 * Maps UserStore objects to rows of the USER_STORE SQLite table and back, as a greenDAO
 * AbstractDao keyed by a Long row id. The Properties ordinals, the column order in createTable,
 * the bind indexes in both bindValues overloads and the cursor offsets in readKey and both
 * readEntity methods all describe the same 32 columns in the same order. A column added, removed
 * or moved must therefore be changed in every one of those places together. Writes go from an
 * entity through bindValues into a statement, reads go from a cursor through readEntity, and after
 * an insert the new row id comes back through updateKeyAfterInsert.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.mallStore.UserStore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "USER_STORE".
*/
public class UserStoreDao extends AbstractDao<UserStore, Long> {

    /**
     * Table name shared by the DDL below and by anything that builds SQL against this DAO; it must
     * match the literal quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "USER_STORE";

    /**
     * Properties of entity UserStore.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its column ordinal, Java type, entity field name, primary-key flag
         * and SQL column name. The ordinal equals the cursor offset used by readEntity and is one
         * less than the bind index used by bindValues. ID is the only property flagged as primary
         * key and the only one typed as the boxed Long, so it alone can be null.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property Sid = new Property(1, long.class, "sid", false, "SID");
        public final static Property AppUserId = new Property(2, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property Source = new Property(3, String.class, "source", false, "SOURCE");
        public final static Property AppMallStoreId = new Property(4, long.class, "appMallStoreId", false, "APP_MALL_STORE_ID");
        /**
         * Boolean properties are stored as INTEGER 0 or 1, so query conditions on them compare
         * against numbers, not text.
         */
        public final static Property UserBlockStore = new Property(5, boolean.class, "userBlockStore", false, "USER_BLOCK_STORE");
        public final static Property StoreBlockUser = new Property(6, boolean.class, "storeBlockUser", false, "STORE_BLOCK_USER");
        /**
         * LAST_VIEW_TIME is a long stored as INTEGER, whereas LAST_UPDATE_TIME, EXPIRE_TIME and
         * LAST_CLICK_TIME further down are Strings stored as TEXT; the two kinds of time value are
         * read and written differently.
         */
        public final static Property LastViewTime = new Property(7, long.class, "lastViewTime", false, "LAST_VIEW_TIME");
        public final static Property CreatorId = new Property(8, long.class, "creatorId", false, "CREATOR_ID");
        public final static Property Deleted = new Property(9, boolean.class, "deleted", false, "DELETED");
        public final static Property NumberInCart = new Property(10, int.class, "numberInCart", false, "NUMBER_IN_CART");
        public final static Property StoreId = new Property(11, String.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(12, String.class, "storeName", false, "STORE_NAME");
        public final static Property CurrencyName = new Property(13, String.class, "currencyName", false, "CURRENCY_NAME");
        public final static Property CurrencyCode = new Property(14, String.class, "currencyCode", false, "CURRENCY_CODE");
        public final static Property DefaultSalePackageType = new Property(15, String.class, "defaultSalePackageType", false, "DEFAULT_SALE_PACKAGE_TYPE");
        public final static Property DefaultSalePackageUnit = new Property(16, String.class, "defaultSalePackageUnit", false, "DEFAULT_SALE_PACKAGE_UNIT");
        public final static Property MallZone = new Property(17, String.class, "mallZone", false, "MALL_ZONE");
        public final static Property MallClass = new Property(18, String.class, "mallClass", false, "MALL_CLASS");
        public final static Property Url = new Property(19, String.class, "url", false, "URL");
        public final static Property Phone = new Property(20, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(21, String.class, "email", false, "EMAIL");
        public final static Property Intro = new Property(22, String.class, "intro", false, "INTRO");
        public final static Property LogoUrl = new Property(23, String.class, "logoUrl", false, "LOGO_URL");
        public final static Property NeedInvitationCode = new Property(24, boolean.class, "needInvitationCode", false, "NEED_INVITATION_CODE");
        public final static Property EnableRecommend = new Property(25, boolean.class, "enableRecommend", false, "ENABLE_RECOMMEND");
        public final static Property Memo = new Property(26, String.class, "memo", false, "MEMO");
        public final static Property AppMallStoreJson = new Property(27, String.class, "appMallStoreJson", false, "APP_MALL_STORE_JSON");
        public final static Property Recommend = new Property(28, boolean.class, "recommend", false, "RECOMMEND");
        public final static Property LastUpdateTime = new Property(29, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property ExpireTime = new Property(30, String.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property LastClickTime = new Property(31, String.class, "lastClickTime", false, "LAST_CLICK_TIME");
    }


    /**
     * Passes the configuration straight to the base class without a session.
     */
    public UserStoreDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also hands the DaoSession to the base class.
     */
    public UserStoreDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the positions that every other method relies on. Primitive
        // fields get NOT NULL because the entity cannot hold null for them, while String fields
        // and the ID may be NULL. "_id" is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted
        // with a NULL id receives a fresh row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_STORE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 2: appUserId
                "\"SOURCE\" TEXT," + // 3: source
                "\"APP_MALL_STORE_ID\" INTEGER NOT NULL ," + // 4: appMallStoreId
                "\"USER_BLOCK_STORE\" INTEGER NOT NULL ," + // 5: userBlockStore
                "\"STORE_BLOCK_USER\" INTEGER NOT NULL ," + // 6: storeBlockUser
                "\"LAST_VIEW_TIME\" INTEGER NOT NULL ," + // 7: lastViewTime
                "\"CREATOR_ID\" INTEGER NOT NULL ," + // 8: creatorId
                "\"DELETED\" INTEGER NOT NULL ," + // 9: deleted
                "\"NUMBER_IN_CART\" INTEGER NOT NULL ," + // 10: numberInCart
                "\"STORE_ID\" TEXT," + // 11: storeId
                "\"STORE_NAME\" TEXT," + // 12: storeName
                "\"CURRENCY_NAME\" TEXT," + // 13: currencyName
                "\"CURRENCY_CODE\" TEXT," + // 14: currencyCode
                "\"DEFAULT_SALE_PACKAGE_TYPE\" TEXT," + // 15: defaultSalePackageType
                "\"DEFAULT_SALE_PACKAGE_UNIT\" TEXT," + // 16: defaultSalePackageUnit
                "\"MALL_ZONE\" TEXT," + // 17: mallZone
                "\"MALL_CLASS\" TEXT," + // 18: mallClass
                "\"URL\" TEXT," + // 19: url
                "\"PHONE\" TEXT," + // 20: phone
                "\"EMAIL\" TEXT," + // 21: email
                "\"INTRO\" TEXT," + // 22: intro
                "\"LOGO_URL\" TEXT," + // 23: logoUrl
                "\"NEED_INVITATION_CODE\" INTEGER NOT NULL ," + // 24: needInvitationCode
                "\"ENABLE_RECOMMEND\" INTEGER NOT NULL ," + // 25: enableRecommend
                "\"MEMO\" TEXT," + // 26: memo
                "\"APP_MALL_STORE_JSON\" TEXT," + // 27: appMallStoreJson
                "\"RECOMMEND\" INTEGER NOT NULL ," + // 28: recommend
                "\"LAST_UPDATE_TIME\" TEXT," + // 29: lastUpdateTime
                "\"EXPIRE_TIME\" TEXT," + // 30: expireTime
                "\"LAST_CLICK_TIME\" TEXT);"); // 31: lastClickTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Dropping the table discards every stored UserStore row; with ifExists false the call
        // fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_STORE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserStore entity) {
        // Bindings on a statement persist until cleared, and nullable fields below are skipped
        // rather than bound to null. Clearing first makes every skipped parameter NULL; without it
        // a statement reused for a second entity would keep the first entity's store name, email
        // and so on wherever the second one has null.
        stmt.clearBindings();
 
        // Bind indexes are 1-based, so ordinal 0 (ID) binds to 1. A null ID is left unbound and
        // therefore NULL, which lets SQLite assign the key; for example an entity with ID null
        // inserted into a table whose highest id is 4 gets row id 5.
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        // Primitive long and int fields are always bound, so their NOT NULL columns never see NULL
        // from this method.
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getAppUserId());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
        stmt.bindLong(5, entity.getAppMallStoreId());
        // Booleans are written as 1L for true and 0L for false; readEntity reverses this with
        // getShort(...) != 0.
        stmt.bindLong(6, entity.getUserBlockStore() ? 1L: 0L);
        stmt.bindLong(7, entity.getStoreBlockUser() ? 1L: 0L);
        stmt.bindLong(8, entity.getLastViewTime());
        stmt.bindLong(9, entity.getCreatorId());
        stmt.bindLong(10, entity.getDeleted() ? 1L: 0L);
        // numberInCart is an int widened to long for binding; readEntity reads it back with
        // getInt.
        stmt.bindLong(11, entity.getNumberInCart());
 
        // Each nullable String follows the same pattern: bound only when non-null, otherwise left
        // NULL by the clearBindings call at the top.
        String storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindString(12, storeId);
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(13, storeName);
        }
 
        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(14, currencyName);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(15, currencyCode);
        }
 
        String defaultSalePackageType = entity.getDefaultSalePackageType();
        if (defaultSalePackageType != null) {
            stmt.bindString(16, defaultSalePackageType);
        }
 
        String defaultSalePackageUnit = entity.getDefaultSalePackageUnit();
        if (defaultSalePackageUnit != null) {
            stmt.bindString(17, defaultSalePackageUnit);
        }
 
        String mallZone = entity.getMallZone();
        if (mallZone != null) {
            stmt.bindString(18, mallZone);
        }
 
        String mallClass = entity.getMallClass();
        if (mallClass != null) {
            stmt.bindString(19, mallClass);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(20, url);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(21, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(22, email);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(23, intro);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(24, logoUrl);
        }
        // Indexes 25 and 26 carry needInvitationCode and enableRecommend, matching ordinals 24 and
        // 25.
        stmt.bindLong(25, entity.getNeedInvitationCode() ? 1L: 0L);
        stmt.bindLong(26, entity.getEnableRecommend() ? 1L: 0L);
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(27, memo);
        }
 
        String appMallStoreJson = entity.getAppMallStoreJson();
        if (appMallStoreJson != null) {
            stmt.bindString(28, appMallStoreJson);
        }
        stmt.bindLong(29, entity.getRecommend() ? 1L: 0L);
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(30, lastUpdateTime);
        }
 
        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(31, expireTime);
        }
 
        // Index 32 is the last parameter, matching ordinal 31 and the final column created by
        // createTable.
        String lastClickTime = entity.getLastClickTime();
        if (lastClickTime != null) {
            stmt.bindString(32, lastClickTime);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserStore entity) {
        // Mirror of the SQLiteStatement overload for greenDAO's DatabaseStatement wrapper; the two
        // must bind identical values at identical indexes, or rows written through one path would
        // differ from rows written through the other.
        stmt.clearBindings();
 
        // The Long is unboxed explicitly here; a null ID is again left unbound so the database
        // assigns the key.
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID.longValue());
        }
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getAppUserId());
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(4, source);
        }
        stmt.bindLong(5, entity.getAppMallStoreId());
        stmt.bindLong(6, entity.getUserBlockStore() ? 1L: 0L);
        stmt.bindLong(7, entity.getStoreBlockUser() ? 1L: 0L);
        stmt.bindLong(8, entity.getLastViewTime());
        stmt.bindLong(9, entity.getCreatorId());
        stmt.bindLong(10, entity.getDeleted() ? 1L: 0L);
        stmt.bindLong(11, entity.getNumberInCart());
 
        String storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindString(12, storeId);
        }
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(13, storeName);
        }
 
        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(14, currencyName);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(15, currencyCode);
        }
 
        String defaultSalePackageType = entity.getDefaultSalePackageType();
        if (defaultSalePackageType != null) {
            stmt.bindString(16, defaultSalePackageType);
        }
 
        String defaultSalePackageUnit = entity.getDefaultSalePackageUnit();
        if (defaultSalePackageUnit != null) {
            stmt.bindString(17, defaultSalePackageUnit);
        }
 
        String mallZone = entity.getMallZone();
        if (mallZone != null) {
            stmt.bindString(18, mallZone);
        }
 
        String mallClass = entity.getMallClass();
        if (mallClass != null) {
            stmt.bindString(19, mallClass);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(20, url);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(21, phone);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(22, email);
        }
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(23, intro);
        }
 
        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(24, logoUrl);
        }
        stmt.bindLong(25, entity.getNeedInvitationCode() ? 1L: 0L);
        stmt.bindLong(26, entity.getEnableRecommend() ? 1L: 0L);
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(27, memo);
        }
 
        String appMallStoreJson = entity.getAppMallStoreJson();
        if (appMallStoreJson != null) {
            stmt.bindString(28, appMallStoreJson);
        }
        stmt.bindLong(29, entity.getRecommend() ? 1L: 0L);
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(30, lastUpdateTime);
        }
 
        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(31, expireTime);
        }
 
        String lastClickTime = entity.getLastClickTime();
        if (lastClickTime != null) {
            stmt.bindString(32, lastClickTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which is 0 for a plain
        // query on this table and larger when other columns come first. A NULL id yields null
        // rather than 0, so a missing key is not mistaken for row id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserStore readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the constructor, whose arguments must appear in exactly this
        // column order. Nullable columns are checked with isNull first so that NULL becomes null
        // instead of a value such as 0; primitive columns are read directly. For example, with
        // offset 3 the storeName argument comes from cursor column 15.
        UserStore entity = new UserStore( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // sid
            cursor.getLong(offset + 2), // appUserId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // source
            cursor.getLong(offset + 4), // appMallStoreId
            cursor.getShort(offset + 5) != 0, // userBlockStore
            cursor.getShort(offset + 6) != 0, // storeBlockUser
            cursor.getLong(offset + 7), // lastViewTime
            cursor.getLong(offset + 8), // creatorId
            cursor.getShort(offset + 9) != 0, // deleted
            cursor.getInt(offset + 10), // numberInCart
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // storeId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // storeName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // currencyName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // currencyCode
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // defaultSalePackageType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // defaultSalePackageUnit
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // mallZone
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // mallClass
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // url
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // phone
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // email
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // intro
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // logoUrl
            cursor.getShort(offset + 24) != 0, // needInvitationCode
            cursor.getShort(offset + 25) != 0, // enableRecommend
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // memo
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // appMallStoreJson
            cursor.getShort(offset + 28) != 0, // recommend
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // lastUpdateTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // expireTime
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31) // lastClickTime
        );
        // The caller receives a fresh instance on every call; nothing here is cached.
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserStore entity, int offset) {
        // Refills an existing instance in place instead of allocating one, using the same offsets
        // and null handling as the constructor-based readEntity; every field is overwritten,
        // including the ID.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.getLong(offset + 2));
        entity.setSource(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppMallStoreId(cursor.getLong(offset + 4));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setUserBlockStore(cursor.getShort(offset + 5) != 0);
        entity.setStoreBlockUser(cursor.getShort(offset + 6) != 0);
        entity.setLastViewTime(cursor.getLong(offset + 7));
        entity.setCreatorId(cursor.getLong(offset + 8));
        entity.setDeleted(cursor.getShort(offset + 9) != 0);
        // numberInCart is read as an int; a stored value outside the int range would not fit this
        // field.
        entity.setNumberInCart(cursor.getInt(offset + 10));
        entity.setStoreId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setStoreName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCurrencyName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCurrencyCode(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDefaultSalePackageType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDefaultSalePackageUnit(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMallZone(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMallClass(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPhone(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setEmail(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIntro(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLogoUrl(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setNeedInvitationCode(cursor.getShort(offset + 24) != 0);
        entity.setEnableRecommend(cursor.getShort(offset + 25) != 0);
        entity.setMemo(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setAppMallStoreJson(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRecommend(cursor.getShort(offset + 28) != 0);
        entity.setLastUpdateTime(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setExpireTime(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        // Offset 31 is the last column; adding a column means extending this method, the
        // constructor call above and both bindValues overloads.
        entity.setLastClickTime(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserStore entity, long rowId) {
        // Writes the row id the database assigned back onto the entity, so after inserting an
        // entity whose ID was null, getID returns the new key, for example 5.
        entity.setID(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserStore entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserStore entity) {
        // Unlike getKey this dereferences the entity directly, so the caller must pass a non-null
        // entity; true means the entity already carries an ID.
        return entity.getID() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true; UserStore exposes setters, which both updateKeyAfterInsert and the in-place
        // readEntity use to change an existing instance.
        return true;
    }
}

/*
 * Maps MallStore objects to and from rows of the SQLite table MALL_STORE through greenDAO's
 * AbstractDao, keyed by the nullable Long in column "_id". Each of the 29 columns has one ordinal,
 * used in four places that must agree: the Properties list, the CREATE TABLE statement, the
 * statement parameters in bindValues (ordinal plus one) and the cursor reads in readKey and
 * readEntity (offset plus ordinal). On insert, the row id that SQLite assigns is written back into
 * the entity by updateKeyAfterInsert, and getKey and hasKey then use it for later updates and
 * deletes.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.mallStore.MallStore;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MALL_STORE".
 */
public class MallStoreDao extends AbstractDao<MallStore, Long> {

    /**
     * Same name as the quoted table name in the createTable and dropTable SQL; changing one
     * without the others points them at different tables.
     */
    public static final String TABLENAME = "MALL_STORE";

    /**
     * Properties of entity MallStore.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0, and the only property with the primary-key flag set to true. Its boxed Long
         * type allows null before the first insert, which lets SQLite's AUTOINCREMENT pick the
         * value.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        /**
         * Primitive Java types such as this long map to INTEGER NOT NULL columns, while String
         * fields map to nullable TEXT, so a row can hold NULL only in the String columns and in
         * _id.
         */
        public final static Property Sid = new Property(1, long.class, "sid", false, "SID");
        public final static Property StoreId = new Property(2, String.class, "storeId", false, "STORE_ID");
        public final static Property StoreName = new Property(3, String.class, "storeName", false, "STORE_NAME");
        public final static Property CurrencyName = new Property(4, String.class, "currencyName", false, "CURRENCY_NAME");
        public final static Property CurrencyCode = new Property(5, String.class, "currencyCode", false, "CURRENCY_CODE");
        public final static Property DefaultSalePackageType = new Property(6, String.class, "defaultSalePackageType", false, "DEFAULT_SALE_PACKAGE_TYPE");
        public final static Property DefaultSalePackageUnit = new Property(7, String.class, "defaultSalePackageUnit", false, "DEFAULT_SALE_PACKAGE_UNIT");
        public final static Property HeadAccessCode = new Property(8, String.class, "headAccessCode", false, "HEAD_ACCESS_CODE");
        public final static Property AccessCode = new Property(9, String.class, "accessCode", false, "ACCESS_CODE");
        public final static Property Status = new Property(10, String.class, "status", false, "STATUS");
        public final static Property MallZone = new Property(11, String.class, "mallZone", false, "MALL_ZONE");
        public final static Property MallClass = new Property(12, String.class, "mallClass", false, "MALL_CLASS");
        public final static Property Url = new Property(13, String.class, "url", false, "URL");
        public final static Property Phone = new Property(14, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(15, String.class, "email", false, "EMAIL");
        public final static Property Intro = new Property(16, String.class, "intro", false, "INTRO");
        public final static Property LogoUrl = new Property(17, String.class, "logoUrl", false, "LOGO_URL");
        /**
         * Booleans are stored as INTEGER NOT NULL holding 1 or 0, written by bindValues and turned
         * back into booleans in readEntity by testing for a non-zero value.
         */
        public final static Property NeedInvitationCode = new Property(18, boolean.class, "needInvitationCode", false, "NEED_INVITATION_CODE");
        public final static Property EnableRecommend = new Property(19, boolean.class, "enableRecommend", false, "ENABLE_RECOMMEND");
        public final static Property Memo = new Property(20, String.class, "memo", false, "MEMO");
        public final static Property CreatorId = new Property(21, long.class, "creatorId", false, "CREATOR_ID");
        public final static Property Deleted = new Property(22, boolean.class, "deleted", false, "DELETED");
        public final static Property Code = new Property(23, String.class, "code", false, "CODE");
        public final static Property ExpireDateTime = new Property(24, String.class, "expireDateTime", false, "EXPIRE_DATE_TIME");
        public final static Property Recommend = new Property(25, boolean.class, "recommend", false, "RECOMMEND");
        public final static Property LastUpdateTime = new Property(26, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property ExpireTime = new Property(27, String.class, "expireTime", false, "EXPIRE_TIME");
        /**
         * Highest ordinal is 28, so there are 29 columns, and the last statement parameter index
         * is 29.
         */
        public final static Property LastClickTime = new Property(28, String.class, "lastClickTime", false, "LAST_CLICK_TIME");
    }


    /**
     * Builds the DAO from the table configuration alone, with no DaoSession attached.
     */
    public MallStoreDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Same as the constructor above, but also attaches the DaoSession that owns this DAO.
     */
    public MallStoreDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the clause makes the statement do nothing when the table already
        // exists; with false, SQLite raises an error in that case.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here follows the Property ordinals 0 to 28. The cursor reads in readEntity
        // depend on that order when rows are fetched with all columns in table order.
        db.execSQL("CREATE TABLE " + constraint + "\"MALL_STORE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"STORE_ID\" TEXT," + // 2: storeId
                "\"STORE_NAME\" TEXT," + // 3: storeName
                "\"CURRENCY_NAME\" TEXT," + // 4: currencyName
                "\"CURRENCY_CODE\" TEXT," + // 5: currencyCode
                "\"DEFAULT_SALE_PACKAGE_TYPE\" TEXT," + // 6: defaultSalePackageType
                "\"DEFAULT_SALE_PACKAGE_UNIT\" TEXT," + // 7: defaultSalePackageUnit
                "\"HEAD_ACCESS_CODE\" TEXT," + // 8: headAccessCode
                "\"ACCESS_CODE\" TEXT," + // 9: accessCode
                "\"STATUS\" TEXT," + // 10: status
                "\"MALL_ZONE\" TEXT," + // 11: mallZone
                "\"MALL_CLASS\" TEXT," + // 12: mallClass
                "\"URL\" TEXT," + // 13: url
                "\"PHONE\" TEXT," + // 14: phone
                "\"EMAIL\" TEXT," + // 15: email
                "\"INTRO\" TEXT," + // 16: intro
                "\"LOGO_URL\" TEXT," + // 17: logoUrl
                "\"NEED_INVITATION_CODE\" INTEGER NOT NULL ," + // 18: needInvitationCode
                "\"ENABLE_RECOMMEND\" INTEGER NOT NULL ," + // 19: enableRecommend
                "\"MEMO\" TEXT," + // 20: memo
                "\"CREATOR_ID\" INTEGER NOT NULL ," + // 21: creatorId
                "\"DELETED\" INTEGER NOT NULL ," + // 22: deleted
                "\"CODE\" TEXT," + // 23: code
                "\"EXPIRE_DATE_TIME\" TEXT," + // 24: expireDateTime
                "\"RECOMMEND\" INTEGER NOT NULL ," + // 25: recommend
                "\"LAST_UPDATE_TIME\" TEXT," + // 26: lastUpdateTime
                "\"EXPIRE_TIME\" TEXT," + // 27: expireTime
                "\"LAST_CLICK_TIME\" TEXT);"); // 28: lastClickTime
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error;
        // with true, the statement does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MALL_STORE\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at parameter index ordinal + 1, because SQLite parameters count from 1. For
     * example, storeId has ordinal 2 and goes to index 3, and lastClickTime has ordinal 28 and
     * goes to index 29.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MallStore entity) {
        // The statement is reused between entities, and null fields are skipped rather than bound.
        // Without this clear, a value left from the previous entity would stay in any slot the
        // current entity leaves null.
        stmt.clearBindings();

        Long ID = entity.getID();
        // A null ID leaves parameter 1 unbound, so the row is written with NULL in _id and SQLite
        // assigns a new row id, which updateKeyAfterInsert then copies back into the entity.
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        // sid is a primitive, so it is always bound; its column is NOT NULL and takes no null
        // check.
        stmt.bindLong(2, entity.getSid());

        String storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindString(3, storeId);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(4, storeName);
        }

        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(5, currencyName);
        }

        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(6, currencyCode);
        }

        String defaultSalePackageType = entity.getDefaultSalePackageType();
        if (defaultSalePackageType != null) {
            stmt.bindString(7, defaultSalePackageType);
        }

        String defaultSalePackageUnit = entity.getDefaultSalePackageUnit();
        if (defaultSalePackageUnit != null) {
            stmt.bindString(8, defaultSalePackageUnit);
        }

        String headAccessCode = entity.getHeadAccessCode();
        if (headAccessCode != null) {
            stmt.bindString(9, headAccessCode);
        }

        String accessCode = entity.getAccessCode();
        if (accessCode != null) {
            stmt.bindString(10, accessCode);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }

        String mallZone = entity.getMallZone();
        if (mallZone != null) {
            stmt.bindString(12, mallZone);
        }

        String mallClass = entity.getMallClass();
        if (mallClass != null) {
            stmt.bindString(13, mallClass);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(17, intro);
        }

        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(18, logoUrl);
        }
        // true is written as 1L and false as 0L, matching the "!= 0" test used when reading the
        // column back.
        stmt.bindLong(19, entity.getNeedInvitationCode() ? 1L : 0L);
        stmt.bindLong(20, entity.getEnableRecommend() ? 1L : 0L);

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(21, memo);
        }
        stmt.bindLong(22, entity.getCreatorId());
        stmt.bindLong(23, entity.getDeleted() ? 1L : 0L);

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(24, code);
        }

        String expireDateTime = entity.getExpireDateTime();
        if (expireDateTime != null) {
            stmt.bindString(25, expireDateTime);
        }
        stmt.bindLong(26, entity.getRecommend() ? 1L : 0L);

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(27, lastUpdateTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(28, expireTime);
        }

        String lastClickTime = entity.getLastClickTime();
        if (lastClickTime != null) {
            stmt.bindString(29, lastClickTime);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload above, but through greenDAO's DatabaseStatement
     * wrapper. Any change to the column order or indexes must be made in both overloads.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MallStore entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must not keep
        // values bound for an earlier entity.
        stmt.clearBindings();

        Long ID = entity.getID();
        if (ID != null) {
            // The boxed ID is unboxed explicitly. This happens only inside the null check, so a
            // missing key never reaches longValue().
            stmt.bindLong(1, ID.longValue());
        }
        stmt.bindLong(2, entity.getSid());

        String storeId = entity.getStoreId();
        if (storeId != null) {
            stmt.bindString(3, storeId);
        }

        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(4, storeName);
        }

        String currencyName = entity.getCurrencyName();
        if (currencyName != null) {
            stmt.bindString(5, currencyName);
        }

        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(6, currencyCode);
        }

        String defaultSalePackageType = entity.getDefaultSalePackageType();
        if (defaultSalePackageType != null) {
            stmt.bindString(7, defaultSalePackageType);
        }

        String defaultSalePackageUnit = entity.getDefaultSalePackageUnit();
        if (defaultSalePackageUnit != null) {
            stmt.bindString(8, defaultSalePackageUnit);
        }

        String headAccessCode = entity.getHeadAccessCode();
        if (headAccessCode != null) {
            stmt.bindString(9, headAccessCode);
        }

        String accessCode = entity.getAccessCode();
        if (accessCode != null) {
            stmt.bindString(10, accessCode);
        }

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(11, status);
        }

        String mallZone = entity.getMallZone();
        if (mallZone != null) {
            stmt.bindString(12, mallZone);
        }

        String mallClass = entity.getMallClass();
        if (mallClass != null) {
            stmt.bindString(13, mallClass);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(14, url);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(15, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }

        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(17, intro);
        }

        String logoUrl = entity.getLogoUrl();
        if (logoUrl != null) {
            stmt.bindString(18, logoUrl);
        }
        stmt.bindLong(19, entity.getNeedInvitationCode() ? 1L : 0L);
        stmt.bindLong(20, entity.getEnableRecommend() ? 1L : 0L);

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(21, memo);
        }
        stmt.bindLong(22, entity.getCreatorId());
        stmt.bindLong(23, entity.getDeleted() ? 1L : 0L);

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(24, code);
        }

        String expireDateTime = entity.getExpireDateTime();
        if (expireDateTime != null) {
            stmt.bindString(25, expireDateTime);
        }
        stmt.bindLong(26, entity.getRecommend() ? 1L : 0L);

        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(27, lastUpdateTime);
        }

        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(28, expireTime);
        }

        String lastClickTime = entity.getLastClickTime();
        if (lastClickTime != null) {
            stmt.bindString(29, lastClickTime);
        }
    }

    /**
     * offset is the index of this entity's first column in the cursor, which is non-zero when
     * these columns follow other columns in a wider result. The method returns null when _id is
     * NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds _id, the ID property with ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public MallStore readEntity(Cursor cursor, int offset) {
        // Builds a new entity from one cursor row, passing arguments in ordinal order, so they
        // must line up with MallStore's constructor parameters. Nullable columns give null when
        // SQL NULL is stored, and primitive columns are read directly. For example, a
        // NEED_INVITATION_CODE value of 1 at offset + 18 becomes true.
        MallStore entity = new MallStore( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
                cursor.getLong(offset + 1), // sid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // storeId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // storeName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currencyName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currencyCode
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // defaultSalePackageType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // defaultSalePackageUnit
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // headAccessCode
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // accessCode
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // status
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // mallZone
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mallClass
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // url
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // phone
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // email
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // intro
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // logoUrl
                cursor.getShort(offset + 18) != 0, // needInvitationCode
                cursor.getShort(offset + 19) != 0, // enableRecommend
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // memo
                cursor.getLong(offset + 21), // creatorId
                cursor.getShort(offset + 22) != 0, // deleted
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // code
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // expireDateTime
                cursor.getShort(offset + 25) != 0, // recommend
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // lastUpdateTime
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // expireTime
                cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // lastClickTime
        );
        // The caller receives a fresh instance; nothing here puts it in greenDAO's identity scope.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MallStore entity, int offset) {
        // Overwrites every field of an existing entity in place from the current cursor row, using
        // the same offsets as the constructor-based overload. Fields whose column is NULL are set
        // to null, not left unchanged.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // sid is read with getLong without a null check, because its column is declared NOT NULL.
        entity.setSid(cursor.getLong(offset + 1));
        entity.setStoreId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurrencyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCurrencyCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDefaultSalePackageType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDefaultSalePackageUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeadAccessCode(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAccessCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStatus(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMallZone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMallClass(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIntro(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLogoUrl(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // Any non-zero stored value reads as true, so values other than 1 also count as true.
        entity.setNeedInvitationCode(cursor.getShort(offset + 18) != 0);
        entity.setEnableRecommend(cursor.getShort(offset + 19) != 0);
        entity.setMemo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // creatorId comes from a NOT NULL INTEGER column, so it is read directly, like sid.
        entity.setCreatorId(cursor.getLong(offset + 21));
        entity.setDeleted(cursor.getShort(offset + 22) != 0);
        entity.setCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setExpireDateTime(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setRecommend(cursor.getShort(offset + 25) != 0);
        entity.setLastUpdateTime(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setExpireTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setLastClickTime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(MallStore entity, long rowId) {
        // rowId is the id SQLite returned for the inserted row. Because _id is declared INTEGER
        // PRIMARY KEY, this id is the _id value, and storing it lets later update and delete calls
        // find the row.
        entity.setID(rowId);
        // The same value is returned so that the base class can use it as the entity's key after
        // the insert.
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(MallStore entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            // Before the first insert this returns null, unless the caller set an ID themselves.
            return entity.getID();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(MallStore entity) {
        // True once ID has been set, either by the caller or by updateKeyAfterInsert after an
        // insert.
        return entity.getID() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update operations on MallStore entities, which find the row by the
        // key that getKey returns.
        return true;
    }
}

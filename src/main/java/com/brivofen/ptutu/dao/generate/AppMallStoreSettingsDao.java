/*
 * Maps AppMallStoreSettings objects to rows of the SQLite table APP_MALL_STORE_SETTINGS for
 * greenDAO's AbstractDao, which calls these methods when it inserts, updates, loads and refreshes
 * entities. Properties gives each column an ordinal, and four places must use the same order:
 * createTable declares the columns in ordinal order, both bindValues overloads write field ordinal
 * n into statement parameter n + 1, and both readEntity methods read field ordinal n from cursor
 * column offset + n. The key is a nullable Long held in "_id", filled by SQLite on insert and
 * copied back by updateKeyAfterInsert. Adding, removing or reordering a column means changing
 * Properties, createTable, both bindValues and both readEntity together.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.ptutu.dao.AppMallStoreSettings;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "APP_MALL_STORE_SETTINGS".
*/
public class AppMallStoreSettingsDao extends AbstractDao<AppMallStoreSettings, Long> {

    /**
     * Table name as a constant for callers; createTable and dropTable spell the same quoted name
     * out in their SQL, so a rename must change all three.
     */
    public static final String TABLENAME = "APP_MALL_STORE_SETTINGS";

    /**
      * Properties of entity AppMallStoreSettings.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the boxed Long type make this the nullable primary key stored in "_id"; a
         * null here marks an entity that has not been inserted yet, and readKey reads it from
         * cursor column offset + 0.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        /**
         * Declared with primitive long, so the column is INTEGER NOT NULL and bindValues always
         * binds it, with no null check.
         */
        public final static Property AppMallStoreId = new Property(1, long.class, "appMallStoreId", false, "APP_MALL_STORE_ID");
        /**
         * String properties such as this one map to nullable TEXT columns; a null field is left
         * unbound on write and read back as null.
         */
        public final static Property StoreName = new Property(2, String.class, "storeName", false, "STORE_NAME");
        public final static Property StoreUrl = new Property(3, String.class, "storeUrl", false, "STORE_URL");
        public final static Property MallStoreJson = new Property(4, String.class, "mallStoreJson", false, "MALL_STORE_JSON");
        public final static Property CommonSettingsJson = new Property(5, String.class, "commonSettingsJson", false, "COMMON_SETTINGS_JSON");
        public final static Property GroupSettingsJson = new Property(6, String.class, "groupSettingsJson", false, "GROUP_SETTINGS_JSON");
        public final static Property AppMallSettingsJson = new Property(7, String.class, "appMallSettingsJson", false, "APP_MALL_SETTINGS_JSON");
        public final static Property BannerJson = new Property(8, String.class, "bannerJson", false, "BANNER_JSON");
        public final static Property LastUpdateTime = new Property(9, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public final static Property ExpireTime = new Property(10, String.class, "expireTime", false, "EXPIRE_TIME");
        public final static Property BoxUnit = new Property(11, String.class, "boxUnit", false, "BOX_UNIT");
        public final static Property BigBagUnit = new Property(12, String.class, "bigBagUnit", false, "BIG_BAG_UNIT");
        public final static Property BagUnit = new Property(13, String.class, "bagUnit", false, "BAG_UNIT");
        public final static Property UnitUnit = new Property(14, String.class, "unitUnit", false, "UNIT_UNIT");
        public final static Property DefaultSalePackageType = new Property(15, String.class, "defaultSalePackageType", false, "DEFAULT_SALE_PACKAGE_TYPE");
        public final static Property WebDefaultSalePackageType = new Property(16, String.class, "webDefaultSalePackageType", false, "WEB_DEFAULT_SALE_PACKAGE_TYPE");
        /**
         * Boolean properties map to INTEGER NOT NULL columns holding 1 for true and 0 for false;
         * readEntity turns any non-zero value back into true.
         */
        public final static Property EnableBox = new Property(17, boolean.class, "enableBox", false, "ENABLE_BOX");
        public final static Property EnableBigBag = new Property(18, boolean.class, "enableBigBag", false, "ENABLE_BIG_BAG");
        public final static Property EnableBag = new Property(19, boolean.class, "enableBag", false, "ENABLE_BAG");
        public final static Property EnableUnit = new Property(20, boolean.class, "enableUnit", false, "ENABLE_UNIT");
        public final static Property EnableGroupPrice = new Property(21, boolean.class, "enableGroupPrice", false, "ENABLE_GROUP_PRICE");
        public final static Property DefaultGroupPrice = new Property(22, String.class, "defaultGroupPrice", false, "DEFAULT_GROUP_PRICE");
        public final static Property EnableHelixPrice = new Property(23, boolean.class, "enableHelixPrice", false, "ENABLE_HELIX_PRICE");
        public final static Property EnableOverSale = new Property(24, boolean.class, "enableOverSale", false, "ENABLE_OVER_SALE");
        public final static Property EnableColor = new Property(25, boolean.class, "enableColor", false, "ENABLE_COLOR");
        public final static Property EnableSize = new Property(26, boolean.class, "enableSize", false, "ENABLE_SIZE");
        public final static Property EnableShowStock = new Property(27, boolean.class, "enableShowStock", false, "ENABLE_SHOW_STOCK");
        public final static Property EnableTax = new Property(28, boolean.class, "enableTax", false, "ENABLE_TAX");
        /**
         * Double properties map to REAL NOT NULL columns and are bound and read directly as
         * doubles.
         */
        public final static Property MallMinOrderPrice = new Property(29, double.class, "mallMinOrderPrice", false, "MALL_MIN_ORDER_PRICE");
        public final static Property ClickOpenSubClass = new Property(30, boolean.class, "clickOpenSubClass", false, "CLICK_OPEN_SUB_CLASS");
        public final static Property BaseCurrencyJson = new Property(31, String.class, "baseCurrencyJson", false, "BASE_CURRENCY_JSON");
        public final static Property SecondCurrencyJson = new Property(32, String.class, "secondCurrencyJson", false, "SECOND_CURRENCY_JSON");
        public final static Property ThirdCurrencyJson = new Property(33, String.class, "thirdCurrencyJson", false, "THIRD_CURRENCY_JSON");
        public final static Property AppUserGroupPrice = new Property(34, String.class, "appUserGroupPrice", false, "APP_USER_GROUP_PRICE");
        public final static Property VatRate = new Property(35, double.class, "vatRate", false, "VAT_RATE");
        public final static Property DefaultTax = new Property(36, double.class, "defaultTax", false, "DEFAULT_TAX");
        /**
         * Highest ordinal is 37, so a row has 38 columns and the last statement parameter in
         * bindValues is 38.
         */
        public final static Property EnableSaleNumberCarry = new Property(37, boolean.class, "enableSaleNumberCarry", false, "ENABLE_SALE_NUMBER_CARRY");
    };


    /**
     * Builds the DAO from a DaoConfig alone, passing it unchanged to AbstractDao.
     */
    public AppMallStoreSettingsDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the single-argument constructor but also hands the DaoSession to the base class.
     */
    public AppMallStoreSettingsDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing; with false SQLite reports an error for an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in Properties ordinal order, and the trailing comment on each line
        // gives that ordinal. AUTOINCREMENT on "_id" makes SQLite pick keys larger than any key
        // used before, so keys of deleted rows are not handed out again. Only the columns backed
        // by primitive fields carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_MALL_STORE_SETTINGS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"APP_MALL_STORE_ID\" INTEGER NOT NULL ," + // 1: appMallStoreId
                "\"STORE_NAME\" TEXT," + // 2: storeName
                "\"STORE_URL\" TEXT," + // 3: storeUrl
                "\"MALL_STORE_JSON\" TEXT," + // 4: mallStoreJson
                "\"COMMON_SETTINGS_JSON\" TEXT," + // 5: commonSettingsJson
                "\"GROUP_SETTINGS_JSON\" TEXT," + // 6: groupSettingsJson
                "\"APP_MALL_SETTINGS_JSON\" TEXT," + // 7: appMallSettingsJson
                "\"BANNER_JSON\" TEXT," + // 8: bannerJson
                "\"LAST_UPDATE_TIME\" TEXT," + // 9: lastUpdateTime
                "\"EXPIRE_TIME\" TEXT," + // 10: expireTime
                "\"BOX_UNIT\" TEXT," + // 11: boxUnit
                "\"BIG_BAG_UNIT\" TEXT," + // 12: bigBagUnit
                "\"BAG_UNIT\" TEXT," + // 13: bagUnit
                "\"UNIT_UNIT\" TEXT," + // 14: unitUnit
                "\"DEFAULT_SALE_PACKAGE_TYPE\" TEXT," + // 15: defaultSalePackageType
                "\"WEB_DEFAULT_SALE_PACKAGE_TYPE\" TEXT," + // 16: webDefaultSalePackageType
                "\"ENABLE_BOX\" INTEGER NOT NULL ," + // 17: enableBox
                "\"ENABLE_BIG_BAG\" INTEGER NOT NULL ," + // 18: enableBigBag
                "\"ENABLE_BAG\" INTEGER NOT NULL ," + // 19: enableBag
                "\"ENABLE_UNIT\" INTEGER NOT NULL ," + // 20: enableUnit
                "\"ENABLE_GROUP_PRICE\" INTEGER NOT NULL ," + // 21: enableGroupPrice
                "\"DEFAULT_GROUP_PRICE\" TEXT," + // 22: defaultGroupPrice
                "\"ENABLE_HELIX_PRICE\" INTEGER NOT NULL ," + // 23: enableHelixPrice
                "\"ENABLE_OVER_SALE\" INTEGER NOT NULL ," + // 24: enableOverSale
                "\"ENABLE_COLOR\" INTEGER NOT NULL ," + // 25: enableColor
                "\"ENABLE_SIZE\" INTEGER NOT NULL ," + // 26: enableSize
                "\"ENABLE_SHOW_STOCK\" INTEGER NOT NULL ," + // 27: enableShowStock
                "\"ENABLE_TAX\" INTEGER NOT NULL ," + // 28: enableTax
                "\"MALL_MIN_ORDER_PRICE\" REAL NOT NULL ," + // 29: mallMinOrderPrice
                "\"CLICK_OPEN_SUB_CLASS\" INTEGER NOT NULL ," + // 30: clickOpenSubClass
                "\"BASE_CURRENCY_JSON\" TEXT," + // 31: baseCurrencyJson
                "\"SECOND_CURRENCY_JSON\" TEXT," + // 32: secondCurrencyJson
                "\"THIRD_CURRENCY_JSON\" TEXT," + // 33: thirdCurrencyJson
                "\"APP_USER_GROUP_PRICE\" TEXT," + // 34: appUserGroupPrice
                "\"VAT_RATE\" REAL NOT NULL ," + // 35: vatRate
                "\"DEFAULT_TAX\" REAL NOT NULL ," + // 36: defaultTax
                "\"ENABLE_SALE_NUMBER_CARRY\" INTEGER NOT NULL );"); // 37: enableSaleNumberCarry
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the drop is skipped quietly when the table is missing; with false a
        // missing table is an error. Either way every stored row is lost.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_MALL_STORE_SETTINGS\"";
        db.execSQL(sql);
    }

    /**
     * Android SQLiteStatement overload used to fill insert and update statements; parameter index
     * is always the Properties ordinal plus one because SQLite numbers parameters from 1.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppMallStoreSettings entity) {
        // Null fields are skipped rather than bound, so clearing first is what turns them into SQL
        // NULL; without it a reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        // An entity without an ID leaves parameter 1 as NULL, which makes SQLite assign a new
        // "_id" on insert.
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        // Primitive field, so it is bound every time.
        stmt.bindLong(2, entity.getAppMallStoreId());
 
        // Same pattern for every String field: bind only when non-null and leave the cleared NULL
        // otherwise, which matches the nullable TEXT column.
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }
 
        String storeUrl = entity.getStoreUrl();
        if (storeUrl != null) {
            stmt.bindString(4, storeUrl);
        }
 
        String mallStoreJson = entity.getMallStoreJson();
        if (mallStoreJson != null) {
            stmt.bindString(5, mallStoreJson);
        }
 
        String commonSettingsJson = entity.getCommonSettingsJson();
        if (commonSettingsJson != null) {
            stmt.bindString(6, commonSettingsJson);
        }
 
        String groupSettingsJson = entity.getGroupSettingsJson();
        if (groupSettingsJson != null) {
            stmt.bindString(7, groupSettingsJson);
        }
 
        String appMallSettingsJson = entity.getAppMallSettingsJson();
        if (appMallSettingsJson != null) {
            stmt.bindString(8, appMallSettingsJson);
        }
 
        String bannerJson = entity.getBannerJson();
        if (bannerJson != null) {
            stmt.bindString(9, bannerJson);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(10, lastUpdateTime);
        }
 
        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(11, expireTime);
        }
 
        String boxUnit = entity.getBoxUnit();
        if (boxUnit != null) {
            stmt.bindString(12, boxUnit);
        }
 
        String bigBagUnit = entity.getBigBagUnit();
        if (bigBagUnit != null) {
            stmt.bindString(13, bigBagUnit);
        }
 
        String bagUnit = entity.getBagUnit();
        if (bagUnit != null) {
            stmt.bindString(14, bagUnit);
        }
 
        String unitUnit = entity.getUnitUnit();
        if (unitUnit != null) {
            stmt.bindString(15, unitUnit);
        }
 
        String defaultSalePackageType = entity.getDefaultSalePackageType();
        if (defaultSalePackageType != null) {
            stmt.bindString(16, defaultSalePackageType);
        }
 
        String webDefaultSalePackageType = entity.getWebDefaultSalePackageType();
        if (webDefaultSalePackageType != null) {
            stmt.bindString(17, webDefaultSalePackageType);
        }
        // Booleans are written as 1L or 0L; for example enableBox true binds 1 to parameter 18,
        // ordinal 17 plus one.
        stmt.bindLong(18, entity.getEnableBox() ? 1L: 0L);
        stmt.bindLong(19, entity.getEnableBigBag() ? 1L: 0L);
        stmt.bindLong(20, entity.getEnableBag() ? 1L: 0L);
        stmt.bindLong(21, entity.getEnableUnit() ? 1L: 0L);
        // Parameters 18 to 22 hold the five boolean flags in ordinal order 17 to 21; the String at
        // parameter 23 sits between them and the next group of flags.
        stmt.bindLong(22, entity.getEnableGroupPrice() ? 1L: 0L);
 
        String defaultGroupPrice = entity.getDefaultGroupPrice();
        if (defaultGroupPrice != null) {
            stmt.bindString(23, defaultGroupPrice);
        }
        stmt.bindLong(24, entity.getEnableHelixPrice() ? 1L: 0L);
        stmt.bindLong(25, entity.getEnableOverSale() ? 1L: 0L);
        stmt.bindLong(26, entity.getEnableColor() ? 1L: 0L);
        stmt.bindLong(27, entity.getEnableSize() ? 1L: 0L);
        stmt.bindLong(28, entity.getEnableShowStock() ? 1L: 0L);
        stmt.bindLong(29, entity.getEnableTax() ? 1L: 0L);
        // mallMinOrderPrice goes to parameter 30, matching ordinal 29 and the REAL NOT NULL
        // column.
        stmt.bindDouble(30, entity.getMallMinOrderPrice());
        // clickOpenSubClass, ordinal 30, sits after the double at parameter 30, so it takes
        // parameter 31.
        stmt.bindLong(31, entity.getClickOpenSubClass() ? 1L: 0L);
 
        // The four currency and group-price strings take parameters 32 to 35, in ordinal order 31
        // to 34.
        String baseCurrencyJson = entity.getBaseCurrencyJson();
        if (baseCurrencyJson != null) {
            stmt.bindString(32, baseCurrencyJson);
        }
 
        String secondCurrencyJson = entity.getSecondCurrencyJson();
        if (secondCurrencyJson != null) {
            stmt.bindString(33, secondCurrencyJson);
        }
 
        String thirdCurrencyJson = entity.getThirdCurrencyJson();
        if (thirdCurrencyJson != null) {
            stmt.bindString(34, thirdCurrencyJson);
        }
 
        String appUserGroupPrice = entity.getAppUserGroupPrice();
        if (appUserGroupPrice != null) {
            stmt.bindString(35, appUserGroupPrice);
        }
        // The two doubles at ordinals 35 and 36 fill parameters 36 and 37.
        stmt.bindDouble(36, entity.getVatRate());
        stmt.bindDouble(37, entity.getDefaultTax());
        // Last binding, parameter 38 for ordinal 37; every one of the 38 columns has now been
        // either bound or left NULL.
        stmt.bindLong(38, entity.getEnableSaleNumberCarry() ? 1L: 0L);
    }

    /**
     * Overload for greenDAO's DatabaseStatement abstraction; it must keep exactly the same index
     * layout as the SQLiteStatement version, so edits to one belong in the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AppMallStoreSettings entity) {
        // Clearing here has the same purpose as in the other overload: skipped null fields must
        // end up NULL instead of keeping stale values.
        stmt.clearBindings();
 
        // A null ID again leaves parameter 1 unbound so the database chooses the key.
        Long ID = entity.getID();
        if (ID != null) {
            // Unboxes explicitly; the value is the same as in the other overload.
            stmt.bindLong(1, ID.longValue());
        }
        // Example: an appMallStoreId of 42 is bound as 42 to parameter 2, one more than its
        // ordinal 1.
        stmt.bindLong(2, entity.getAppMallStoreId());
 
        String storeName = entity.getStoreName();
        if (storeName != null) {
            stmt.bindString(3, storeName);
        }
 
        String storeUrl = entity.getStoreUrl();
        if (storeUrl != null) {
            stmt.bindString(4, storeUrl);
        }
 
        String mallStoreJson = entity.getMallStoreJson();
        if (mallStoreJson != null) {
            stmt.bindString(5, mallStoreJson);
        }
 
        String commonSettingsJson = entity.getCommonSettingsJson();
        if (commonSettingsJson != null) {
            stmt.bindString(6, commonSettingsJson);
        }
 
        String groupSettingsJson = entity.getGroupSettingsJson();
        if (groupSettingsJson != null) {
            stmt.bindString(7, groupSettingsJson);
        }
 
        String appMallSettingsJson = entity.getAppMallSettingsJson();
        if (appMallSettingsJson != null) {
            stmt.bindString(8, appMallSettingsJson);
        }
 
        String bannerJson = entity.getBannerJson();
        if (bannerJson != null) {
            stmt.bindString(9, bannerJson);
        }
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(10, lastUpdateTime);
        }
 
        String expireTime = entity.getExpireTime();
        if (expireTime != null) {
            stmt.bindString(11, expireTime);
        }
 
        String boxUnit = entity.getBoxUnit();
        if (boxUnit != null) {
            stmt.bindString(12, boxUnit);
        }
 
        String bigBagUnit = entity.getBigBagUnit();
        if (bigBagUnit != null) {
            stmt.bindString(13, bigBagUnit);
        }
 
        String bagUnit = entity.getBagUnit();
        if (bagUnit != null) {
            stmt.bindString(14, bagUnit);
        }
 
        String unitUnit = entity.getUnitUnit();
        if (unitUnit != null) {
            stmt.bindString(15, unitUnit);
        }
 
        String defaultSalePackageType = entity.getDefaultSalePackageType();
        if (defaultSalePackageType != null) {
            stmt.bindString(16, defaultSalePackageType);
        }
 
        String webDefaultSalePackageType = entity.getWebDefaultSalePackageType();
        if (webDefaultSalePackageType != null) {
            stmt.bindString(17, webDefaultSalePackageType);
        }
        // Boolean flags use the same 1L/0L encoding as the other overload, so rows written by
        // either path read back alike.
        stmt.bindLong(18, entity.getEnableBox() ? 1L: 0L);
        stmt.bindLong(19, entity.getEnableBigBag() ? 1L: 0L);
        stmt.bindLong(20, entity.getEnableBag() ? 1L: 0L);
        stmt.bindLong(21, entity.getEnableUnit() ? 1L: 0L);
        stmt.bindLong(22, entity.getEnableGroupPrice() ? 1L: 0L);
 
        String defaultGroupPrice = entity.getDefaultGroupPrice();
        if (defaultGroupPrice != null) {
            stmt.bindString(23, defaultGroupPrice);
        }
        stmt.bindLong(24, entity.getEnableHelixPrice() ? 1L: 0L);
        stmt.bindLong(25, entity.getEnableOverSale() ? 1L: 0L);
        stmt.bindLong(26, entity.getEnableColor() ? 1L: 0L);
        stmt.bindLong(27, entity.getEnableSize() ? 1L: 0L);
        stmt.bindLong(28, entity.getEnableShowStock() ? 1L: 0L);
        stmt.bindLong(29, entity.getEnableTax() ? 1L: 0L);
        // Same position as in the other overload: ordinal 29, parameter 30.
        stmt.bindDouble(30, entity.getMallMinOrderPrice());
        stmt.bindLong(31, entity.getClickOpenSubClass() ? 1L: 0L);
 
        String baseCurrencyJson = entity.getBaseCurrencyJson();
        if (baseCurrencyJson != null) {
            stmt.bindString(32, baseCurrencyJson);
        }
 
        String secondCurrencyJson = entity.getSecondCurrencyJson();
        if (secondCurrencyJson != null) {
            stmt.bindString(33, secondCurrencyJson);
        }
 
        String thirdCurrencyJson = entity.getThirdCurrencyJson();
        if (thirdCurrencyJson != null) {
            stmt.bindString(34, thirdCurrencyJson);
        }
 
        String appUserGroupPrice = entity.getAppUserGroupPrice();
        if (appUserGroupPrice != null) {
            stmt.bindString(35, appUserGroupPrice);
        }
        // vatRate and defaultTax are primitive doubles, bound without null checks to parameters 36
        // and 37.
        stmt.bindDouble(36, entity.getVatRate());
        stmt.bindDouble(37, entity.getDefaultTax());
        // Parameter 38 closes the row, matching the 38 columns declared in createTable.
        stmt.bindLong(38, entity.getEnableSaleNumberCarry() ? 1L: 0L);
    }

    /**
     * offset is the cursor column where this entity's columns begin, so the key is at offset + 0;
     * a NULL key gives null instead of a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The isNull check comes first because the key type is nullable.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity by passing the 38 columns to its constructor in ordinal order, each read
     * at offset plus its ordinal. Example: with offset 5, "_id" is read from cursor column 5,
     * storeName from column 7 and enableSaleNumberCarry from column 42.
     */
    @Override
    public AppMallStoreSettings readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull and become null; NOT NULL columns are read directly.
        // Booleans use getShort(...) != 0, so a stored 1 or 2 both give true and only 0 gives
        // false.
        AppMallStoreSettings entity = new AppMallStoreSettings(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // appMallStoreId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // storeName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // storeUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mallStoreJson
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // commonSettingsJson
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // groupSettingsJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appMallSettingsJson
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bannerJson
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastUpdateTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // expireTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // boxUnit
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bigBagUnit
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // bagUnit
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unitUnit
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // defaultSalePackageType
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // webDefaultSalePackageType
            cursor.getShort(offset + 17) != 0, // enableBox
            cursor.getShort(offset + 18) != 0, // enableBigBag
            cursor.getShort(offset + 19) != 0, // enableBag
            cursor.getShort(offset + 20) != 0, // enableUnit
            cursor.getShort(offset + 21) != 0, // enableGroupPrice
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // defaultGroupPrice
            cursor.getShort(offset + 23) != 0, // enableHelixPrice
            cursor.getShort(offset + 24) != 0, // enableOverSale
            cursor.getShort(offset + 25) != 0, // enableColor
            cursor.getShort(offset + 26) != 0, // enableSize
            cursor.getShort(offset + 27) != 0, // enableShowStock
            cursor.getShort(offset + 28) != 0, // enableTax
            cursor.getDouble(offset + 29), // mallMinOrderPrice
            cursor.getShort(offset + 30) != 0, // clickOpenSubClass
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // baseCurrencyJson
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // secondCurrencyJson
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // thirdCurrencyJson
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // appUserGroupPrice
            cursor.getDouble(offset + 35), // vatRate
            cursor.getDouble(offset + 36), // defaultTax
            cursor.getShort(offset + 37) != 0 // enableSaleNumberCarry
        );
        // Returns the new object; the base class decides whether to cache or reuse it.
        return entity;
    }
     
    /**
     * Refreshes an existing entity in place with the same column-to-field mapping as the
     * constructor-based readEntity, so any change to one must be made in the other.
     */
    @Override
    public void readEntity(Cursor cursor, AppMallStoreSettings entity, int offset) {
        // Assigns null when "_id" is NULL, so a refresh can clear the key too.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppMallStoreId(cursor.getLong(offset + 1));
        entity.setStoreName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStoreUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMallStoreJson(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommonSettingsJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGroupSettingsJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAppMallSettingsJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBannerJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastUpdateTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExpireTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBoxUnit(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBigBagUnit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBagUnit(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnitUnit(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDefaultSalePackageType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setWebDefaultSalePackageType(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Flags are decoded as in the other readEntity: non-zero means true.
        entity.setEnableBox(cursor.getShort(offset + 17) != 0);
        entity.setEnableBigBag(cursor.getShort(offset + 18) != 0);
        entity.setEnableBag(cursor.getShort(offset + 19) != 0);
        entity.setEnableUnit(cursor.getShort(offset + 20) != 0);
        entity.setEnableGroupPrice(cursor.getShort(offset + 21) != 0);
        entity.setDefaultGroupPrice(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setEnableHelixPrice(cursor.getShort(offset + 23) != 0);
        entity.setEnableOverSale(cursor.getShort(offset + 24) != 0);
        entity.setEnableColor(cursor.getShort(offset + 25) != 0);
        entity.setEnableSize(cursor.getShort(offset + 26) != 0);
        entity.setEnableShowStock(cursor.getShort(offset + 27) != 0);
        entity.setEnableTax(cursor.getShort(offset + 28) != 0);
        // Double columns are copied as they are, with no null check, because they are declared NOT
        // NULL.
        entity.setMallMinOrderPrice(cursor.getDouble(offset + 29));
        entity.setClickOpenSubClass(cursor.getShort(offset + 30) != 0);
        entity.setBaseCurrencyJson(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setSecondCurrencyJson(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setThirdCurrencyJson(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setAppUserGroupPrice(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setVatRate(cursor.getDouble(offset + 35));
        entity.setDefaultTax(cursor.getDouble(offset + 36));
        // Last column, ordinal 37, read at offset + 37.
        entity.setEnableSaleNumberCarry(cursor.getShort(offset + 37) != 0);
     }
    
    /**
     * Called after an insert with the row id SQLite produced; for this table that id is the "_id"
     * value because "_id" is an INTEGER PRIMARY KEY.
     */
    @Override
    protected final Long updateKeyAfterInsert(AppMallStoreSettings entity, long rowId) {
        // Writing the id into the entity lets later updates and deletes of the same object locate
        // its row by key.
        entity.setID(rowId);
        // Returns the same id boxed as the key the base class records for the inserted entity.
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has not been inserted.
     */
    @Override
    public Long getKey(AppMallStoreSettings entity) {
        // Only getKey guards against a null entity; hasKey has no such check.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an ID, whether set by updateKeyAfterInsert, by a read, or by hand.
     * The caller must pass a non-null entity.
     */
    @Override
    public boolean hasKey(AppMallStoreSettings entity) {
        return entity.getID() != null;
    }

    /**
     * Returning true lets the base class run update operations on these entities.
     */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

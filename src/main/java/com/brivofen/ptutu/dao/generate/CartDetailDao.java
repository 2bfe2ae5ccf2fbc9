/*
 * Maps CartDetail objects to rows of the CART_DETAIL SQLite table through greenDAO, keyed by a
 * nullable Long row id. Properties fixes each field's column position, and createTable builds the
 * columns in that same order. bindValues writes a field at its position plus one in a statement,
 * and readEntity reads it back at cursor offset plus its position. These orderings must stay in
 * step, so adding or moving a column means changing all of them together. Every String field may
 * be null and is stored as NULL, while numeric and boolean fields go into NOT NULL columns.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.order.CartDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * The Long key type matches the _id column; a null key means the entity has no row yet (see hasKey
 * and updateKeyAfterInsert).
 */
public class CartDetailDao extends AbstractDao<CartDetail, Long> {

    /**
     * The same name is also written literally, quoted, in createTable and dropTable, so renaming
     * the table means changing all three.
     */
    public static final String TABLENAME = "CART_DETAIL";

    /**
     * Properties of entity CartDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks the primary key, and its column name _id breaks the
         * upper-case pattern of the rest. Each ordinal equals the cursor index relative to offset
         * in readEntity and is one less than its bind index: ID has ordinal 0 and binds at 1.
         */
        public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
        public final static Property Sid = new Property(1, long.class, "sid", false, "SID");
        public final static Property AppUserId = new Property(2, long.class, "appUserId", false, "APP_USER_ID");
        public final static Property AppMallStoreId = new Property(3, long.class, "appMallStoreId", false, "APP_MALL_STORE_ID");
        /**
         * String properties like this one map to TEXT columns that accept NULL; the long, double,
         * int and boolean ones map to NOT NULL columns.
         */
        public final static Property CurrencyType = new Property(4, String.class, "currencyType", false, "CURRENCY_TYPE");
        public final static Property ProductId = new Property(5, long.class, "productId", false, "PRODUCT_ID");
        public final static Property Color = new Property(6, String.class, "color", false, "COLOR");
        public final static Property Size = new Property(7, String.class, "size", false, "SIZE");
        /**
         * Quantities and prices (ordinals 8 to 13 and 16 to 22) use double and REAL, so they hold
         * binary floating-point values: 0.1 + 0.2 stores as 0.30000000000000004, not 0.3.
         */
        public final static Property Number = new Property(8, double.class, "number", false, "NUMBER");
        public final static Property PackingNumber = new Property(9, double.class, "packingNumber", false, "PACKING_NUMBER");
        public final static Property BasePrice = new Property(10, double.class, "basePrice", false, "BASE_PRICE");
        public final static Property SoPrice = new Property(11, double.class, "soPrice", false, "SO_PRICE");
        public final static Property Discount = new Property(12, double.class, "discount", false, "DISCOUNT");
        public final static Property TotalPrice = new Property(13, double.class, "totalPrice", false, "TOTAL_PRICE");
        public final static Property Memo = new Property(14, String.class, "memo", false, "MEMO");
        /**
         * A boolean stored in an INTEGER column as 1 or 0; bindValues writes it and readEntity
         * turns any nonzero value back into true.
         */
        public final static Property Deleted = new Property(15, boolean.class, "deleted", false, "DELETED");
        public final static Property BoxNumber = new Property(16, double.class, "boxNumber", false, "BOX_NUMBER");
        public final static Property BigBagNumber = new Property(17, double.class, "bigBagNumber", false, "BIG_BAG_NUMBER");
        public final static Property BagNumber = new Property(18, double.class, "bagNumber", false, "BAG_NUMBER");
        public final static Property UnitNumber = new Property(19, double.class, "unitNumber", false, "UNIT_NUMBER");
        public final static Property PackingBox = new Property(20, double.class, "packingBox", false, "PACKING_BOX");
        public final static Property PackingBigBag = new Property(21, double.class, "packingBigBag", false, "PACKING_BIG_BAG");
        public final static Property PackingBag = new Property(22, double.class, "packingBag", false, "PACKING_BAG");
        public final static Property Decimals = new Property(23, int.class, "decimals", false, "DECIMALS");
        public final static Property Currency = new Property(24, String.class, "currency", false, "CURRENCY");
        public final static Property CurrencyId = new Property(25, int.class, "currencyId", false, "CURRENCY_ID");
        public final static Property BgColor = new Property(26, String.class, "bgColor", false, "BG_COLOR");
        public final static Property Title1 = new Property(27, String.class, "title1", false, "TITLE1");
        public final static Property Title2 = new Property(28, String.class, "title2", false, "TITLE2");
        public final static Property ProductNumber = new Property(29, String.class, "productNumber", false, "PRODUCT_NUMBER");
        public final static Property StaticUrl = new Property(30, String.class, "staticUrl", false, "STATIC_URL");
        public final static Property ThumbnailStaticUrl = new Property(31, String.class, "thumbnailStaticUrl", false, "THUMBNAIL_STATIC_URL");
        public final static Property ColorsJson = new Property(32, String.class, "colorsJson", false, "COLORS_JSON");
        public final static Property SizesJson = new Property(33, String.class, "sizesJson", false, "SIZES_JSON");
        public final static Property ColorUrl = new Property(34, String.class, "colorUrl", false, "COLOR_URL");
        public final static Property ColorThumbnailUrl = new Property(35, String.class, "colorThumbnailUrl", false, "COLOR_THUMBNAIL_URL");
        /**
         * The last ordinal, 36, gives 37 columns in total: Sku binds at index 37 and is read at
         * offset + 36.
         */
        public final static Property Sku = new Property(36, String.class, "sku", false, "SKU");
    }


    /**
     * Builds the DAO from its config alone, with no session attached.
     */
    public CartDetailDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * Ties the DAO to a DaoSession as well as to its config.
     */
    public CartDetailDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the quoted table name; with ifNotExists
        // false the statement fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals noted in the trailing comments.
        // INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite assign a new id whenever the inserted _id
        // is NULL, and never reuse an id. Primitive fields get NOT NULL; String fields are plain
        // TEXT and accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CART_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
                "\"SID\" INTEGER NOT NULL ," + // 1: sid
                "\"APP_USER_ID\" INTEGER NOT NULL ," + // 2: appUserId
                "\"APP_MALL_STORE_ID\" INTEGER NOT NULL ," + // 3: appMallStoreId
                "\"CURRENCY_TYPE\" TEXT," + // 4: currencyType
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 5: productId
                "\"COLOR\" TEXT," + // 6: color
                "\"SIZE\" TEXT," + // 7: size
                "\"NUMBER\" REAL NOT NULL ," + // 8: number
                "\"PACKING_NUMBER\" REAL NOT NULL ," + // 9: packingNumber
                "\"BASE_PRICE\" REAL NOT NULL ," + // 10: basePrice
                "\"SO_PRICE\" REAL NOT NULL ," + // 11: soPrice
                "\"DISCOUNT\" REAL NOT NULL ," + // 12: discount
                "\"TOTAL_PRICE\" REAL NOT NULL ," + // 13: totalPrice
                "\"MEMO\" TEXT," + // 14: memo
                "\"DELETED\" INTEGER NOT NULL ," + // 15: deleted
                "\"BOX_NUMBER\" REAL NOT NULL ," + // 16: boxNumber
                "\"BIG_BAG_NUMBER\" REAL NOT NULL ," + // 17: bigBagNumber
                "\"BAG_NUMBER\" REAL NOT NULL ," + // 18: bagNumber
                "\"UNIT_NUMBER\" REAL NOT NULL ," + // 19: unitNumber
                "\"PACKING_BOX\" REAL NOT NULL ," + // 20: packingBox
                "\"PACKING_BIG_BAG\" REAL NOT NULL ," + // 21: packingBigBag
                "\"PACKING_BAG\" REAL NOT NULL ," + // 22: packingBag
                "\"DECIMALS\" INTEGER NOT NULL ," + // 23: decimals
                "\"CURRENCY\" TEXT," + // 24: currency
                "\"CURRENCY_ID\" INTEGER NOT NULL ," + // 25: currencyId
                "\"BG_COLOR\" TEXT," + // 26: bgColor
                "\"TITLE1\" TEXT," + // 27: title1
                "\"TITLE2\" TEXT," + // 28: title2
                "\"PRODUCT_NUMBER\" TEXT," + // 29: productNumber
                "\"STATIC_URL\" TEXT," + // 30: staticUrl
                "\"THUMBNAIL_STATIC_URL\" TEXT," + // 31: thumbnailStaticUrl
                "\"COLORS_JSON\" TEXT," + // 32: colorsJson
                "\"SIZES_JSON\" TEXT," + // 33: sizesJson
                "\"COLOR_URL\" TEXT," + // 34: colorUrl
                "\"COLOR_THUMBNAIL_URL\" TEXT," + // 35: colorThumbnailUrl
                "\"SKU\" TEXT);"); // 36: sku
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes the statement fail;
        // DaoMaster's upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CART_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CartDetail entity) {
        // Clears the previous values first: a statement may be reused across entities, and a null
        // field skipped below would otherwise keep the last bound value instead of becoming NULL.
        stmt.clearBindings();
 
        // A null ID leaves parameter 1 unbound, that is NULL, so SQLite generates the key; a set
        // ID is written as given.
        Long ID = entity.getID();
        if (ID != null) {
            stmt.bindLong(1, ID);
        }
        // Primitive longs are always bound, since their columns are NOT NULL.
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getAppUserId());
        stmt.bindLong(4, entity.getAppMallStoreId());
 
        // Each nullable String is bound only when non-null; otherwise its parameter stays NULL
        // after clearBindings.
        String currencyType = entity.getCurrencyType();
        if (currencyType != null) {
            stmt.bindString(5, currencyType);
        }
        // Binding indexes follow column order, not type, so this long sits between two nullable
        // strings at index 6.
        stmt.bindLong(6, entity.getProductId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(7, color);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
        // Doubles go in unchanged at indexes 9 to 14, one above their ordinals 8 to 13.
        stmt.bindDouble(9, entity.getNumber());
        stmt.bindDouble(10, entity.getPackingNumber());
        stmt.bindDouble(11, entity.getBasePrice());
        stmt.bindDouble(12, entity.getSoPrice());
        stmt.bindDouble(13, entity.getDiscount());
        stmt.bindDouble(14, entity.getTotalPrice());
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(15, memo);
        }
        // true becomes 1 and false becomes 0 in the INTEGER column DELETED.
        stmt.bindLong(16, entity.getDeleted() ? 1L: 0L);
        stmt.bindDouble(17, entity.getBoxNumber());
        stmt.bindDouble(18, entity.getBigBagNumber());
        stmt.bindDouble(19, entity.getBagNumber());
        stmt.bindDouble(20, entity.getUnitNumber());
        stmt.bindDouble(21, entity.getPackingBox());
        stmt.bindDouble(22, entity.getPackingBigBag());
        stmt.bindDouble(23, entity.getPackingBag());
        // The int decimals value widens to long because SQLiteStatement offers bindLong but no int
        // form.
        stmt.bindLong(24, entity.getDecimals());
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(25, currency);
        }
        // currencyId likewise widens from int to long.
        stmt.bindLong(26, entity.getCurrencyId());
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(27, bgColor);
        }
 
        String title1 = entity.getTitle1();
        if (title1 != null) {
            stmt.bindString(28, title1);
        }
 
        String title2 = entity.getTitle2();
        if (title2 != null) {
            stmt.bindString(29, title2);
        }
 
        String productNumber = entity.getProductNumber();
        if (productNumber != null) {
            stmt.bindString(30, productNumber);
        }
 
        String staticUrl = entity.getStaticUrl();
        if (staticUrl != null) {
            stmt.bindString(31, staticUrl);
        }
 
        String thumbnailStaticUrl = entity.getThumbnailStaticUrl();
        if (thumbnailStaticUrl != null) {
            stmt.bindString(32, thumbnailStaticUrl);
        }
 
        String colorsJson = entity.getColorsJson();
        if (colorsJson != null) {
            stmt.bindString(33, colorsJson);
        }
 
        String sizesJson = entity.getSizesJson();
        if (sizesJson != null) {
            stmt.bindString(34, sizesJson);
        }
 
        String colorUrl = entity.getColorUrl();
        if (colorUrl != null) {
            stmt.bindString(35, colorUrl);
        }
 
        String colorThumbnailUrl = entity.getColorThumbnailUrl();
        if (colorThumbnailUrl != null) {
            stmt.bindString(36, colorThumbnailUrl);
        }
 
        String sku = entity.getSku();
        if (sku != null) {
            // Index 37 is the last placeholder, so the statement used here needs 37 parameters in
            // column order.
            stmt.bindString(37, sku);
        }
    }

    /**
     * Binds exactly as the SQLiteStatement overload does, but through greenDAO's DatabaseStatement
     * interface. The two must change together, or stored rows would differ depending on which
     * statement type is in use.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CartDetail entity) {
        stmt.clearBindings();
 
        Long ID = entity.getID();
        if (ID != null) {
            // longValue unboxes explicitly, where the other overload relies on auto-unboxing; the
            // result is the same.
            stmt.bindLong(1, ID.longValue());
        }
        stmt.bindLong(2, entity.getSid());
        stmt.bindLong(3, entity.getAppUserId());
        stmt.bindLong(4, entity.getAppMallStoreId());
 
        String currencyType = entity.getCurrencyType();
        if (currencyType != null) {
            stmt.bindString(5, currencyType);
        }
        stmt.bindLong(6, entity.getProductId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(7, color);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(8, size);
        }
        stmt.bindDouble(9, entity.getNumber());
        stmt.bindDouble(10, entity.getPackingNumber());
        stmt.bindDouble(11, entity.getBasePrice());
        stmt.bindDouble(12, entity.getSoPrice());
        stmt.bindDouble(13, entity.getDiscount());
        stmt.bindDouble(14, entity.getTotalPrice());
 
        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(15, memo);
        }
        stmt.bindLong(16, entity.getDeleted() ? 1L: 0L);
        stmt.bindDouble(17, entity.getBoxNumber());
        stmt.bindDouble(18, entity.getBigBagNumber());
        stmt.bindDouble(19, entity.getBagNumber());
        stmt.bindDouble(20, entity.getUnitNumber());
        stmt.bindDouble(21, entity.getPackingBox());
        stmt.bindDouble(22, entity.getPackingBigBag());
        stmt.bindDouble(23, entity.getPackingBag());
        stmt.bindLong(24, entity.getDecimals());
 
        String currency = entity.getCurrency();
        if (currency != null) {
            stmt.bindString(25, currency);
        }
        stmt.bindLong(26, entity.getCurrencyId());
 
        String bgColor = entity.getBgColor();
        if (bgColor != null) {
            stmt.bindString(27, bgColor);
        }
 
        String title1 = entity.getTitle1();
        if (title1 != null) {
            stmt.bindString(28, title1);
        }
 
        String title2 = entity.getTitle2();
        if (title2 != null) {
            stmt.bindString(29, title2);
        }
 
        String productNumber = entity.getProductNumber();
        if (productNumber != null) {
            stmt.bindString(30, productNumber);
        }
 
        String staticUrl = entity.getStaticUrl();
        if (staticUrl != null) {
            stmt.bindString(31, staticUrl);
        }
 
        String thumbnailStaticUrl = entity.getThumbnailStaticUrl();
        if (thumbnailStaticUrl != null) {
            stmt.bindString(32, thumbnailStaticUrl);
        }
 
        String colorsJson = entity.getColorsJson();
        if (colorsJson != null) {
            stmt.bindString(33, colorsJson);
        }
 
        String sizesJson = entity.getSizesJson();
        if (sizesJson != null) {
            stmt.bindString(34, sizesJson);
        }
 
        String colorUrl = entity.getColorUrl();
        if (colorUrl != null) {
            stmt.bindString(35, colorUrl);
        }
 
        String colorThumbnailUrl = entity.getColorThumbnailUrl();
        if (colorThumbnailUrl != null) {
            stmt.bindString(36, colorThumbnailUrl);
        }
 
        String sku = entity.getSku();
        if (sku != null) {
            stmt.bindString(37, sku);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column and returns null when it is NULL, so callers can tell a row
        // without a key from one with id 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CartDetail readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its all-fields constructor, whose parameter order must match
        // column order. offset lets this table's columns start partway through a row: with offset
        // 5, sku comes from cursor index 41. ID and String columns are checked with isNull;
        // primitive columns are read directly because they are NOT NULL. deleted is true for any
        // nonzero stored value.
        CartDetail entity = new CartDetail(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
            cursor.getLong(offset + 1), // sid
            cursor.getLong(offset + 2), // appUserId
            cursor.getLong(offset + 3), // appMallStoreId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currencyType
            cursor.getLong(offset + 5), // productId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // color
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // size
            cursor.getDouble(offset + 8), // number
            cursor.getDouble(offset + 9), // packingNumber
            cursor.getDouble(offset + 10), // basePrice
            cursor.getDouble(offset + 11), // soPrice
            cursor.getDouble(offset + 12), // discount
            cursor.getDouble(offset + 13), // totalPrice
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // memo
            cursor.getShort(offset + 15) != 0, // deleted
            cursor.getDouble(offset + 16), // boxNumber
            cursor.getDouble(offset + 17), // bigBagNumber
            cursor.getDouble(offset + 18), // bagNumber
            cursor.getDouble(offset + 19), // unitNumber
            cursor.getDouble(offset + 20), // packingBox
            cursor.getDouble(offset + 21), // packingBigBag
            cursor.getDouble(offset + 22), // packingBag
            cursor.getInt(offset + 23), // decimals
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // currency
            cursor.getInt(offset + 25), // currencyId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // bgColor
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // title1
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // title2
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // productNumber
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // staticUrl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // thumbnailStaticUrl
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // colorsJson
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // sizesJson
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // colorUrl
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // colorThumbnailUrl
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36) // sku
        );
        // The cursor's position is left where it was; the caller moves between rows.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CartDetail entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets as the
        // constructor form; keep the two methods in step.
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSid(cursor.getLong(offset + 1));
        entity.setAppUserId(cursor.getLong(offset + 2));
        entity.setAppMallStoreId(cursor.getLong(offset + 3));
        entity.setCurrencyType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductId(cursor.getLong(offset + 5));
        entity.setColor(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSize(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNumber(cursor.getDouble(offset + 8));
        entity.setPackingNumber(cursor.getDouble(offset + 9));
        entity.setBasePrice(cursor.getDouble(offset + 10));
        entity.setSoPrice(cursor.getDouble(offset + 11));
        entity.setDiscount(cursor.getDouble(offset + 12));
        entity.setTotalPrice(cursor.getDouble(offset + 13));
        entity.setMemo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setDeleted(cursor.getShort(offset + 15) != 0);
        entity.setBoxNumber(cursor.getDouble(offset + 16));
        entity.setBigBagNumber(cursor.getDouble(offset + 17));
        entity.setBagNumber(cursor.getDouble(offset + 18));
        entity.setUnitNumber(cursor.getDouble(offset + 19));
        entity.setPackingBox(cursor.getDouble(offset + 20));
        entity.setPackingBigBag(cursor.getDouble(offset + 21));
        entity.setPackingBag(cursor.getDouble(offset + 22));
        // DECIMALS and CURRENCY_ID are read with getInt, narrowing the INTEGER column back to the
        // int the entity holds.
        entity.setDecimals(cursor.getInt(offset + 23));
        entity.setCurrency(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCurrencyId(cursor.getInt(offset + 25));
        entity.setBgColor(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTitle1(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTitle2(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setProductNumber(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setStaticUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setThumbnailStaticUrl(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setColorsJson(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSizesJson(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setColorUrl(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setColorThumbnailUrl(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        // sku at offset + 36 is the last column read, so the row must have at least offset + 37
        // columns.
        entity.setSku(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CartDetail entity, long rowId) {
        // Copies the row id of the insert into the entity; for an INTEGER PRIMARY KEY the row id
        // is the _id value, so later updates and deletes can find this row by key. For example,
        // the first insert into an empty table gives rowId 1, and ID becomes 1.
        entity.setID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CartDetail entity) {
        // Null-safe: a null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(CartDetail entity) {
        // Unlike getKey, this dereferences the entity, so the caller must pass a non-null one. It
        // returns true once an ID is set, for example by updateKeyAfterInsert or readEntity.
        return entity.getID() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that rows of this table may be changed after insert.
        return true;
    }
    
}

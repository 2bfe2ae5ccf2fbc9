/*
 * Maps PurchaseOrderDetail objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a nullable Long row id. createTable and dropTable manage the table. The two bindValues
 * methods copy an entity's fields into a prepared statement's 1-based parameters for writes. The
 * readEntity and readKey methods copy a cursor row back, starting at a 0-based column offset, and
 * after an insert the base class calls updateKeyAfterInsert so the entity carries its new row id.
 * The Properties ordinals, the column order in the CREATE statement, the bind indices and the
 * cursor offsets all follow one sequence, so a column added or moved must change in every one of
 * them.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.purchase.PurchaseOrderDetail;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * The key type is the boxed Long so that a null id can mark an entity that has not been stored
 * yet; getKey, hasKey and readKey all return or test that Long.
 */
public class PurchaseOrderDetailDao extends AbstractDao<PurchaseOrderDetail, Long> {

    /**
     * Holds the same table name that the SQL strings in createTable and dropTable spell out
     * literally, so renaming the table means changing all three.
     */
    public static final String TABLENAME = "PURCHASE_ORDER_DETAIL";

    /**
     * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
     * Queries built from these refer to columns by name, while the ordinal fixes the position used
     * for binding and reading; for example Color has ordinal 7, is bound as parameter 8 and is
     * read at cursor column offset + 7.
     */
    public static class Properties {

        /**
         * Only _id is flagged as primary key and only it uses a boxed type, so it alone may be
         * null on an entity held in memory.
         */
        public static final Property _id = new Property(0, Long.class, "_id", true, "_id");
        public static final Property DetailId = new Property(1, long.class, "detailId", false, "DETAIL_ID");
        public static final Property PurchaseOrderId = new Property(2, long.class, "purchaseOrderId", false, "PURCHASE_ORDER_ID");
        public static final Property PoId = new Property(3, String.class, "poId", false, "PO_ID");
        /**
         * Primitive-typed properties such as this double match NOT NULL columns in createTable,
         * while String properties match TEXT columns that accept NULL.
         */
        public static final Property PoPrice = new Property(4, double.class, "poPrice", false, "PO_PRICE");
        public static final Property ProductNumber = new Property(5, String.class, "productNumber", false, "PRODUCT_NUMBER");
        public static final Property ProductId = new Property(6, long.class, "productId", false, "PRODUCT_ID");
        public static final Property Color = new Property(7, String.class, "color", false, "COLOR");
        public static final Property Size = new Property(8, String.class, "size", false, "SIZE");
        public static final Property WarehouseId = new Property(9, long.class, "warehouseId", false, "WAREHOUSE_ID");
        public static final Property WarehouseZone = new Property(10, String.class, "warehouseZone", false, "WAREHOUSE_ZONE");
        public static final Property BoxNumber = new Property(11, double.class, "boxNumber", false, "BOX_NUMBER");
        public static final Property BigBagNumber = new Property(12, double.class, "bigBagNumber", false, "BIG_BAG_NUMBER");
        public static final Property BagNumber = new Property(13, double.class, "bagNumber", false, "BAG_NUMBER");
        public static final Property UnitNumber = new Property(14, double.class, "unitNumber", false, "UNIT_NUMBER");
        public static final Property Number = new Property(15, double.class, "number", false, "NUMBER");
        public static final Property RecvNumber = new Property(16, double.class, "recvNumber", false, "RECV_NUMBER");
        public static final Property TotalPrice = new Property(17, double.class, "totalPrice", false, "TOTAL_PRICE");
        public static final Property StockStatus = new Property(18, String.class, "stockStatus", false, "STOCK_STATUS");
        public static final Property Barcode1 = new Property(19, String.class, "barcode1", false, "BARCODE1");
        public static final Property GuiGeType = new Property(20, int.class, "guiGeType", false, "GUI_GE_TYPE");
        public static final Property GuiGeName = new Property(21, String.class, "guiGeName", false, "GUI_GE_NAME");
        public static final Property GuiGeCode = new Property(22, String.class, "guiGeCode", false, "GUI_GE_CODE");
        public static final Property PackingBigBag = new Property(23, double.class, "packingBigBag", false, "PACKING_BIG_BAG");
        public static final Property PackingBox = new Property(24, double.class, "packingBox", false, "PACKING_BOX");
        public static final Property PackingBag = new Property(25, double.class, "packingBag", false, "PACKING_BAG");
        public static final Property ScanNumber = new Property(26, double.class, "scanNumber", false, "SCAN_NUMBER");
        public static final Property LastUpdateTime = new Property(27, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
        public static final Property CostPrice = new Property(28, double.class, "costPrice", false, "COST_PRICE");
        public static final Property UnitPrice = new Property(29, double.class, "unitPrice", false, "UNIT_PRICE");
        public static final Property ProductJson = new Property(30, String.class, "productJson", false, "PRODUCT_JSON");
    }


    public PurchaseOrderDetailDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument constructor but also hands the DaoSession to AbstractDao.
     */
    public PurchaseOrderDetailDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS
        // "PURCHASE_ORDER_DETAIL", so running it on a database that already has the table does
        // nothing; with false an existing table makes execSQL raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite picks the id when the bound
        // value is NULL and does not reuse ids of deleted rows. Every numeric column is NOT NULL,
        // which is why the read methods fetch them without isNull checks, while every TEXT column
        // may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PURCHASE_ORDER_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DETAIL_ID\" INTEGER NOT NULL ," + // 1: detailId
                "\"PURCHASE_ORDER_ID\" INTEGER NOT NULL ," + // 2: purchaseOrderId
                "\"PO_ID\" TEXT," + // 3: poId
                "\"PO_PRICE\" REAL NOT NULL ," + // 4: poPrice
                "\"PRODUCT_NUMBER\" TEXT," + // 5: productNumber
                "\"PRODUCT_ID\" INTEGER NOT NULL ," + // 6: productId
                "\"COLOR\" TEXT," + // 7: color
                "\"SIZE\" TEXT," + // 8: size
                "\"WAREHOUSE_ID\" INTEGER NOT NULL ," + // 9: warehouseId
                "\"WAREHOUSE_ZONE\" TEXT," + // 10: warehouseZone
                "\"BOX_NUMBER\" REAL NOT NULL ," + // 11: boxNumber
                "\"BIG_BAG_NUMBER\" REAL NOT NULL ," + // 12: bigBagNumber
                "\"BAG_NUMBER\" REAL NOT NULL ," + // 13: bagNumber
                "\"UNIT_NUMBER\" REAL NOT NULL ," + // 14: unitNumber
                "\"NUMBER\" REAL NOT NULL ," + // 15: number
                "\"RECV_NUMBER\" REAL NOT NULL ," + // 16: recvNumber
                "\"TOTAL_PRICE\" REAL NOT NULL ," + // 17: totalPrice
                "\"STOCK_STATUS\" TEXT," + // 18: stockStatus
                "\"BARCODE1\" TEXT," + // 19: barcode1
                "\"GUI_GE_TYPE\" INTEGER NOT NULL ," + // 20: guiGeType
                "\"GUI_GE_NAME\" TEXT," + // 21: guiGeName
                "\"GUI_GE_CODE\" TEXT," + // 22: guiGeCode
                "\"PACKING_BIG_BAG\" REAL NOT NULL ," + // 23: packingBigBag
                "\"PACKING_BOX\" REAL NOT NULL ," + // 24: packingBox
                "\"PACKING_BAG\" REAL NOT NULL ," + // 25: packingBag
                "\"SCAN_NUMBER\" REAL NOT NULL ," + // 26: scanNumber
                "\"LAST_UPDATE_TIME\" TEXT," + // 27: lastUpdateTime
                "\"COST_PRICE\" REAL NOT NULL ," + // 28: costPrice
                "\"UNIT_PRICE\" REAL NOT NULL ," + // 29: unitPrice
                "\"PRODUCT_JSON\" TEXT);"); // 30: productJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes execSQL raise an error; with
        // true the call is a no-op in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PURCHASE_ORDER_DETAIL\"";
        db.execSQL(sql);
    }

    /**
     * Fills statement parameters 1 to 31, each being its Property ordinal plus one because SQLite
     * parameters are 1-based. This overload takes Android's SQLiteStatement and the next one takes
     * greenDAO's DatabaseStatement; their bodies are identical, and any column change must be made
     * in both.
     */
    @Override
	protected final void bindValues(SQLiteStatement stmt, PurchaseOrderDetail entity) {
        // Resets every parameter to NULL first, because null fields below are skipped rather than
        // bound and would otherwise keep the value a reused statement held for the previous
        // entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value on
        // insert; a set id is written as given.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // Values from primitive getters cannot be null, so they are bound unconditionally,
        // matching the NOT NULL columns.
        stmt.bindLong(2, entity.getDetailId());
        stmt.bindLong(3, entity.getPurchaseOrderId());
 
        String poId = entity.getPoId();
        if (poId != null) {
            stmt.bindString(4, poId);
        }
        stmt.bindDouble(5, entity.getPoPrice());
 
        // Example: productNumber has ordinal 5, so it binds to parameter 6; when it is null that
        // parameter stays NULL from clearBindings.
        String productNumber = entity.getProductNumber();
        if (productNumber != null) {
            stmt.bindString(6, productNumber);
        }
        stmt.bindLong(7, entity.getProductId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(8, color);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(9, size);
        }
        stmt.bindLong(10, entity.getWarehouseId());
 
        String warehouseZone = entity.getWarehouseZone();
        if (warehouseZone != null) {
            stmt.bindString(11, warehouseZone);
        }
        // These seven double fields, ordinals 11 to 17, go to parameters 12 to 18 and are stored
        // in REAL columns.
        stmt.bindDouble(12, entity.getBoxNumber());
        stmt.bindDouble(13, entity.getBigBagNumber());
        stmt.bindDouble(14, entity.getBagNumber());
        stmt.bindDouble(15, entity.getUnitNumber());
        stmt.bindDouble(16, entity.getNumber());
        stmt.bindDouble(17, entity.getRecvNumber());
        stmt.bindDouble(18, entity.getTotalPrice());
 
        String stockStatus = entity.getStockStatus();
        if (stockStatus != null) {
            stmt.bindString(19, stockStatus);
        }
 
        String barcode1 = entity.getBarcode1();
        if (barcode1 != null) {
            stmt.bindString(20, barcode1);
        }
        // guiGeType is an int in the entity and is widened to long to fill the INTEGER column.
        stmt.bindLong(21, entity.getGuiGeType());
 
        String guiGeName = entity.getGuiGeName();
        if (guiGeName != null) {
            stmt.bindString(22, guiGeName);
        }
 
        String guiGeCode = entity.getGuiGeCode();
        if (guiGeCode != null) {
            stmt.bindString(23, guiGeCode);
        }
        stmt.bindDouble(24, entity.getPackingBigBag());
        stmt.bindDouble(25, entity.getPackingBox());
        stmt.bindDouble(26, entity.getPackingBag());
        stmt.bindDouble(27, entity.getScanNumber());
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(28, lastUpdateTime);
        }
        stmt.bindDouble(29, entity.getCostPrice());
        stmt.bindDouble(30, entity.getUnitPrice());
 
        // productJson is ordinal 30, the last column, which makes 31 the highest parameter index
        // this method uses.
        String productJson = entity.getProductJson();
        if (productJson != null) {
            stmt.bindString(31, productJson);
        }
    }

    /**
     * Mirrors the SQLiteStatement overload through greenDAO's statement interface, including the
     * clearBindings step and the skipped null fields.
     */
    @Override
	protected final void bindValues(DatabaseStatement stmt, PurchaseOrderDetail entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getDetailId());
        stmt.bindLong(3, entity.getPurchaseOrderId());
 
        String poId = entity.getPoId();
        if (poId != null) {
            stmt.bindString(4, poId);
        }
        stmt.bindDouble(5, entity.getPoPrice());
 
        String productNumber = entity.getProductNumber();
        if (productNumber != null) {
            stmt.bindString(6, productNumber);
        }
        stmt.bindLong(7, entity.getProductId());
 
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(8, color);
        }
 
        String size = entity.getSize();
        if (size != null) {
            stmt.bindString(9, size);
        }
        stmt.bindLong(10, entity.getWarehouseId());
 
        String warehouseZone = entity.getWarehouseZone();
        if (warehouseZone != null) {
            stmt.bindString(11, warehouseZone);
        }
        stmt.bindDouble(12, entity.getBoxNumber());
        stmt.bindDouble(13, entity.getBigBagNumber());
        stmt.bindDouble(14, entity.getBagNumber());
        stmt.bindDouble(15, entity.getUnitNumber());
        stmt.bindDouble(16, entity.getNumber());
        stmt.bindDouble(17, entity.getRecvNumber());
        stmt.bindDouble(18, entity.getTotalPrice());
 
        String stockStatus = entity.getStockStatus();
        if (stockStatus != null) {
            stmt.bindString(19, stockStatus);
        }
 
        String barcode1 = entity.getBarcode1();
        if (barcode1 != null) {
            stmt.bindString(20, barcode1);
        }
        stmt.bindLong(21, entity.getGuiGeType());
 
        String guiGeName = entity.getGuiGeName();
        if (guiGeName != null) {
            stmt.bindString(22, guiGeName);
        }
 
        String guiGeCode = entity.getGuiGeCode();
        if (guiGeCode != null) {
            stmt.bindString(23, guiGeCode);
        }
        stmt.bindDouble(24, entity.getPackingBigBag());
        stmt.bindDouble(25, entity.getPackingBox());
        stmt.bindDouble(26, entity.getPackingBag());
        stmt.bindDouble(27, entity.getScanNumber());
 
        String lastUpdateTime = entity.getLastUpdateTime();
        if (lastUpdateTime != null) {
            stmt.bindString(28, lastUpdateTime);
        }
        stmt.bindDouble(29, entity.getCostPrice());
        stmt.bindDouble(30, entity.getUnitPrice());
 
        String productJson = entity.getProductJson();
        if (productJson != null) {
            stmt.bindString(31, productJson);
        }
    }

    /**
     * Called by the base class after an insert with SQLite's row id. Since _id is declared INTEGER
     * PRIMARY KEY, that row id is the _id value, so storing it keeps the entity matched to its
     * row; a new entity with a null id inserted as row 42 gets set_id(42), and 42 is returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(PurchaseOrderDetail entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * A null entity yields a null key instead of an exception.
     */
    @Override
    public Long getKey(PurchaseOrderDetail entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * True once the entity has an id, whether the caller set it or updateKeyAfterInsert wrote it
     * back after an insert.
     */
    @Override
    public boolean hasKey(PurchaseOrderDetail entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true allows greenDAO to refill an existing instance through the three-argument
     * readEntity, as when refreshing it, instead of only building new instances.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new entity through the all-fields constructor, whose argument order must match the
     * ordinals. The offset is the cursor index of this table's first column: with offset 0 poId is
     * read from column 3, and with offset 10, where another table's ten columns come first, from
     * column 13.
     */
    @Override
    public PurchaseOrderDetail readEntity(Cursor cursor, int offset) {
        // Only _id and the TEXT columns are checked with isNull, so a NULL id comes back as a Java
        // null rather than a number; the NOT NULL numeric columns are read directly.
        PurchaseOrderDetail entity = new PurchaseOrderDetail(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.getLong(offset + 1), // detailId
            cursor.getLong(offset + 2), // purchaseOrderId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // poId
            cursor.getDouble(offset + 4), // poPrice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productNumber
            cursor.getLong(offset + 6), // productId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // color
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // size
            cursor.getLong(offset + 9), // warehouseId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // warehouseZone
            cursor.getDouble(offset + 11), // boxNumber
            cursor.getDouble(offset + 12), // bigBagNumber
            cursor.getDouble(offset + 13), // bagNumber
            cursor.getDouble(offset + 14), // unitNumber
            cursor.getDouble(offset + 15), // number
            cursor.getDouble(offset + 16), // recvNumber
            cursor.getDouble(offset + 17), // totalPrice
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // stockStatus
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // barcode1
            cursor.getInt(offset + 20), // guiGeType
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // guiGeName
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // guiGeCode
            cursor.getDouble(offset + 23), // packingBigBag
            cursor.getDouble(offset + 24), // packingBox
            cursor.getDouble(offset + 25), // packingBag
            cursor.getDouble(offset + 26), // scanNumber
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // lastUpdateTime
            cursor.getDouble(offset + 28), // costPrice
            cursor.getDouble(offset + 29), // unitPrice
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // productJson
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance, including the id, from the same offsets the
     * constructor version uses, so the instance ends up matching a freshly read one.
     */
    @Override
    public void readEntity(Cursor cursor, PurchaseOrderDetail entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDetailId(cursor.getLong(offset + 1));
        entity.setPurchaseOrderId(cursor.getLong(offset + 2));
        entity.setPoId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPoPrice(cursor.getDouble(offset + 4));
        entity.setProductNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProductId(cursor.getLong(offset + 6));
        entity.setColor(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSize(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWarehouseId(cursor.getLong(offset + 9));
        entity.setWarehouseZone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBoxNumber(cursor.getDouble(offset + 11));
        entity.setBigBagNumber(cursor.getDouble(offset + 12));
        entity.setBagNumber(cursor.getDouble(offset + 13));
        entity.setUnitNumber(cursor.getDouble(offset + 14));
        entity.setNumber(cursor.getDouble(offset + 15));
        entity.setRecvNumber(cursor.getDouble(offset + 16));
        entity.setTotalPrice(cursor.getDouble(offset + 17));
        entity.setStockStatus(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBarcode1(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setGuiGeType(cursor.getInt(offset + 20));
        entity.setGuiGeName(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setGuiGeCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPackingBigBag(cursor.getDouble(offset + 23));
        entity.setPackingBox(cursor.getDouble(offset + 24));
        entity.setPackingBag(cursor.getDouble(offset + 25));
        entity.setScanNumber(cursor.getDouble(offset + 26));
        entity.setLastUpdateTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setCostPrice(cursor.getDouble(offset + 28));
        entity.setUnitPrice(cursor.getDouble(offset + 29));
        entity.setProductJson(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
     }
    
    /**
     * Reads only the id at offset + 0, the position of _id as ordinal 0, and gives null when that
     * column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
}

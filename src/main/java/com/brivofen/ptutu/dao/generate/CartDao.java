/*
 * Maps Cart objects to rows of the SQLite table "CART" through greenDAO's AbstractDao base class.
 * Each column has a fixed ordinal, declared in Properties. The same ordinal fixes its place in the
 * CREATE TABLE text, its bind index (ordinal plus one) in bindValues, and its cursor column
 * (offset plus ordinal) in readEntity. The base class calls bindValues to write a row, readEntity
 * to build or refill an object, and updateKeyAfterInsert to copy the new row id back into the
 * object. Adding, removing or reordering a column means changing every one of these places in the
 * same order.
 */
package com.brivofen.ptutu.dao.generate;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.brivofen.api.bean.order.Cart;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * Keys are boxed Long so that a Cart with a null ID can be told apart from one that already has a
 * row.
 */
public class CartDao extends AbstractDao<Cart, Long> {

	/**
	 * createTable and dropTable spell the table name in their own string literals, so renaming the
	 * table means editing those literals as well as this constant.
	 */
	public static final String TABLENAME = "CART";

	/**
	 * In each Property, the first argument is the column ordinal, the boolean marks the primary
	 * key, and the last argument is the SQL column name; only ID is marked as the key.
	 */
	public static class Properties {
		/**
		 * Ordinal 0 maps to the "_id" column; it is the only Long here, so it is the only field
		 * whose value can be null.
		 */
		public final static Property ID = new Property(0, Long.class, "ID", true, "_id");
		public final static Property AppMallStoreId = new Property(1, long.class, "appMallStoreId", false, "APP_MALL_STORE_ID");
		public final static Property AppUserId = new Property(2, long.class, "appUserId", false, "APP_USER_ID");
		public final static Property CurrencyId = new Property(3, long.class, "currencyId", false, "CURRENCY_ID");
		public final static Property CurrencyName = new Property(4, String.class, "currencyName", false, "CURRENCY_NAME");
		public final static Property CurrencyCode = new Property(5, String.class, "currencyCode", false, "CURRENCY_CODE");
		public final static Property CurrencyDecimals = new Property(6, int.class, "currencyDecimals", false, "CURRENCY_DECIMALS");
		public final static Property DefaultSalePackageUnit = new Property(7, String.class, "defaultSalePackageUnit", false, "DEFAULT_SALE_PACKAGE_UNIT");
		public final static Property StoreName = new Property(8, String.class, "storeName", false, "STORE_NAME");
		public final static Property StoreLogoUrl = new Property(9, String.class, "storeLogoUrl", false, "STORE_LOGO_URL");
		public final static Property StoreUrl = new Property(10, String.class, "storeUrl", false, "STORE_URL");
		public final static Property Total = new Property(11, int.class, "total", false, "TOTAL");
		public final static Property SumNumber = new Property(12, double.class, "sumNumber", false, "SUM_NUMBER");
		public final static Property SumPackingNumber = new Property(13, double.class, "sumPackingNumber", false, "SUM_PACKING_NUMBER");
		public final static Property SumTotalPrice = new Property(14, double.class, "sumTotalPrice", false, "SUM_TOTAL_PRICE");
		public final static Property CurrencyType = new Property(15, String.class, "currencyType", false, "CURRENCY_TYPE");
		public final static Property ExpireTime = new Property(16, String.class, "expireTime", false, "EXPIRE_TIME");
		public final static Property LastUpdateTime = new Property(17, String.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
		public final static Property DownloadTime = new Property(18, String.class, "downloadTime", false, "DOWNLOAD_TIME");
		public final static Property UploadTime = new Property(19, String.class, "uploadTime", false, "UPLOAD_TIME");
		/**
		 * Booleans are held in INTEGER columns as 1 or 0.
		 */
		public final static Property Flag = new Property(20, boolean.class, "flag", false, "FLAG");
		public final static Property IsSyncDetails = new Property(21, boolean.class, "isSyncDetails", false, "IS_SYNC_DETAILS");
		public final static Property StoreVatRate = new Property(22, double.class, "storeVatRate", false, "STORE_VAT_RATE");
	}

	public CartDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	/**
	 * The session is passed to the base class, which the constructor above does without.
	 */
	public CartDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/** Creates the underlying database table. */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// The trailing space keeps the joined text valid; with true it reads CREATE TABLE IF NOT
		// EXISTS "CART" (...), and with false the call fails if the table already exists.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// Primitive fields get NOT NULL columns and String fields get nullable TEXT columns, which
		// is why only the String fields and ID are null-checked when binding and reading.
		db.execSQL("CREATE TABLE " + constraint + "\"CART\" (" +
				"\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ID
				"\"APP_MALL_STORE_ID\" INTEGER NOT NULL ," + // 1: appMallStoreId
				"\"APP_USER_ID\" INTEGER NOT NULL ," + // 2: appUserId
				"\"CURRENCY_ID\" INTEGER NOT NULL ," + // 3: currencyId
				"\"CURRENCY_NAME\" TEXT," + // 4: currencyName
				"\"CURRENCY_CODE\" TEXT," + // 5: currencyCode
				"\"CURRENCY_DECIMALS\" INTEGER NOT NULL ," + // 6: currencyDecimals
				"\"DEFAULT_SALE_PACKAGE_UNIT\" TEXT," + // 7: defaultSalePackageUnit
				"\"STORE_NAME\" TEXT," + // 8: storeName
				"\"STORE_LOGO_URL\" TEXT," + // 9: storeLogoUrl
				"\"STORE_URL\" TEXT," + // 10: storeUrl
				"\"TOTAL\" INTEGER NOT NULL ," + // 11: total
				"\"SUM_NUMBER\" REAL NOT NULL ," + // 12: sumNumber
				"\"SUM_PACKING_NUMBER\" REAL NOT NULL ," + // 13: sumPackingNumber
				"\"SUM_TOTAL_PRICE\" REAL NOT NULL ," + // 14: sumTotalPrice
				"\"CURRENCY_TYPE\" TEXT," + // 15: currencyType
				"\"EXPIRE_TIME\" TEXT," + // 16: expireTime
				"\"LAST_UPDATE_TIME\" TEXT," + // 17: lastUpdateTime
				"\"DOWNLOAD_TIME\" TEXT," + // 18: downloadTime
				"\"UPLOAD_TIME\" TEXT," + // 19: uploadTime
				"\"FLAG\" INTEGER NOT NULL ," + // 20: flag
				"\"IS_SYNC_DETAILS\" INTEGER NOT NULL ," + // 21: isSyncDetails
				"\"STORE_VAT_RATE\" REAL NOT NULL );"); // 22: storeVatRate
	}

	/** Drops the underlying database table. */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		// With ifExists true the text is DROP TABLE IF EXISTS "CART"; with false, SQLite reports
		// an error when the table is absent.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CART\"";
		db.execSQL(sql);
	}

	@Override
	protected final void bindValues(SQLiteStatement stmt, Cart entity) {
		// Each null field below is skipped rather than bound, so this clear is what leaves that
		// slot NULL; without it, a reused statement would keep the value bound for the previous
		// entity.
		stmt.clearBindings();

		Long ID = entity.getID();
		// A null ID leaves parameter 1 as NULL, which lets the AUTOINCREMENT key pick the id on
		// insert.
		if (ID != null) {
			stmt.bindLong(1, ID);
		}
		// SQLite parameters start at 1, so each bind index is the Property ordinal plus one, for
		// example appMallStoreId at ordinal 1 binds to index 2.
		stmt.bindLong(2, entity.getAppMallStoreId());
		stmt.bindLong(3, entity.getAppUserId());
		stmt.bindLong(4, entity.getCurrencyId());

		String currencyName = entity.getCurrencyName();
		if (currencyName != null) {
			stmt.bindString(5, currencyName);
		}

		String currencyCode = entity.getCurrencyCode();
		if (currencyCode != null) {
			stmt.bindString(6, currencyCode);
		}
		// The int is widened to long; it is stored in an INTEGER column and read back with getInt.
		stmt.bindLong(7, entity.getCurrencyDecimals());

		String defaultSalePackageUnit = entity.getDefaultSalePackageUnit();
		if (defaultSalePackageUnit != null) {
			stmt.bindString(8, defaultSalePackageUnit);
		}

		String storeName = entity.getStoreName();
		if (storeName != null) {
			stmt.bindString(9, storeName);
		}

		String storeLogoUrl = entity.getStoreLogoUrl();
		if (storeLogoUrl != null) {
			stmt.bindString(10, storeLogoUrl);
		}

		String storeUrl = entity.getStoreUrl();
		if (storeUrl != null) {
			stmt.bindString(11, storeUrl);
		}
		stmt.bindLong(12, entity.getTotal());
		stmt.bindDouble(13, entity.getSumNumber());
		stmt.bindDouble(14, entity.getSumPackingNumber());
		stmt.bindDouble(15, entity.getSumTotalPrice());

		String currencyType = entity.getCurrencyType();
		if (currencyType != null) {
			stmt.bindString(16, currencyType);
		}

		String expireTime = entity.getExpireTime();
		if (expireTime != null) {
			stmt.bindString(17, expireTime);
		}

		String lastUpdateTime = entity.getLastUpdateTime();
		if (lastUpdateTime != null) {
			stmt.bindString(18, lastUpdateTime);
		}

		String downloadTime = entity.getDownloadTime();
		if (downloadTime != null) {
			stmt.bindString(19, downloadTime);
		}

		String uploadTime = entity.getUploadTime();
		if (uploadTime != null) {
			stmt.bindString(20, uploadTime);
		}
		// True is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
		stmt.bindLong(21, entity.getFlag() ? 1L : 0L);
		stmt.bindLong(22, entity.getIsSyncDetails() ? 1L : 0L);
		stmt.bindDouble(23, entity.getStoreVatRate());
	}

	/**
	 * Same binding as the SQLiteStatement overload, but for greenDAO's DatabaseStatement wrapper;
	 * both overloads must keep identical indices and null handling.
	 */
	@Override
	protected final void bindValues(DatabaseStatement stmt, Cart entity) {
		stmt.clearBindings();

		Long ID = entity.getID();
		if (ID != null) {
			stmt.bindLong(1, ID.longValue());
		}
		stmt.bindLong(2, entity.getAppMallStoreId());
		stmt.bindLong(3, entity.getAppUserId());
		stmt.bindLong(4, entity.getCurrencyId());

		String currencyName = entity.getCurrencyName();
		if (currencyName != null) {
			stmt.bindString(5, currencyName);
		}

		String currencyCode = entity.getCurrencyCode();
		if (currencyCode != null) {
			stmt.bindString(6, currencyCode);
		}
		stmt.bindLong(7, entity.getCurrencyDecimals());

		String defaultSalePackageUnit = entity.getDefaultSalePackageUnit();
		if (defaultSalePackageUnit != null) {
			stmt.bindString(8, defaultSalePackageUnit);
		}

		String storeName = entity.getStoreName();
		if (storeName != null) {
			stmt.bindString(9, storeName);
		}

		String storeLogoUrl = entity.getStoreLogoUrl();
		if (storeLogoUrl != null) {
			stmt.bindString(10, storeLogoUrl);
		}

		String storeUrl = entity.getStoreUrl();
		if (storeUrl != null) {
			stmt.bindString(11, storeUrl);
		}
		stmt.bindLong(12, entity.getTotal());
		stmt.bindDouble(13, entity.getSumNumber());
		stmt.bindDouble(14, entity.getSumPackingNumber());
		stmt.bindDouble(15, entity.getSumTotalPrice());

		String currencyType = entity.getCurrencyType();
		if (currencyType != null) {
			stmt.bindString(16, currencyType);
		}

		String expireTime = entity.getExpireTime();
		if (expireTime != null) {
			stmt.bindString(17, expireTime);
		}

		String lastUpdateTime = entity.getLastUpdateTime();
		if (lastUpdateTime != null) {
			stmt.bindString(18, lastUpdateTime);
		}

		String downloadTime = entity.getDownloadTime();
		if (downloadTime != null) {
			stmt.bindString(19, downloadTime);
		}

		String uploadTime = entity.getUploadTime();
		if (uploadTime != null) {
			stmt.bindString(20, uploadTime);
		}
		stmt.bindLong(21, entity.getFlag() ? 1L : 0L);
		stmt.bindLong(22, entity.getIsSyncDetails() ? 1L : 0L);
		stmt.bindDouble(23, entity.getStoreVatRate());
	}

	@Override
	public Long readKey(Cursor cursor, int offset) {
		// The offset is where this entity's columns begin in the cursor, so the key sits at offset
		// plus 0; a NULL column gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	@Override
	public Cart readEntity(Cursor cursor, int offset) {
		// Arguments go to the Cart constructor by position in ordinal order; a String column is
		// checked with isNull first so NULL becomes null, while NOT NULL columns are read
		// directly.
		Cart entity = new Cart(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ID
				cursor.getLong(offset + 1), // appMallStoreId
				cursor.getLong(offset + 2), // appUserId
				cursor.getLong(offset + 3), // currencyId
				cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // currencyName
				cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // currencyCode
				cursor.getInt(offset + 6), // currencyDecimals
				cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // defaultSalePackageUnit
				cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // storeName
				cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // storeLogoUrl
				cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // storeUrl
				cursor.getInt(offset + 11), // total
				cursor.getDouble(offset + 12), // sumNumber
				cursor.getDouble(offset + 13), // sumPackingNumber
				cursor.getDouble(offset + 14), // sumTotalPrice
				cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // currencyType
				cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // expireTime
				cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // lastUpdateTime
				cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // downloadTime
				cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // uploadTime
				cursor.getShort(offset + 20) != 0, // flag
				cursor.getShort(offset + 21) != 0, // isSyncDetails
				cursor.getDouble(offset + 22) // storeVatRate
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, Cart entity, int offset) {
		entity.setID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setAppMallStoreId(cursor.getLong(offset + 1));
		entity.setAppUserId(cursor.getLong(offset + 2));
		entity.setCurrencyId(cursor.getLong(offset + 3));
		entity.setCurrencyName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setCurrencyCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setCurrencyDecimals(cursor.getInt(offset + 6));
		entity.setDefaultSalePackageUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setStoreName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
		entity.setStoreLogoUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
		entity.setStoreUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
		entity.setTotal(cursor.getInt(offset + 11));
		entity.setSumNumber(cursor.getDouble(offset + 12));
		entity.setSumPackingNumber(cursor.getDouble(offset + 13));
		entity.setSumTotalPrice(cursor.getDouble(offset + 14));
		entity.setCurrencyType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
		entity.setExpireTime(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
		entity.setLastUpdateTime(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
		entity.setDownloadTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
		entity.setUploadTime(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
		// A column read with getShort and compared with zero gives true for any nonzero stored
		// value, not only for 1.
		entity.setFlag(cursor.getShort(offset + 20) != 0);
		entity.setIsSyncDetails(cursor.getShort(offset + 21) != 0);
		entity.setStoreVatRate(cursor.getDouble(offset + 22));
	}

	@Override
	protected final Long updateKeyAfterInsert(Cart entity, long rowId) {
		entity.setID(rowId);
		return rowId;
	}

	@Override
	public Long getKey(Cart entity) {
		if (entity != null) {
			return entity.getID();
		} else {
			return null;
		}
	}

	@Override
	public boolean hasKey(Cart entity) {
		return entity.getID() != null;
	}

	@Override
	protected final boolean isEntityUpdateable() {
		return true;
	}

}

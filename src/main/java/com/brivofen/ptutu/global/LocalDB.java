/*
 * Lazily creates one LocalDB that switches LitePal to an externally stored database, APP_STORE.db
 * at version 2, mapping Category and Product; useDefDB switches back to that database later.
 */
package com.brivofen.ptutu.global;

import com.brivofen.api.bean.store.Category;
import com.brivofen.api.bean.store.Product;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class LocalDB {

    // 数据库版本
    public static final int DB_VERSION = 2;

    // Default database.

    public static final String DEF_DB_NAME = KFTConst.PKV_APP_STORE + ".db";

    public static final String EXTERNAL = "external";

    /**
     * volatile makes the double-checked lock publish a fully set-up instance.
     */
    private static volatile LocalDB _db;

    private LocalDB() {
    }

    public static LocalDB getInstance() {
        if (_db == null) {
            synchronized (LocalDB.class) {
                if (_db == null) {
                    // The instance is assigned only after useDB succeeds, so a failed switch
                    // leaves _db null and the next call retries.
                    LocalDB db = new LocalDB();
                    db.useDB(DEF_DB_NAME);
                    _db = db;
                }
            }
        }

        return _db;
    }

    private synchronized void useDB(String dbName) {
        try {
            LitePalDB lpDB = new LitePalDB(dbName, DB_VERSION);
            lpDB.setExternalStorage(true);
            lpDB.setStorage(EXTERNAL);

            lpDB.addClassName(Category.class.getName());
            lpDB.addClassName(Product.class.getName());

            // Any exception is passed on to the caller.
            LitePal.use(lpDB);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to use database " + dbName, e);
        }
    }

    public void useDefDB() {
        useDB(DEF_DB_NAME);
    }
}

/*
 * Registers ten DAO classes against one database, creates or drops all their tables, and hands out
 * DaoSession objects that share the registered configs. OpenHelper creates every table when a new
 * database is created at SCHEMA_VERSION. DevOpenHelper handles an upgrade by dropping and
 * recreating every table, so all stored rows are lost when the version rises. newDevSession chains
 * these steps: it opens the database through DevOpenHelper, wraps it in a DaoMaster and starts a
 * session.
 */
package com.brivofen.ptutu.dao.generate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and to AbstractDaoMaster; raising it makes an existing database
     * run onUpgrade, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, tables already present are left alone and only missing ones are
        // created.
        HandyMemoDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        AppMallStoreSettingsDao.createTable(db, ifNotExists);
        CartDetailDao.createTable(db, ifNotExists);
        UserOrderDao.createTable(db, ifNotExists);
        CartDao.createTable(db, ifNotExists);
        PurchaseOrderDetailDao.createTable(db, ifNotExists);
        UserStoreDao.createTable(db, ifNotExists);
        MallStoreDao.createTable(db, ifNotExists);
        MerchantSettingsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Drops the same ten tables that createAllTables creates.
        HandyMemoDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        AppMallStoreSettingsDao.dropTable(db, ifExists);
        CartDetailDao.dropTable(db, ifExists);
        UserOrderDao.dropTable(db, ifExists);
        CartDao.dropTable(db, ifExists);
        PurchaseOrderDetailDao.dropTable(db, ifExists);
        UserStoreDao.dropTable(db, ifExists);
        MallStoreDao.dropTable(db, ifExists);
        MerchantSettingsDao.dropTable(db, ifExists);
    }

    /** Opens a writable database through a DevOpenHelper and starts a new session on it. */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new DevOpenHelper, so a version rise on this database wipes its data.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is used because onCreate runs only for a new database file, where no table
            // exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // true tolerates tables that are absent from the old schema; onCreate then rebuilds
            // all of them empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's Database interface and delegates to the
        // constructor below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets an entry in daoConfigMap, which every session below receives;
        // a DAO class left out here has no config for sessions to use.
        registerDaoClass(HandyMemoDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(AppMallStoreSettingsDao.class);
        registerDaoClass(CartDetailDao.class);
        registerDaoClass(UserOrderDao.class);
        registerDaoClass(CartDao.class);
        registerDaoClass(PurchaseOrderDetailDao.class);
        registerDaoClass(UserStoreDao.class);
        registerDaoClass(MallStoreDao.class);
        registerDaoClass(MerchantSettingsDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The no-argument form always passes IdentityScopeType.Session. The overload below lets the caller choose
        // the type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Works like the no-argument form but takes the identity scope type from the caller.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

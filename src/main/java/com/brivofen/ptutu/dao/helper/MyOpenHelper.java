/*
 * Brings the greenDAO schema of the local database up to date when its version rises. onUpgrade
 * runs a fixed sequence of steps: some tables are dropped and recreated, losing their rows, and
 * others go through upgrade to MigrationHelper.migrate, which is meant to keep their rows while
 * changing columns. A step guarded by oldVersion < N runs only for databases older than N. The
 * steps run in ascending order, so an old database also passes through every later step. Unguarded
 * steps run on every upgrade.
 */
package com.brivofen.ptutu.dao.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.brivofen.core.util.Logger;
import com.brivofen.ptutu.dao.generate.AppMallStoreSettingsDao;
import com.brivofen.ptutu.dao.generate.CartDao;
import com.brivofen.ptutu.dao.generate.CartDetailDao;
import com.brivofen.ptutu.dao.generate.DaoMaster;
import com.brivofen.ptutu.dao.generate.HandyMemoDao;
import com.brivofen.ptutu.dao.generate.MallStoreDao;
import com.brivofen.ptutu.dao.generate.MerchantSettingsDao;
import com.brivofen.ptutu.dao.generate.UserDao;
import com.brivofen.ptutu.dao.generate.UserOrderDao;
import com.brivofen.ptutu.dao.generate.UserStoreDao;

import org.greenrobot.greendao.database.StandardDatabase;

public class MyOpenHelper extends DaoMaster.OpenHelper{
    private String TAG = MyOpenHelper.class.getName();

    public MyOpenHelper(Context context, String name) {
        super(context, name);
    }

    /**
     * 升级数据库
     *
     * @param db    SQLiteDatabase
     * @param old2 要迁移的Dao类
     */
    private void upgrade(SQLiteDatabase db, Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>... old2) {
        // Varargs lets several Dao classes be migrated in one call, though each call in onUpgrade
        // passes just one.
        MigrationHelper.migrate(db,  old2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d(TAG, "ptu2.db upgrade.[ oldVersion:" + oldVersion + " => newVersion:" + newVersion + "]");

        /**
         * 不同的版本更新添加不同的升级语句
         */
        UserDao.dropTable(new StandardDatabase(db), true);
        // User is dropped just above and recreated here on every upgrade, whatever oldVersion is,
        // so its rows never survive. CartDetail is migrated instead, so the cart's lines are kept.
        UserDao.createTable(new StandardDatabase(db), true);

        upgrade(db, CartDetailDao.class);

        // Example: a database at version 4 runs this block and the oldVersion < 10 block below, so
        // HandyMemo is recreated twice. At version 7 only the later block applies.
        if (oldVersion < 5) {
            HandyMemoDao.dropTable(new StandardDatabase(db), true);
            HandyMemoDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 6) {
            CartDao.dropTable(new StandardDatabase(db), true);
            CartDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 7) {
            UserStoreDao.dropTable(new StandardDatabase(db), true);
            UserStoreDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 10){
            HandyMemoDao.dropTable(new StandardDatabase(db), true);
            HandyMemoDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 11){
            // Here Cart is migrated rather than recreated. A database at version 5 gets both
            // steps: recreate at < 6, then migrate here.
            upgrade(db, CartDao.class);
        }

        if(oldVersion < 13){
            UserStoreDao.dropTable(new StandardDatabase(db), true);
            UserStoreDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 14){
            AppMallStoreSettingsDao.dropTable(new StandardDatabase(db), true);
            AppMallStoreSettingsDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 15){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        // With several thresholds joined by ||, a test reduces to its largest threshold, here
        // oldVersion < 17. The tests below work the same way.
        if(oldVersion < 16 || oldVersion < 17){
            UserStoreDao.dropTable(new StandardDatabase(db), true);
            UserStoreDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 18 || oldVersion < 19 || oldVersion < 20){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        if(oldVersion < 21){
            MallStoreDao.dropTable(new StandardDatabase(db), true);
            MallStoreDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 22){
            upgrade(db, CartDao.class);
        }

        if(oldVersion < 23 || oldVersion < 24){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        if(oldVersion < 25 || oldVersion < 26 || oldVersion < 27 || oldVersion < 28){
            upgrade(db, CartDao.class);
        }

        //always recreate these tables and migrate the cart table
        MallStoreDao.dropTable(new StandardDatabase(db), true);
        MallStoreDao.createTable(new StandardDatabase(db), true);
        UserStoreDao.dropTable(new StandardDatabase(db), true);
        UserStoreDao.createTable(new StandardDatabase(db), true);
        // AppMallStoreSettings is recreated empty here on every upgrade, so its rows from before
        // the upgrade never survive. The migrations of it further down act on this new table.
        AppMallStoreSettingsDao.dropTable(new StandardDatabase(db), true);
        AppMallStoreSettingsDao.createTable(new StandardDatabase(db), true);
        // Cart is migrated here on every upgrade as well. Example: a database at version 20
        // migrates Cart at < 22, at < 28, here, and again at < 40 and < 42.
        upgrade(db, CartDao.class);

        if(oldVersion < 31){
            // The true flag creates the table only if it is absent, so the migrate call that
            // follows always finds the table, whether or not the database already had it.
            MerchantSettingsDao.createTable(new StandardDatabase(db), true);
            upgrade(db, MerchantSettingsDao.class);
        }

        if(oldVersion < 32){
            upgrade(db, MerchantSettingsDao.class);
        }

        if(oldVersion < 33){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        if(oldVersion < 34){
            // UserOrder is created for databases older than 34, then migrated by the < 35 step
            // below.
            UserOrderDao.createTable(new StandardDatabase(db), true);
        }

        if(oldVersion < 35){
            upgrade(db, UserOrderDao.class);
        }

        if(oldVersion < 36 || oldVersion < 37){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        if(oldVersion < 38){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        if(oldVersion < 39){
            upgrade(db, CartDetailDao.class);
        }

        if(oldVersion < 40){
            upgrade(db, CartDao.class);
        }

        if(oldVersion < 41){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        if(oldVersion < 42){
            upgrade(db, CartDao.class);
        }

        if(oldVersion < 43){
            upgrade(db, AppMallStoreSettingsDao.class);
        }

        // No step tests thresholds 44 to 46. A database at version 45 runs both of the last two
        // CartDetail migrations.
        if(oldVersion < 47){
            upgrade(db, CartDetailDao.class);
        }

        if(oldVersion < 48){
            // A database at 48 or above runs only the unconditional steps: User recreation,
            // CartDetail migration, the recreation of MallStore, UserStore and
            // AppMallStoreSettings, and Cart migration.
            upgrade(db, CartDetailDao.class);
        }
    }
}

/*
 * Keeps one greenDAO session for the PTU2_WD.db database for the whole process. getSession opens
 * it lazily through init, which wraps the context in a GreenDaoContext keyed by a string from the
 * global preferences. init then opens a writable database through MyOpenHelper, so its onUpgrade
 * runs when the schema version has risen, and starts the session from the new DaoMaster.
 */
package com.brivofen.ptutu.dao.helper;

import android.content.Context;

import com.brivofen.core.util.Logger;
import com.brivofen.ptutu.dao.generate.DaoMaster;
import com.brivofen.ptutu.dao.generate.DaoSession;
import com.brivofen.ptutu.global.KFTApplication;

public class DaoManager {
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private static DaoManager mInstance;
    private Context mContext;


    private DaoSession mDaoDevSession;

    /**
     * Builds the instance on the first call; later calls return that same object.
     */
    public static DaoManager getInstance() {
        if(mInstance == null){
            mInstance = new DaoManager();
        }

        return mInstance;
    }

    private DaoManager() {
    }

    /**
     * Opens the database with the application instance on first use. A later direct init call
     * replaces the session, but callers keep whatever session they already hold.
     */
    public DaoSession getSession() {
        if (mDaoSession == null) {
            init(KFTApplication.getInstance());
        }
        return mDaoSession;
    }

    public void init(Context context){
        // The key falls back to "demo" when the preference is unset, so every call without a
        // stored key opens under that same key.
        init(context, KFTApplication.getInstance().getGlobalPrefs().getString("serverAndShopMD5", "demo"));
    }

    public void init(Context context, String uniqueKey) {
       try {
           mContext = context;
           Logger.d("DaoManager", "init " + "PTU2_WD.db");

           DaoMaster.OpenHelper helper = new MyOpenHelper(new GreenDaoContext(mContext, uniqueKey), "PTU2_WD.db");
           mDaoMaster = new DaoMaster(helper.getWritableDb());
           mDaoSession = mDaoMaster.newSession();
       }catch (Exception e){
           Logger.e("DaoManager", "init db error:"+e.getMessage());
           // Any failure is logged and rethrown as IllegalArgumentException without the original
           // exception as its cause.
           throw new IllegalArgumentException("please initialize the database");
       }

    }
}

package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

/**
 * Stand-in for LitePal's entry point (library not served here).
 * Holds the application context and the database currently in use.
 */
public class LitePal {

    private static Context context;
    private static LitePalDB current;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * Makes db the database that Connector and DataSupport work on. Switching to a different one
     * closes the previous connection; the same description again keeps it.
     */
    public static synchronized void use(LitePalDB db) {
        if (db.sameAs(current)) {
            return;
        }
        current = db;
        Connector.reset();
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return context;
    }

    public static synchronized LitePalDB getCurrentDB() {
        if (current == null) {
            throw new IllegalStateException("LitePal.use(LitePalDB) has not been called");
        }
        return current;
    }
}

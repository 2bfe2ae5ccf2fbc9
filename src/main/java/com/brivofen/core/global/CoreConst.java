package com.brivofen.core.global;

/**
 * Constants shared by the core module and the app's own constants class.
 */
public class CoreConst {
    /**
     * Key of the login token in the APP_GLOBAL preferences. Api sends it as X-Auth-Token.
     */
    public static final String PREFS_AUTH_TOKEN = "authToken";

    /**
     * The current language as stored in the preferences, such as "hu_HU" or "en". The
     * application updates it whenever it reads the stored language.
     */
    public static String LOCALE = "hu_HU";
}

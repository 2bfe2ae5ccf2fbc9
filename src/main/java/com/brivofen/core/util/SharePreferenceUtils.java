package com.brivofen.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads one named SharedPreferences file. put, remove and clear collect changes in one editor
 * and return this, so calls can be chained; nothing is saved until commit.
 */
public class SharePreferenceUtils {

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public SharePreferenceUtils(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public SharePreferenceUtils put(String key, String value) {
        editor().putString(key, value);
        return this;
    }

    public SharePreferenceUtils put(String key, boolean value) {
        editor().putBoolean(key, value);
        return this;
    }

    public SharePreferenceUtils put(String key, int value) {
        editor().putInt(key, value);
        return this;
    }

    public SharePreferenceUtils put(String key, long value) {
        editor().putLong(key, value);
        return this;
    }

    /**
     * SharedPreferences has no double, so the value is stored as its text.
     */
    public SharePreferenceUtils put(String key, double value) {
        editor().putString(key, String.valueOf(value));
        return this;
    }

    public SharePreferenceUtils remove(String key) {
        editor().remove(key);
        return this;
    }

    public SharePreferenceUtils clear() {
        editor().clear();
        return this;
    }

    /**
     * Writes the collected changes synchronously. Returns false when the write failed.
     */
    public boolean commit() {
        if (editor == null) {
            return true;
        }
        boolean result = editor.commit();
        editor = null;
        return result;
    }
}

/*
 * Wraps the app-private preferences file "jyxteacher" with typed reads, writes, a contains check
 * and remove, all keyed by string. Each write or remove edits one key and applies it.
 */
package com.prisaria.jyxteacher.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (server, login token, user data, chat app key).
 */
public class PreferenceUitl {

    private final SharedPreferences mPreferences;

    private PreferenceUitl(Context context) {
        mPreferences = context.getSharedPreferences("jyxteacher", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call. Android hands back one shared instance per file name, so
     * values written through one wrapper are seen by the others.
     */
    public static PreferenceUitl getInstance(Context context) {
        return new PreferenceUitl(context);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after returns the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean containKey(String key) {
        return mPreferences.contains(key);
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}

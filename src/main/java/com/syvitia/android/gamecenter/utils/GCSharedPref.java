/*
 * Reads and writes strings in the private SharedPreferences file "gamecenter_save_data". A null
 * Context gives null prefs, so putString then does nothing and getString returns the caller's
 * default.
 */
package com.syvitia.android.gamecenter.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class GCSharedPref {

    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("gamecenter_save_data", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value);
                // apply writes to disk asynchronously; a getString right after still sees the new
                // value from memory.
                editor.apply();
            }
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }
}

/*
 * Every method fetches the preferences again on each call and guards on null.
 */
package com.syvitia.android.ad.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the private "ad_save_data" preferences of the ad library. With a null context
 * nothing is written and the default value is returned.
 */
public class ADSharedPref {

    public static SharedPreferences getPrefs(Context context) {
        if (context == null) {
            return null;
        }
        // The same file name and private mode apply to every call, so all methods share one store.
        return context.getSharedPreferences("ad_save_data", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            // apply updates the in-memory values at once, so a following get sees them. The disk
            // write happens in the background.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        // A missing key also yields the caller's default.
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public static void remove(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}

/*
 * Static helpers that read and write one named SharedPreferences file in private mode (mode 0).
 * Every method gets the preferences through getPreferences, which returns null for a null context
 * or on an exception. When that happens, each reader returns its default and each writer does
 * nothing. Writes use commit(), so they are saved synchronously on the calling thread before the
 * method returns.
 */
package com.syvitia.libs.base.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * <p>
 * 提供对SharedPreferences数据的读写操作
 * </p>
 */
public class SharedPref {
    /**
     * sharedPref name
     */
    public static final String PREF_NAME = "IGG_Agent";

    /**
     * Does nothing; every read and write takes a context instead of relying on one stored here.
     */
    public static void init(Context appContext) {
    }

    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences = null;
        // Exceptions from getSharedPreferences are printed and swallowed, so callers get null
        // rather than an exception and must treat null as unavailable.
        try {
            if (context != null)
                preferences = context.getSharedPreferences(PREF_NAME, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return preferences;
    }

    public static void remove(Context context, String key) {
        // A null or empty key returns at once, so nothing is removed under a blank name.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.remove(key).commit();
            }
        }
    }

    /**
     * 如果key-value对存在，则返回true
     */
    public static boolean hasKey(Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        // When the preferences cannot be opened, the key counts as absent.
        return preferences == null ? false : preferences.contains(key);
    }

    public static void putLong(Context context, String key, long value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putLong(key, value);
                editor.commit();
            }
        }
    }

    public static long getLong(Context context, final String key, long defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getLong(key, defValue) : defValue;
    }

    public static String getString(Context context, final String key, String defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getString(key, defValue) : defValue;
    }

    public static String getStringOrEmpty(Context context, final String key) {
        SharedPreferences preferences = getPreferences(context);
        // Returns "" both when the key is missing and when the preferences cannot be opened, so
        // callers cannot tell these two cases apart.
        return preferences != null ? preferences.getString(key, "") : "";
    }

    /**
     * The result is boxed to Integer, although it always comes from an int lookup or the int
     * default.
     */
    public static Integer getInt(Context context, final String key, int defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getInt(key, defValue) : defValue;
    }

    /**
     * Unlike the other writers, this one has no empty-key check and returns the commit result. It
     * returns true only when the write was saved, and false when the preferences or editor are
     * missing or the commit fails.
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(key, value);
                return editor.commit();
            }
        }
        return false;
    }

    public static void applyEdits(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.apply();
            }
        }
    }

    /**
     * Blank keys are skipped in the same way as in putLong and putInt.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean(key, value);
                editor.commit();
            }
        }

    }

    public static boolean getBoolean(Context context, final String key, boolean defValue) {
        SharedPreferences preferences = getPreferences(context);
        return preferences != null ? preferences.getBoolean(key, defValue) : defValue;
    }

    public static void putInt(Context context, String key, int value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putInt(key, value);
                editor.commit();
            }
        }

    }
}

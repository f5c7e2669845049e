/*
 * Keeps one shared SQLiteOpenHelper for the favorites and workspace screens tables, created per
 * application context. Code in the app opens the database through getHelper rather than through
 * the provider's CRUD methods, which answer nothing. The one live provider entry is call, which
 * hands out a new screen id. Ids are chosen as one past the current maximum, under the helper's
 * lock.
 */
package com.android.launcher3;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;

import com.android.launcher3.LauncherSettings.Favorites;
import com.android.launcher3.LauncherSettings.WorkspaceScreens;

/**
 * Holds the launcher database (favorites and workspace screens) and answers the settings calls.
 */
public class LauncherProvider extends ContentProvider {

    public static final String DATABASE_NAME = "launcher.db";
    /**
     * Shared by every caller. It is replaced when a different application context asks.
     */
    private static DatabaseHelper sHelper;

    public static synchronized DatabaseHelper getHelper(Context context) {
        // Compares by identity against the application context, so callers passing an activity or
        // a service still reuse one helper.
        if (sHelper == null || sHelper.mContext != context.getApplicationContext()) {
            sHelper = new DatabaseHelper(context.getApplicationContext());
        }
        return sHelper;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Only the new-screen-id method is answered; any other method gives null.
        if (LauncherSettings.Settings.METHOD_NEW_SCREEN_ID.equals(method)) {
            Bundle result = new Bundle();
            result.putLong(LauncherSettings.Settings.EXTRA_VALUE, getHelper(getContext()).generateNewScreenId());
            return result;
        }
        return null;
    }

    /**
     * query, getType, insert, delete and update return null or 0 and touch no table.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context mContext;

        DatabaseHelper(Context context) {
            // Schema version 1, so onCreate runs only when the database file does not exist yet.
            super(context, DATABASE_NAME, null, 1);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // rank defaults to 0 and appWidgetId to -1, so rows written without them still satisfy
            // NOT NULL.
            db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                    + Favorites._ID + " INTEGER PRIMARY KEY,"
                    + Favorites.TITLE + " TEXT,"
                    + Favorites.INTENT + " TEXT,"
                    + Favorites.CONTAINER + " INTEGER,"
                    + Favorites.SCREEN + " INTEGER,"
                    + Favorites.CELLX + " INTEGER,"
                    + Favorites.CELLY + " INTEGER,"
                    + Favorites.SPANX + " INTEGER,"
                    + Favorites.SPANY + " INTEGER,"
                    + Favorites.RANK + " INTEGER NOT NULL DEFAULT 0,"
                    + Favorites.ITEM_TYPE + " INTEGER,"
                    + Favorites.APPWIDGET_ID + " INTEGER NOT NULL DEFAULT -1,"
                    + Favorites.APPWIDGET_PROVIDER + " TEXT,"
                    + Favorites.ICON + " BLOB)");
            db.execSQL("CREATE TABLE " + WorkspaceScreens.TABLE_NAME + " ("
                    + WorkspaceScreens._ID + " INTEGER PRIMARY KEY,"
                    + WorkspaceScreens.SCREEN_RANK + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /**
         * One past the highest _id. On an empty table maxId gives -1, so the first id is 0.
         * Synchronized on the helper so two callers here do not get the same value.
         */
        public synchronized long generateNewItemId() {
            return maxId(Favorites.TABLE_NAME) + 1;
        }

        /**
         * A new id past every screen id in use, by the screens table or by a stored item.
         */
        public synchronized long generateNewScreenId() {
            // Screen ids can be in use by desktop rows whose screen is missing from the screens
            // table. Both maxima are taken so a new id collides with neither. Example: highest
            // screens id 2 and an item on screen 5 give 6.
            long max = maxId(WorkspaceScreens.TABLE_NAME);
            try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(" + Favorites.SCREEN + ") FROM "
                    + Favorites.TABLE_NAME + " WHERE " + Favorites.CONTAINER + " = ?",
                    new String[]{String.valueOf(Favorites.CONTAINER_DESKTOP)})) {
                // MAX returns one NULL row when no desktop items exist; the isNull check keeps max
                // as it was.
                if (c.moveToNext() && !c.isNull(0)) {
                    max = Math.max(max, c.getLong(0));
                }
            }
            return max + 1;
        }

        private long maxId(String table) {
            try (Cursor c = getReadableDatabase().rawQuery("SELECT MAX(_id) FROM " + table, null)) {
                // -1 when the table is empty, so callers adding 1 start at 0.
                return c.moveToNext() && !c.isNull(0) ? c.getLong(0) : -1;
            }
        }
    }
}

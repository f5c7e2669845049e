/*
 * Opens the apppathes.db file that AppCachePathHelper copies from assets and reads cache directory
 * paths from its pathquery table. Because the file arrives ready-made, onCreate() and onUpgrade()
 * do nothing. The readable database is opened on first use and kept in database. queryCachePaths()
 * matches rows by package name, rewrites each match to sit under the Android/data directory and
 * drops paths already covered by an earlier result.
 */
package com.syvitia.im.core.module.clean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.im.core.constant.TrashConstants;

import java.util.ArrayList;
import java.util.List;

public class LieBaoAppCachePathDbHelper extends SQLiteOpenHelper {

    /**
     * Prefix given to every path that queryCachePaths() returns.
     */
    public static final String ANDROID_DATA_PATH = TrashConstants.EXTERNAL_STORAGE_ROOT + "/Android/data/";

    public static final String DB_NAME = "apppathes.db";
    /**
     * Equal to the version that AppCachePathHelper records after copying the asset.
     */
    public static final int DB_VERSION = 8;
    public static final String TABLE_NAME = "pathquery";
    public static final String COLUMN_PATH = "path";

    /**
     * Opened lazily by the first dumpTable() or queryCachePaths() call and reused afterwards.
     */
    public SQLiteDatabase database;


    public LieBaoAppCachePathDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The database file is copied from assets, so no tables are created here
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Logs every row of the table as one line of column:value pairs. Errors are only printed.
     */
    public void dumpTable() {
        if (database == null) {
            database = getReadableDatabase();
        }
        try {
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            String[] columnNames = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                StringBuffer sb = new StringBuffer();
                for (String name : columnNames) {
                    sb.append(name).append(":").append(cursor.getString(cursor.getColumnIndex(name))).append(" \r ");
                }

                Log.e("DB", sb.toString());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> queryCachePaths(String packageName) {
        List<String> queryResult = new ArrayList<String>();
        if (database == null) {
            database = getReadableDatabase();
        }
        try {
            // LIKE treats "_" in a package name as a wildcard, so rows can match loosely here. The
            // indexOf check below still requires the literal name followed by "/".
            String where = COLUMN_PATH + " LIKE ? ";
            String selectionArg = "%" + packageName + "%";
            Cursor cursor = database.query(TABLE_NAME, new String[]{COLUMN_PATH}, where, new String[]{selectionArg}, null, null, null);
            String keyWord = packageName + "/";
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                // Example for package "com.a": a row "x/com.a/cache" becomes "com.a/cache" and
                // then ANDROID_DATA_PATH + "com.a/cache". A row ending in "com.a/" is skipped
                // because nothing follows the package folder.
                int pos = path.indexOf(keyWord);
                if (pos == -1) {
                    continue;
                }
                path = path.substring(pos);
                if (path.length() <= keyWord.length()) {
                    continue;
                }
                path = ANDROID_DATA_PATH + path;
                boolean r = false;
                // A path is skipped when it equals or contains an earlier result, so subfolders
                // listed after their parent are dropped. A parent listed after its subfolder is
                // still added.
                for (String str : queryResult) {
                    if (str.equals(path) || path.contains(str)) {
                        r = true;
                        break;
                    }
                    str.contains(path);
                }
                if (!r) {
                    queryResult.add(path);
                }
            }
            cursor.close();
        } catch (Exception e) {
            // On failure the paths collected so far are returned.
            e.printStackTrace();
        }
        return queryResult;
    }

}

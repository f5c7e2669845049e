/*
 * Exposes a single SQLite table of event records through content URIs: the datas collection, one
 * row at datas/<id>, and a dataCnt path that runs the same table query as the collection but
 * without a row limit. onCreate must run before anything else, since it derives the authority from
 * the package name, publishes the resulting URIs in the contract class and registers the URI
 * patterns. Insert, delete and query build their SQL through SelectionBuilder against the database
 * opened by the nested helper. applyBatch wraps a batch of these calls in one transaction.
 */
package com.syvitia.libs.contentprovider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.syvitia.common.MLog;
import com.syvitia.libs.statistics.db.SelectionBuilder;
import com.syvitia.libs.statistics.db.UpdateDb;

import java.util.ArrayList;

/**
 * 实现事件数据的ContentProvider
 */

public class IggEventDataContentProvider extends ContentProvider {

    /**
     * Use UriMatcher to handle content uri pattern
     */
    public static final int MATCH_DATAS = 1;
    public static final int MATCH_DATA_ID = 2;
    public static final int MATCH_DATA_COUNT = 3;

    /**
     * Shared by every instance of the provider; the patterns are only added in onCreate, so before
     * that match returns NO_MATCH for every URI.
     */
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Created in onCreate; each operation asks it for the database, which SQLiteOpenHelper opens
     * once and then reuses.
     */
    public DataBaseHelper dbHelper;


    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Without a context the provider reports a failed creation and leaves the contract URIs
        // and the matcher patterns unset.
        if (context == null) {
            return false;
        }
        // The authority is the package name plus a fixed suffix, so each app that bundles this
        // library gets its own authority; the count and collection URIs below are rebuilt from it.
        IggEventDataContract.authority = context.getPackageName() + ".statistics.report.IggEventDataContentProvider";
        IggEventDataContract.baseUri = Uri.parse("content://" + IggEventDataContract.authority);
        IggEventDataContract.dataCountUri = IggEventDataContract.baseUri.buildUpon().appendPath(IggEventDataContract.PATH_DATA_COUNT).build();
        IggEventDataContract.datasUri = IggEventDataContract.baseUri.buildUpon().appendPath(IggEventDataContract.PATH_DATAS).build();

        // Add URI matches
        uriMatcher.addURI(IggEventDataContract.authority, "datas", MATCH_DATAS);
        uriMatcher.addURI(IggEventDataContract.authority, "dataCnt", MATCH_DATA_COUNT);
        // The # wildcard only matches a numeric segment, so a URI such as datas/abc matches
        // nothing and reaches the default branch.
        uriMatcher.addURI(IggEventDataContract.authority, "datas/#", MATCH_DATA_ID);

        dbHelper = new DataBaseHelper(context);

        return true;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Only the collection and single-row patterns have a MIME type; the dataCnt path and
        // unknown URIs throw IllegalArgumentException.
        int uriType = uriMatcher.match(uri);
        switch (uriType) {
            case MATCH_DATAS:
                return "vnd.android.cursor.dir/datas";
            case MATCH_DATA_ID:
                return "vnd.android.cursor.item/datas";
            default:
                throw new IllegalArgumentException(String.format("Unknown URI: %s", uri));
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        int match = uriMatcher.match(uri);
        switch (match) {
            case MATCH_DATAS:
                // insertOrThrow raises SQLException instead of returning -1 when the row cannot be
                // inserted. The new id is appended to the collection URI, so id 42 gives
                // .../datas/42, which matches the single-row pattern.
                long id = db.insertOrThrow(IggEventDataContract.Entry.TABLE_NAME, null, values);
                return Uri.parse(IggEventDataContract.datasUri + "/" + id);
            case MATCH_DATA_ID:
                // Inserting values into a specific record is not permitted,
                // invalid request
                throw new UnsupportedOperationException("Insert not supported on URI: " + uri);
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {

        int deletedCount;

        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        int match = uriMatcher.match(uri);

        SelectionBuilder builder = new SelectionBuilder();

        switch (match) {
            case MATCH_DATA_ID:
                //Delete a single item
                String id = uri.getLastPathSegment();
                deletedCount= builder.table(IggEventDataContract.Entry.TABLE_NAME)
                        .where(IggEventDataContract.Entry.COLUMN_ID + "=?", new String[]{id})
                        .where(selection, selectionArgs)
                        .delete(db);
                break;
            case MATCH_DATAS:
                // The collection path filters only by the caller's selection and arguments.
                deletedCount = builder.table(IggEventDataContract.Entry.TABLE_NAME)
                        .where(selection, selectionArgs)
                        .delete(db);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return deletedCount;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        //Not yet implemented
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection , String selection , String[] selectionArgs, String sortOrder) {

        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor;
        SelectionBuilder builder = new SelectionBuilder();
        String limitStr;
        switch (uriMatcher.match(uri)) {
            case MATCH_DATAS:
                // The dataLimit parameter, as added by the contract's buildLimitedDatasUri, is
                // passed on as the LIMIT text, so ...?dataLimit=50 returns at most 50 rows. A
                // missing or empty parameter takes the overload without a limit.
                limitStr = uri.getQueryParameter(IggEventDataContract.PARAM_DATA_LIMIT);
                builder.table(IggEventDataContract.Entry.TABLE_NAME)
                        .where(selection, selectionArgs);
                // 限制查询的个数
                if (!TextUtils.isEmpty(limitStr)) {
                    cursor = builder.query(db, projection, null, null, sortOrder, limitStr);
                } else {
                    cursor = builder.query(db, projection, sortOrder);
                }
                break;
            case MATCH_DATA_COUNT:
                // The count path queries the same table without a limit; what gets counted comes
                // from the projection the caller passes, such as the contract's count(*) column.
                builder.table(IggEventDataContract.Entry.TABLE_NAME)
                        .where(selection, selectionArgs);

                cursor = builder.query(db, projection, sortOrder);
                break;
            case MATCH_DATA_ID:
                // Same id-plus-selection filter as the single-row delete.
                builder.table(IggEventDataContract.Entry.TABLE_NAME)
                        .where(IggEventDataContract.Entry.COLUMN_ID + "=?",
                        new String[]{uri.getLastPathSegment()})
                        .where(selection, selectionArgs);
                cursor = builder.query(db, projection, sortOrder);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return cursor;
    }


    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(@NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // insert and delete get the same cached database from the helper, so the operations run by
        // super.applyBatch join this transaction. If any operation throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every change in the
        // batch.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates the events table on first open and runs stepwise upgrade SQL when DATABASE_VERSION
     * is raised.
     */
    public static class DataBaseHelper extends SQLiteOpenHelper {
        // If you change the database schema, you must increment the database version.
        public static final int DATABASE_VERSION = 1;
        public static final String DATABASE_NAME = "statistics_reportDB.db";

        public static final String TEXT_TYPE = " TEXT";
        public static final String INTEGER_TYPE = " INTEGER";
        public static final String COMMA_SEP = ",";
        /**
         * Produces CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY
         * AUTOINCREMENT,version INTEGER,event TEXT); the type constants carry their own leading
         * space.
         */
        public static final String CREATE_EVENTS_TABLE = "CREATE TABLE IF NOT EXISTS " + IggEventDataContract.Entry.TABLE_NAME + " (" +
                IggEventDataContract.Entry.COLUMN_ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                IggEventDataContract.Entry.COLUMN_VERSION + INTEGER_TYPE + COMMA_SEP +
                IggEventDataContract.Entry.COLUMN_EVENT + TEXT_TYPE +
                ")";

        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Row i of updateSqlArr holds the statements that move the schema from version i+1 to i+2,
         * so an upgrade from 1 to 3 runs rows 0 and 1 in order. Empty entries are skipped. A
         * failing statement is logged and the remaining statements still run. The array needs at
         * least newVersion-1 rows, or the indexing throws.
         */
        public void executeUpgradeSql(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion,
                               String [][] updateSqlArr) {
            for (int i = oldVersion-1; i < newVersion-1; i++) {
                for (String sql : updateSqlArr[i]) {
                    if (!TextUtils.isEmpty(sql)) {
                        try {
                            sqLiteDatabase.execSQL(sql);
                        } catch (Exception err) {
                            MLog.logInfo("update sql = " + sql + " , e:" + err.getMessage());
                        }
                    }
                }
            }
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_EVENTS_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // The upgrade statements come from UpdateDb.updateSql, indexed as executeUpgradeSql
            // expects.
            executeUpgradeSql(sqLiteDatabase, oldVersion, newVersion, UpdateDb.updateSql);
        }
    }
}

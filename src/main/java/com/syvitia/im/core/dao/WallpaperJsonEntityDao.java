/*
 * Maps WallpaperJsonEntity objects, each holding a url, an isSaveDb integer and an addTime, to a
 * four-column SQLite table for greenDAO. Property ordinals 0 to 3 fix the column order used by
 * createTableSql, the statement slots 1 to 4 in bindValues and the cursor offsets in readEntity.
 * The table name lives in the mutable static TABLENAME, which createTable and dropTable replace
 * when given a non-empty name and which createIndexSql and the log messages read. updateRows and
 * executeSql run raw SQL in a session transaction, turn any exception into -1, and clear the
 * identity caches afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WallpaperJsonEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WallpaperJsonEntityDao extends AbstractDao<WallpaperJsonEntity, Long> {
    /**
     * Shared by all instances and reassigned by createTable and dropTable, so the last non-empty
     * name given applies to later index creation, drops and log tags.
     */
    public static String TABLENAME = "WALLPAPER_JSON_ENTITY";

    /**
     * Properties of entity WallpaperJsonEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Java field is named rowId, but its property name is "_id", matching the entity's
         * get_id/set_id accessors and the _ID column.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property url = new Property(1, String.class, "url", false, "URL");
        /**
         * An Integer held in an INTEGER column: bound with bindLong and read with getInt.
         */
        public final static Property isSaveDb = new Property(2, Integer.class, "isSaveDb", false, "IS_SAVE_DB");
        public final static Property addTime = new Property(3, Long.class, "addTime", false, "ADD_TIME");
    }

    public WallpaperJsonEntityDao(DaoConfig config) {
        super(config);
    }

    public WallpaperJsonEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists, String tabName) {
        // A non-empty tabName replaces TABLENAME first, and the DROP then uses TABLENAME, so a
        // call with an empty tabName drops the table last named there.
        if (!TextUtils.isEmpty(tabName)) {
            TABLENAME = tabName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists, String tabName) {
        // TABLENAME is set before both builders run, so the table and index SQL name the same
        // table: tabName "WJ_2" gives table "WJ_2" and index [IDX_WALLPAPER_JSON_ENTITY_URL_WJ_2]
        // on it.
        if (!TextUtils.isEmpty(tabName)) {
            TABLENAME = tabName;
        }

        String sql = createTableSql(ifNotExists, TABLENAME);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        sql = createIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(WallpaperJsonEntity entity) {
        // A null _id means the entity has not been inserted; updateKeyAfterInsert sets it.
        return entity.get_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WallpaperJsonEntity entity) {
        if (stmt != null && entity != null) {
            // Clearing before binding keeps a null url, isSaveDb or addTime as NULL, rather than a
            // value left over from the last entity bound to this statement.
            stmt.clearBindings();

            Long rowId = entity.get_id();
            if (rowId != null) {
                stmt.bindLong(1, rowId);
            }

            String url = entity.getUrl();
            if (url != null) {
                stmt.bindString(2, url);
            }

            Integer isSaveDb = entity.getIsSaveDb();
            if (isSaveDb != null) {
                stmt.bindLong(3, isSaveDb);
            }

            Long addTime = entity.getAddTime();
            if (addTime != null) {
                stmt.bindLong(4, addTime);
            }
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, WallpaperJsonEntity entity) {
        // Mirrors the DatabaseStatement form; change both together when a column is added or
        // reordered.
        if (stmt != null && entity != null) {
            stmt.clearBindings();

            Long rowId = entity.get_id();
            if (rowId != null) {
                stmt.bindLong(1, rowId);
            }

            String url = entity.getUrl();
            if (url != null) {
                stmt.bindString(2, url);
            }

            Integer isSaveDb = entity.getIsSaveDb();
            if (isSaveDb != null) {
                stmt.bindLong(3, isSaveDb);
            }

            Long addTime = entity.getAddTime();
            if (addTime != null) {
                stmt.bindLong(4, addTime);
            }
        }
    }

    @Override
    public WallpaperJsonEntity readEntity(Cursor cursor, int offset) {
        // Offsets run from offset+0 to offset+3 in Properties order, and the isNull checks keep
        // NULL columns as null fields.
        WallpaperJsonEntity entity = new WallpaperJsonEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // isSaveDb
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // addTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WallpaperJsonEntity entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsSaveDb(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAddTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    public final Long updateKeyAfterInsert(WallpaperJsonEntity entity, long rowId) {
        // Stores the generated row id so that hasKey turns true and later updates reach this row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WallpaperJsonEntity entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    public static String createIndexSql(boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE INDEX ").append(ifNotExists ? "IF NOT EXISTS " : "");
        // Indexes URL; the index name contains TABLENAME, so copies of the table under other names
        // get distinct indexes.
        sb.append("[IDX_WALLPAPER_JSON_ENTITY_URL_").append(TABLENAME).append("] ON [").append(TABLENAME).append("] (\"");
        sb.append("URL").append("\");");
        return sb.toString();
    }

    public static String createTableSql(boolean ifNotExists, String tabName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"").append(tabName).append("\" (");
        // AUTOINCREMENT makes SQLite hand out increasing _ID values that are not reused after
        // deletes.
        sb.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sb.append("\"URL\" TEXT,");
        sb.append("\"IS_SAVE_DB\" INTEGER,");
        sb.append("\"ADD_TIME\" INTEGER");
        sb.append(");");
        return sb.toString();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Assumes the session's Database wraps the platform SQLiteDatabase; otherwise the cast
        // throws.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    public void clearIdentityScopes() {
        // Both caches are emptied so that entities loaded before a raw change are read again; null
        // checks cover a scope that was never created.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    /**
     * Updates rows inside a transaction; returns -1 when the update fails.
     */
    public int updateRows(final ContentValues values, final String where, final String[] whereArgs) {
        int row = 0;
        try {
            // Errors are logged and swallowed, and -1 is returned on failure, unlike the 0 when no
            // rows match.
            row = (int) getSession().callInTx(new Callable<Integer>(){
                @Override
                public Integer call() throws Exception {
                    // The row count comes from update on the DAO's own table name, while the log
                    // uses the static TABLENAME.
                    String tableName = WallpaperJsonEntityDao.this.getTablename();
                    SQLiteDatabase database = WallpaperJsonEntityDao.this.getSQLiteDatabase();
                    return database.update(tableName, values, where, whereArgs);
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME,"updateException '" + TABLENAME + "' e.getMessage = "
                    + e.getMessage());
            row = -1;
        }
        // Done on success and failure alike, since the raw update bypasses the caches that would
        // otherwise serve old values.
        clearIdentityScopes();
        return row;
    }

    /**
     * Returns 0 on success and -1 on failure; callers also learn of errors from the log.
     */
    public int executeSql(final String sql) {
        int row = 0;
        try {
            row = (int) getSession().callInTx(new Callable<Integer>(){
                @Override
                public Integer call() throws Exception {
                    SQLiteDatabase database = WallpaperJsonEntityDao.this.getSQLiteDatabase();
                    // Runs the caller's SQL verbatim inside the transaction; the 0 returned next
                    // only signals that no exception was thrown.
                    database.execSQL(sql);
                    return 0;
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME,"updateException '" + TABLENAME + "' sql = '" + sql + "'  ; "
                    + "e.getMessage = " + e.getMessage());
            row = -1;
        }
        // Cleared after every call, because the statement may have touched rows the caches hold.
        clearIdentityScopes();
        return row;
    }

}

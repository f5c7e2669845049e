/*
 * Maps WhiteListModel objects, each a row id and a path string, to a two-column SQLite table
 * through greenDAO. The static methods create and drop the table under a name kept in the mutable
 * static TABLENAME. bindValues and readEntity convert between entity and row in ordinal order.
 * updateRows and executeSql run raw SQL inside a session transaction, then empty the identity
 * caches so later loads read rows fresh.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WhiteListModel;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WHITE_LIST_MODEL".
*/
public class WhiteListModelDao extends AbstractDao<WhiteListModel, Long> {

    /**
     * A shared static, replaced by any non-empty name passed to createTable or dropTable. Log tags
     * use it, while updateRows uses getTablename().
     */
    public static String TABLENAME = "WHITE_LIST_MODEL";

    /**
     * Properties of entity WhiteListModel.
    */
    public static class Properties {
        /**
         * The ordinals 0 and 1 give each column's SQL parameter (ordinal + 1) and cursor position
         * (offset + ordinal). rowId maps to the primary key _ID.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property path = new Property(1, String.class, "path", false, "PATH");
    }


    public WhiteListModelDao(DaoConfig config) {
        super(config);
    }
    
    public WhiteListModelDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // A non-empty name also becomes the shared TABLENAME. A null or empty name keeps TABLENAME
        // and puts the argument into the SQL as written.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        // A missing table throws here unless ifExists is true, and the exception is not caught.
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        // Only the table is created; no index step follows.
        String sql = buildCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static String buildCreateTableSql(boolean ifNotExists, String tableName) {
        String sql;
        // Example: ifNotExists true and the name WHITE_LIST_MODEL give CREATE TABLE IF NOT EXISTS
        // "WHITE_LIST_MODEL" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,"PATH" TEXT);
        sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"PATH\" TEXT);"; // 1: path
        return sql;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WhiteListModel entity) {
        if (stmt == null || entity == null) { 
            return; 
        }

        // Statements are reused, so clearing is what turns a skipped null field into NULL rather
        // than the last bound value.
        stmt.clearBindings();
        
        Long rowId = entity.get_id();
        // A null id stays unbound so that SQLite assigns the key on insert.
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }


    @Override
    public final void bindValues(SQLiteStatement stmt, WhiteListModel entity) {
        if (stmt == null || entity == null) {
            return; 
        }

        stmt.clearBindings();
        Long rowId = entity.get_id();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WhiteListModel readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset and offset+1; for example, offset 4 reads _ID from column 4
        // and PATH from column 5. SQL NULL becomes Java null.
        WhiteListModel entity = new WhiteListModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WhiteListModel entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(WhiteListModel entity, long rowId) {
        // Stores the id SQLite assigned so that later updates and deletes find the row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WhiteListModel entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WhiteListModel entity) {
        // Expects a non-null entity, unlike getKey.
        return entity.get_id() != null;
    }


    /** Runs an update in a session transaction; returns -1 on failure. */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int resultSet = 0;
        try {
            // Exceptions are logged and swallowed, and -1 is returned on failure, so a result of 0
            // means no match.
            resultSet = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The table comes from the DAO config, which need not equal the static
                    // TABLENAME.
                    String tableName = getTablename();
                    // Returns the rows changed. On an exception, callInTx rolls back and rethrows
                    // into the catch, which yields -1.
                    return getSQLiteDatabase().update(tableName, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            resultSet = -1;
        }
        // The caches are cleared whether or not the update succeeded.
        clearIdentityScopes();
        return resultSet;
    }
    
    /**
     * Returns 0 on success and -1 on failure. A failure also shows in the log, which includes
     * the full SQL.
     */
    public int executeSql(final String sql) {
        int resultSet = 0;
        try {
            resultSet = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // There is nothing to count, so the callable returns 0 to signal success.
                    getSQLiteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
            resultSet = -1;
        }
        clearIdentityScopes();
        return resultSet;
    }
    
    public SQLiteDatabase getSQLiteDatabase() {
        // Throws ClassCastException inside the helpers, which turn it into -1, if the raw database
        // is not an android SQLiteDatabase.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /** Drops cached entities so later reads see rows changed by raw SQL. */
    public void clearIdentityScopes() {
        // Either cache may be null when identity scope is disabled.
        if (this.identityScope != null) {
            this.identityScope.clear();
        } 
        if (this.identityScopeLong != null) {
            this.identityScopeLong.clear();
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}

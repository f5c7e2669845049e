/*
 * Stores app cache records, each a package name, cache type, cache type name and path, in an
 * SQLite table keyed by an auto-increment id, and converts them to and from entity objects for
 * greenDAO. The static helpers build, create and drop the table. bindValues writes the five fields
 * into prepared statements in column order, readEntity and readKey rebuild entities from cursor
 * rows, and updateKeyAfterInsert copies the generated id back onto the entity. updateRows and
 * executeSql bypass the mapping with raw SQL in a session transaction, then clear the entity cache
 * so later loads read the rows again.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AppCacheModel;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_CACHE_MODEL".
*/
public class AppCacheModelDao extends AbstractDao<AppCacheModel, Long> {

    /**
     * All instances and static helpers share this one value. createTable or dropTable with a
     * non-empty name replaces it, and the change then affects later no-argument calls and the log
     * tag used by updateRows and executeSql.
     */
    public static String TABLENAME = "APP_CACHE_MODEL";

    /**
     * Properties of entity AppCacheModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 4 give each column's cursor position in readEntity and sit one below
         * its bind index in bindValues. Only _ID is flagged as the primary key.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property packageNameProperty = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property cacheTypeProperty = new Property(2, String.class, "cacheType", false, "CACHE_TYPE");
        /**
         * Name holds cacheTypeName and maps to the CACHE_TYPE_NAME column at position 3.
         */
        public final static Property Name = new Property(3, String.class, "cacheTypeName", false, "CACHE_TYPE_NAME");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
    }



    public AppCacheModelDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * updateRows and executeSql call getSession(), so they rely on the session supplied by this
     * constructor.
     */
    public AppCacheModelDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Throws ClassCastException unless getDatabase().getRawDatabase() returns an SQLiteDatabase.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Drops every cached entity so that objects fetched before a raw SQL change are loaded again
     * instead of being reused stale. Both scopes are null-checked because either may be absent.
     */
    public void clearIdentityScope() {
        if (identityScope != null) {
            identityScope.clear();
        }

        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * For example, createTable(db, false, "C2") sets TABLENAME to C2 and runs CREATE TABLE "C2"
     * (...), which throws if C2 already exists. An empty or null name keeps TABLENAME unchanged,
     * while the SQL still uses the name passed in.
     */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        if (!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;
        String sql = getCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql))
            db.execSQL(sql);
    }

    /**
     * Only returns the statement text. The four data columns are untyped TEXT with no constraints,
     * so any of them may hold NULL, and AUTOINCREMENT keeps SQLite from reusing ids of deleted
     * rows.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tableName) {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PACKAGE_NAME\" TEXT," + // 1: packageName
                "\"CACHE_TYPE\" TEXT," + // 2: cacheType
                "\"CACHE_TYPE_NAME\" TEXT," + // 3: cacheTypeName
                "\"PATH\" TEXT);"; // 4: path
        return sql;
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
    
    /**
     * If ifExists is false and the table is missing, execSQL throws.
     */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        if (!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AppCacheModel entity) {
        if (stmt == null || entity == null) return;
        
        // Clearing first matters on a reused statement: a field that is null on this entity is
        // left as SQL NULL rather than carrying over the last entity's binding. Bind positions 1
        // to 5 follow the column order of the CREATE TABLE statement.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        // A null id leaves _ID NULL, so SQLite assigns the next AUTOINCREMENT value.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(3, cacheType);
        }
 
        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(4, cacheTypeName);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    /**
     * Binds the same five columns in the same order as the SQLiteStatement overload, for
     * greenDAO's Database statement wrapper.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AppCacheModel entity) {
        if (stmt == null || entity == null) return;
        
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }
 
        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(3, cacheType);
        }
 
        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(4, cacheTypeName);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
    }

    @Override
    public Long getKey(AppCacheModel entity) {
        // A null entity gives a null key here, while hasKey below has no such check.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCacheModel entity) {
        // Calls get_id() on entity without a null check, so a null entity throws
        // NullPointerException.
        return entity.get_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public AppCacheModel readEntity(Cursor cursor, int offset) {
        // Fields are read from offset onward in table order. With offset 0, columns 0 to 4 give
        // the id, packageName, cacheType, cacheTypeName and path. Each isNull check maps SQL NULL
        // to a Java null.
        AppCacheModel entity = new AppCacheModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packageName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cacheTypeName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // path
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppCacheModel entity, int offset) {
        // Refills an existing object in place, so every field is overwritten, including with null
        // when the column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCacheTypeName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AppCacheModel entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Setting it on the entity lets later updates
        // and deletes find the row, and greenDAO caches the entity under it.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    // 更新
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs){
        int count = 0;
        try{
            // Any exception is logged and -1 is returned, so a failure is distinct from no matching
            // rows.
            count =getSession().callInTx(new Callable<Integer>(){
                public Integer call() throws Exception {
                    // The target table comes from the DaoConfig through getTablename(), while the
                    // error log uses the static TABLENAME.
                    String TABLE_NAME = getTablename();
                    return getSQLiteDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
                }
            }).intValue();
        } catch(Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            count = -1;
        }
        // This runs whether the update succeeded or failed, because either way the cached entities
        // may no longer match the table.
        clearIdentityScope();
        return count;
    }
    // 执行 相关数据库操作sql
    public int executeSql(final String sql){
        int count = 0;
        try{
            // The statement runs as given, inside a session transaction. execSQL reports no
            // affected-row count, so 0 signals only that no exception occurred.
            count =getSession().callInTx(new Callable<Integer>(){
                public Integer call() throws Exception {
                    getSQLiteDatabase().execSQL(sql);
                    // 0 on success; a failed statement returns -1 from executeSql. On
                    // failure the whole SQL string is written to the log.
                    return 0;
                }
            }).intValue();
        } catch(Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '"+sql+"'  ; e.getMessage = " + e.getMessage());
            count = -1;
        }
        clearIdentityScope();
        return count;
    }
}

/*
 * Keeps a version number in a small SQLite table keyed by an auto-increment id, and converts its
 * rows to and from entity objects through greenDAO. The static helpers build, create and drop the
 * table. bindValues fills insert statements, readEntity and readKey read rows back, and
 * updateKeyAfterInsert puts the generated id on the entity. updateRows and executeSql apply raw
 * SQL inside a session transaction and then clear the entity cache so that stale objects are not
 * returned.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AppCacheVersion;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_CACHE_VERSION".
*/
public class AppCacheVersionDao extends AbstractDao<AppCacheVersion, Long> {

    /**
     * A single static value shared by all instances. Passing a non-empty name to createTable or
     * dropTable replaces it for later no-argument calls and for the log tag in updateRows and
     * executeSql.
     */
    public static String TABLENAME = "APP_CACHE_VERSION";

    /**
     * Properties of entity AppCacheVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is _ID and ordinal 1 is VERSION, matching the cursor positions in readEntity
         * and sitting one below the bind indices in bindValues.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property versionProperty = new Property(1, Long.class, "version", false, "VERSION");
    }



    public AppCacheVersionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session given here is what getSession() returns to updateRows and executeSql.
     */
    public AppCacheVersionDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Throws ClassCastException unless getDatabase().getRawDatabase() returns an SQLiteDatabase.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Clears greenDAO's entity cache so that reads after a raw update hit the table again. Each
     * scope is null-checked because either may be absent.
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
     * Example: createTable(db, true, "V2") makes V2 the new TABLENAME and runs CREATE TABLE IF NOT
     * EXISTS "V2" (...). With an empty or null name, TABLENAME stays as it was, and the SQL is
     * built from the argument anyway.
     */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        if (!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;
        String sql = getCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql))
            db.execSQL(sql);
    }

    /**
     * Builds the statement only. VERSION has no NOT NULL constraint, so rows may store a null
     * version.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tableName) {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VERSION\" INTEGER);"; // 1: version
        return sql;
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
    
    /**
     * execSQL throws on a missing table unless ifExists is true.
     */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        if (!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AppCacheVersion entity) {
        if (stmt == null || entity == null) return;
        
        // Clearing before binding leaves null fields as SQL NULL on a reused statement. A null id
        // then lets AUTOINCREMENT assign the key.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(2, version);
        }
    }

    /**
     * Same bindings and order as the SQLiteStatement overload, for greenDAO's Database statement
     * wrapper.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AppCacheVersion entity) {
        if (stmt == null || entity == null) return;
        
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(2, version);
        }
    }

    @Override
    public Long getKey(AppCacheVersion entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCacheVersion entity) {
        // entity must not be null here, because get_id() is called on it directly.
        return entity.get_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public AppCacheVersion readEntity(Cursor cursor, int offset) {
        // offset marks this entity's first column, so offset 4 reads the id from column 4 and the
        // version from column 5. NULL columns come back as null Longs.
        AppCacheVersion entity = new AppCacheVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppCacheVersion entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AppCacheVersion entity, long rowId) {
        // rowId, for example 7, is the id SQLite just assigned. Writing it to the entity lets
        // greenDAO cache the entity and update it later by that key.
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
            // Exceptions are logged and swallowed, and -1 is returned on failure so it differs
            // from 0 when nothing matched.
            count =getSession().callInTx(new Callable<Integer>(){
                public Integer call() throws Exception {
                    // This table name comes from the DaoConfig, whereas the log message uses the
                    // static TABLENAME.
                    String TABLE_NAME = getTablename();
                    return getSQLiteDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
                }
            }).intValue();
        } catch(Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            count = -1;
        }
        // This runs after both success and failure, since the raw update may have changed rows
        // behind the cache.
        clearIdentityScope();
        return count;
    }
    // 执行 相关数据库操作sql
    public int executeSql(final String sql){
        int count = 0;
        try{
            // execSQL returns no row count, so a result of 0 only confirms that the statement ran
            // without throwing.
            count =getSession().callInTx(new Callable<Integer>(){
                public Integer call() throws Exception {
                    getSQLiteDatabase().execSQL(sql);
                    // 0 on success; a failure returns -1 from executeSql and shows up in the log,
                    // along with the full SQL.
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

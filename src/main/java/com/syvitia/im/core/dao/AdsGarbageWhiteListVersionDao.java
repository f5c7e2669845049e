/*
 * Maps rows of a two-column SQLite table, an auto-increment id and a nullable integer version, to
 * and from entity objects under greenDAO. The static helpers build, create and drop the table.
 * bindValues feeds entities into prepared statements, while readEntity and readKey rebuild them
 * from cursor rows, and updateKeyAfterInsert stores the generated row id back on the entity.
 * updateRows and executeSql skip the entity mapping and run raw SQL inside a session transaction.
 * Both then empty the entity cache so that later loads read the rows again.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListVersion;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ADS_GARBAGE_WHITE_LIST_VERSION".
*/
public class AdsGarbageWhiteListVersionDao extends AbstractDao<AdsGarbageWhiteListVersion, Long> {

    /**
     * This field is shared by every instance and by the static helpers. A createTable or dropTable
     * call with a non-empty name overwrites it, and later no-argument calls and the log tag in
     * updateRows and executeSql then use the new name.
     */
    public static String TABLENAME = "ADS_GARBAGE_WHITE_LIST_VERSION";

    /**
     * Properties of entity AdsGarbageWhiteListVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 are the cursor column positions read by readEntity and readKey, and
         * each is one less than its bind index in bindValues. The fourth argument marks _ID as the
         * primary key.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property versionProperty = new Property(1, Long.class, "version", false, "VERSION");
    }



    public AdsGarbageWhiteListVersionDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * updateRows and executeSql reach the database through getSession(), so they depend on the
     * session passed in here.
     */
    public AdsGarbageWhiteListVersionDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Throws ClassCastException unless getDatabase().getRawDatabase() returns an SQLiteDatabase.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Empties greenDAO's cached entities so that objects loaded before a raw update are read again
     * rather than returned stale. Each scope is checked separately because either one may be null.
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
     * Example: createTable(db, true, "T2") sets TABLENAME to T2 and runs CREATE TABLE IF NOT
     * EXISTS "T2" (...). An empty or null name leaves TABLENAME as it was, but the statement is
     * still built from the given name.
     */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        if (!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;
        String sql = getCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql))
            db.execSQL(sql);
    }

    /**
     * Builds the statement without running it. _ID is INTEGER PRIMARY KEY AUTOINCREMENT, so an
     * insert with NULL there gets a fresh row id that SQLite does not reuse.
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
     * Without ifExists, execSQL throws if the table is absent.
     */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        if (!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AdsGarbageWhiteListVersion entity) {
        if (stmt == null || entity == null) return;
        
        // Bindings are cleared first so that a null field stays SQL NULL instead of keeping the
        // previous entity's value on a reused statement. A null id lets AUTOINCREMENT choose the
        // key.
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
     * Binds the same columns in the same order as the SQLiteStatement overload, but for greenDAO's
     * Database statement wrapper.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdsGarbageWhiteListVersion entity) {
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
    public Long getKey(AdsGarbageWhiteListVersion entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences entity directly, so a null entity throws
     * NullPointerException.
     */
    @Override
    public boolean hasKey(AdsGarbageWhiteListVersion entity) {
        return entity.get_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public AdsGarbageWhiteListVersion readEntity(Cursor cursor, int offset) {
        // offset is the column where this entity's fields begin, so with offset 2 the id comes
        // from column 2 and the version from column 3. The isNull checks turn SQL NULL into a null
        // Long.
        AdsGarbageWhiteListVersion entity = new AdsGarbageWhiteListVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // version
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdsGarbageWhiteListVersion entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AdsGarbageWhiteListVersion entity, long rowId) {
        // Called after an insert with SQLite's new row id. For example, with 42 the entity's id
        // becomes 42 and greenDAO can cache it under that key.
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
            // Exceptions are logged and swallowed, and -1 comes back on failure so it differs from
            // 0 when no row matched.
            count =getSession().callInTx(new Callable<Integer>(){
                public Integer call() throws Exception {
                    // getTablename() comes from the DaoConfig, not from the static TABLENAME that
                    // the log line uses.
                    String TABLE_NAME = getTablename();
                    return getSQLiteDatabase().update(TABLE_NAME, values, whereClause, whereArgs);
                }
            }).intValue();
        } catch(Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            count = -1;
        }
        // This runs on success and failure alike, since rows may have changed outside the entity
        // cache.
        clearIdentityScope();
        return count;
    }
    // 执行 相关数据库操作sql
    public int executeSql(final String sql){
        int count = 0;
        try{
            // execSQL yields no row count, so a result of zero only means that the statement ran.
            count =getSession().callInTx(new Callable<Integer>(){
                public Integer call() throws Exception {
                    getSQLiteDatabase().execSQL(sql);
                    // 0 on success; a failed statement returns -1 from executeSql. The log line
                    // below carries the full SQL text.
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

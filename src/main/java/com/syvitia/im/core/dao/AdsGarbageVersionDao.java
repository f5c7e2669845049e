/*
 * Persists AdsGarbageVersion entities in an SQLite table holding an autoincrement _ID and an
 * integer VERSION, as a greenDAO AbstractDao subclass. Table creation and removal are static and
 * record any non-empty table name in the shared TABLENAME. The mapping methods bind fields by
 * position, read rows at a cursor offset and set the key after an insert. The two raw-SQL helpers
 * wrap their work in a session transaction, report -1 on a caught exception and reset the identity
 * caches afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AdsGarbageVersion;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdsGarbageVersionDao extends AbstractDao<AdsGarbageVersion, Long> {

    /**
     * Static and writable; the three-argument table methods reassign it and the logging in
     * updateRows and executeSql reads it.
     */
    public static String TABLENAME = "ADS_GARBAGE_VERSION";

    /**
     * Property ordinals 0 and 1 give the column order used by binding and cursor reads.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property version = new Property(1, Long.class, "version", false, "VERSION");
    }


    public AdsGarbageVersionDao(DaoConfig config) {
        super(config);
    }

    public AdsGarbageVersionDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists,TABLENAME);
    }

    /**
     * If tablename is non-empty it becomes TABLENAME; the SQL quotes the name, for example DROP
     * TABLE IF EXISTS "T" when ifExists is true.
     */
    public static void dropTable(Database db, boolean ifExists,String tablename){
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tablename + "\"";
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists,TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists ,String tablename) {
        // A non-empty tablename is stored as TABLENAME before the CREATE is built.
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String sql = createTableSql(ifNotExists , tablename);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(AdsGarbageVersion entity) {
        return entity.get_id() != null;
    }

    /**
     * Always returns a full CREATE statement, so the emptiness check in createTable passes;
     * VERSION has no NOT NULL, so rows may hold NULL there.
     */
    public static String createTableSql(boolean ifNotExists, String tname) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"").append(tname).append("\" (");
        sb.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        sb.append("\"VERSION\" INTEGER");
        sb.append(");");
        return sb.toString();
    }

    /**
     * Statement positions start at 1: _ID goes to 1 and VERSION to 2. After clearBindings a null
     * field stays unbound and is stored as NULL, and a NULL _ID makes SQLite generate the key. A
     * null stmt or entity leaves the statement untouched.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdsGarbageVersion entity) {
        if (stmt != null &&entity!=null){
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
    }

    /**
     * Same as the DatabaseStatement overload, for a plain Android SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdsGarbageVersion entity) {
        if (stmt != null&&entity!=null){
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
    }

    /**
     * The offset lets the row start mid-cursor: with offset 2, _ID is column 2 and VERSION column
     * 3. NULL columns map to null fields.
     */
    @Override
    public AdsGarbageVersion readEntity(Cursor cursor, int offset) {
        AdsGarbageVersion entity = new AdsGarbageVersion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // version
        );
        return entity;
    }
     
    /**
     * Refills an entity greenDAO already holds, using the same column positions.
     */
    @Override
    public void readEntity(Cursor cursor, AdsGarbageVersion entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /**
     * Sets the new rowid as the entity's key and returns it.
     */
    @Override
    public final Long updateKeyAfterInsert(AdsGarbageVersion entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AdsGarbageVersion entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    /**
     * Raw access for the helpers below; the cast fails with ClassCastException unless the wrapped
     * database is an Android SQLiteDatabase.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Identity caches map keys to loaded entities and raw SQL changes rows without them, so they
     * are cleared; the null checks cover a disabled scope.
     */
    public void clearIdentityScopes() {
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    /**
     * The result is SQLiteDatabase.update's count of changed rows, for example 1 for one matching
     * row, or -1 if anything threw.
     */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int count = 0;
        final String tablename = getTablename();

        try {
            // The update runs in a session transaction. Any exception is logged and count is set
            // to -1, so 0 means only no match.
            count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    return getSqliteDatabase().update(tablename,values,whereClause,whereArgs);

                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME,"updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            count = -1;
        }
        // Done on the success path and after a caught exception, so later loads do not return
        // objects cached before the raw update.
        clearIdentityScopes();
        return count;
    }

    /**
     * The result is 0 when execSQL succeeds and -1 when it fails. Failures also appear in the log.
     */
    public int executeSql(final String sql) {
        int count = 0;
        try {
            count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Runs the caller's SQL as given; success is signaled by returning 0.
                    getSqliteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME,"updateException '" + TABLENAME + "' sql = '"+sql +"'  ; e.getMessage = " + e.getMessage());
            count = -1;
        }
        clearIdentityScopes();
        return count;
    }

}

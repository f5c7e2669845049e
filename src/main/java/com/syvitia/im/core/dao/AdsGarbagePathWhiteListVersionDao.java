/*
 * Stores AdsGarbagePathWhiteListVersion entities in an SQLite table with an autoincrement _ID key
 * and an integer VERSION column, using greenDAO's AbstractDao. The static create and drop methods
 * build SQL from a table name and keep any non-empty name in the shared TABLENAME. greenDAO calls
 * the instance methods to bind an entity's fields, rebuild entities from cursor rows and write
 * back the generated key. updateRows and executeSql bypass that mapping with raw SQL in a
 * transaction and then clear the identity caches.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListVersion;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdsGarbagePathWhiteListVersionDao extends AbstractDao<AdsGarbagePathWhiteListVersion, Long> {

    /**
     * Not final: the three-argument dropTable and createTable replace it, and the error logs below
     * use it as tag and text.
     */
    public static String TABLENAME = "ADS_GARBAGE_PATH_WHITE_LIST_VERSION";

    /**
     * Ordinal 0 is _ID and ordinal 1 is VERSION; bind indexes and cursor offsets follow this
     * order.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property version = new Property(1, Long.class, "version", false, "VERSION");
    }


    public AdsGarbagePathWhiteListVersionDao(DaoConfig config) {
        super(config);
    }

    public AdsGarbagePathWhiteListVersionDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists,TABLENAME);
    }

    /**
     * Any non-empty tablename overwrites TABLENAME before the DROP runs, so a later dropTable(db,
     * ifExists) targets that same name.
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
        // As in dropTable, a non-empty tablename becomes the static TABLENAME first.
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
    public boolean hasKey(AdsGarbagePathWhiteListVersion entity) {
        return entity.get_id() != null;
    }

    /**
     * With ifNotExists false and tname V the SQL is CREATE TABLE "V" ("_ID" INTEGER PRIMARY KEY
     * AUTOINCREMENT ,"VERSION" INTEGER); AUTOINCREMENT keeps SQLite from reusing rowids of deleted
     * rows.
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
     * Binds _ID at 1 and VERSION at 2. clearBindings runs first so a null field is stored as NULL
     * and not as whatever the last entity left on the reused statement; with _ID NULL SQLite
     * assigns the rowid. Nothing is bound if stmt or entity is null.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdsGarbagePathWhiteListVersion entity) {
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
     * Identical logic for the Android SQLiteStatement overload.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdsGarbagePathWhiteListVersion entity) {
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
     * Reads the key from offset + 0 and VERSION from offset + 1, turning SQL NULL into null; a
     * cursor row of 5 and 300 at offset 0 gives _id 5 and version 300.
     */
    @Override
    public AdsGarbagePathWhiteListVersion readEntity(Cursor cursor, int offset) {
        AdsGarbagePathWhiteListVersion entity = new AdsGarbagePathWhiteListVersion(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // version
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AdsGarbagePathWhiteListVersion entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /**
     * Writes the insert's rowid back into the entity, which is how a new row gets its key.
     */
    @Override
    public final Long updateKeyAfterInsert(AdsGarbagePathWhiteListVersion entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AdsGarbagePathWhiteListVersion entity) {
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
     * Unwraps greenDAO's Database; the cast throws ClassCastException if the raw object is not an
     * Android SQLiteDatabase.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Identity scopes cache one entity object per key and raw SQL goes around them, so they are
     * emptied; each may be null when scoping is disabled.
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
     * Yields the affected row count from SQLiteDatabase.update, or -1 on an exception; a null
     * whereClause updates every row.
     */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int count = 0;
        final String tablename = getTablename();

        try {
            // The update runs inside a session transaction. On an exception the error is logged
            // and -1 is returned, distinct from the 0 when no row matched.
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
        // Cleared whether or not the update threw, so cached objects are not reused with old
        // values.
        clearIdentityScopes();
        return count;
    }

    /**
     * Returns 0 on success and -1 on failure. Errors are also logged.
     */
    public int executeSql(final String sql) {
        int count = 0;
        try {
            count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The statement gives no result to read; reaching the next line means it
                    // succeeded.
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

/*
 * Connects AdsGarbageWhiteListModel entities to an SQLite table with an autoincrement _ID key and
 * a PATH text column via greenDAO's AbstractDao. Static methods emit CREATE and DROP SQL for a
 * given name and keep any non-empty name in the shared TABLENAME. The instance methods carry
 * entities to and from statements and cursors and assign the key after an insert. updateRows and
 * executeSql run raw SQL inside a session transaction, return -1 when it throws and then clear the
 * identity caches.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListModel;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdsGarbageWhiteListModelDao extends AbstractDao<AdsGarbageWhiteListModel, Long> {

    /**
     * Public and reassignable: table creation and drop with a non-empty name change it, and the
     * error logs print it.
     */
    public static String TABLENAME = "ADS_GARBAGE_WHITE_LIST_MODEL";

    /**
     * The ordinals fix the column order: _ID first, PATH second.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property path = new Property(1, String.class, "path", false, "PATH");
    }


    public AdsGarbageWhiteListModelDao(DaoConfig config) {
        super(config);
    }

    public AdsGarbageWhiteListModelDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists,TABLENAME);
    }

    /**
     * Sets TABLENAME from a non-empty tablename, then drops the quoted name; ifExists false gives
     * DROP TABLE "T", which fails when T is absent.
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
        // The static name follows any non-empty tablename here too.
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
    public boolean hasKey(AdsGarbageWhiteListModel entity) {
        return entity.get_id() != null;
    }

    /**
     * Quoting tname lets names with spaces or keywords work; for tname T the column list is ("_ID"
     * INTEGER PRIMARY KEY AUTOINCREMENT ,"PATH" TEXT).
     */
    public static String createTableSql(boolean ifNotExists, String tname) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "");
        sb.append("\"").append(tname).append("\" (");
        sb.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: id
        sb.append("\"PATH\" TEXT");
        sb.append(");");
        return sb.toString();
    }

    /**
     * Index 1 takes _ID and index 2 takes PATH. The statement is cleared first so a null field
     * goes in as NULL, not as a value from the previous bind, and a NULL _ID lets SQLite allocate
     * the rowid. A null stmt or entity means no binding.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AdsGarbageWhiteListModel entity) {
        if (stmt != null &&entity!=null){
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        }
    }

    /**
     * Mirror of the overload above for Android's SQLiteStatement.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdsGarbageWhiteListModel entity) {
        if (stmt != null&&entity!=null){
            stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        }
    }

    /**
     * Builds a new entity from columns offset and offset + 1; at offset 0 a row holding 7 and a
     * path string yields _id 7 with that path, and NULL cells give null fields.
     */
    @Override
    public AdsGarbageWhiteListModel readEntity(Cursor cursor, int offset) {
        AdsGarbageWhiteListModel entity = new AdsGarbageWhiteListModel(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // path
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AdsGarbageWhiteListModel entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * Gives the entity the rowid SQLite produced, so later updates and deletes find it by key.
     */
    @Override
    public final Long updateKeyAfterInsert(AdsGarbageWhiteListModel entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AdsGarbageWhiteListModel entity) {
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
     * The cast assumes an Android SQLiteDatabase underneath; another raw type throws
     * ClassCastException.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Forgets entities cached per key, which raw SQL would leave stale; a disabled scope leaves
     * the field null, hence the checks.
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
     * Returns how many rows matched and changed, for example 0 when none match, or -1 after an
     * exception; the table comes from getTablename(), not TABLENAME.
     */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int count = 0;
        final String tablename = getTablename();

        try {
            // The update runs in a session transaction. On an exception the error is logged and
            // -1 is returned, distinct from 0 for no matching row.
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
        // Runs on both outcomes so no object cached from before the raw update is reused.
        clearIdentityScopes();
        return count;
    }

    /**
     * Returns 0 on success and -1 on failure. A failed statement is also logged.
     */
    public int executeSql(final String sql) {
        int count = 0;
        try {
            count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The SQL string is run unchanged; no result is read, and 0 marks success.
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

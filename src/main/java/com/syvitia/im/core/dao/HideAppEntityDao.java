/*
 * Maps HideAppEntity objects to rows of a SQLite table on top of greenDAO's AbstractDao. Each row
 * holds an auto-incremented _ID, a package name, a class name, a label and an add time. The static
 * createTable and dropTable methods build and run the DDL, and both overwrite the shared static
 * TABLENAME when given a non-empty name; the index statements and error log tags then read that
 * field. greenDAO drives the instance methods: bindValues fills statements by column position,
 * readKey and readEntity turn cursor rows back into objects, and updateKeyAfterInsert stores the
 * new row id. updateValues and executeSql run raw SQL in a session transaction and then empty the
 * identity caches.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.HideAppEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HIDE_APP_ENTITY".
*/
public class HideAppEntityDao extends AbstractDao<HideAppEntity, Long> {

    /**
     * Mutable and shared by every caller of the static methods. createTable or dropTable with a
     * non-empty name replaces it, so later index names, the default createTable and dropTable
     * overloads, and log tags all use the last name given.
     */
    public static String TABLENAME = "HIDE_APP_ENTITY";

    /**
     * Properties of entity HideAppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal here (0 to 4) is also the cursor offset used in readEntity and one less
         * than the bind index used in bindValues. Adding a column means updating all three in
         * step.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property PackName = new Property(1, String.class, "packName", false, "PACK_NAME");
        public final static Property classNameProperty = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property appLabelProperty = new Property(3, String.class, "appLabel", false, "APP_LABEL");
        public final static Property addTimeProperty = new Property(4, Long.class, "addTime", false, "ADD_TIME");
    }


    public HideAppEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passed here is the one getSession() returns in updateValues and executeSql to
     * open transactions.
     */
    public HideAppEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * Unwraps greenDAO's Database to the platform SQLiteDatabase so update() can take
     * ContentValues directly. The cast only holds when the DAO wraps a standard Android database.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /** Clears the object deduplication cache. */
    public void clearIdentityScope() {
        // Either cache may be null, depending on how the DAO config was set up. Clearing drops
        // cached instances so later loads re-read rows changed by raw SQL.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    @Override
    public boolean hasKey(HideAppEntity entity) {
        // Reads the id without a null check, so callers must pass a non-null entity. A null _id
        // means the row has not been inserted yet.
        return entity.get_id() != null;
    }

/** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

/** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        // Stored before any SQL is built so that the index statements below, which read TABLENAME
        // rather than the parameter, target the same table. An empty or null name keeps the
        // previous value, but createTableSql still receives the name as given.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = createTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
        // The indexes are created after the table because they reference it. IF NOT EXISTS is
        // passed on so a repeat call with true does not fail on existing indexes.
        sql = createPackNameIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
        sql = createClassNameIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    /**
     * Example: createTableSql(true, "HIDE_APP_ENTITY") yields CREATE TABLE IF NOT EXISTS
     * "HIDE_APP_ENTITY" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,... "ADD_TIME" INTEGER);. The
     * name is wrapped in double quotes but not escaped, so it must not itself contain a double
     * quote.
     */
    public static String createTableSql(boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ")
                .append(constraint).append("\"").append(tableName).append("\" (");
        // This column order fixes the bind indexes 1 to 5 and the cursor offsets 0 to 4 used
        // further down.
        stringBuilder.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"PACK_NAME\" TEXT,")
                .append("\"CLASS_NAME\" TEXT,")
                .append("\"APP_LABEL\" TEXT,")
                .append("\"ADD_TIME\" INTEGER);");
        return stringBuilder.toString();
    }

    /**
     * Takes the table from the static TABLENAME, not from a parameter. With TABLENAME
     * "HIDE_APP_ENTITY" the index is named IDX_HIDE_APP_ENTITY_PACK_NAME_HIDE_APP_ENTITY, so each
     * differently named table gets its own index name.
     */
    public static String createPackNameIndexSql(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE INDEX ")
                .append(constraint).append("[IDX_HIDE_APP_ENTITY_PACK_NAME_").append(TABLENAME).append("] ON ")
                .append("[").append(TABLENAME).append("] (\"PACK_NAME\");");
        return stringBuilder.toString();
    }

    /**
     * Uses the same naming scheme as the PACK_NAME index, applied to the CLASS_NAME column.
     */
    public static String createClassNameIndexSql(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE INDEX ")
                .append(constraint).append("[IDX_HIDE_APP_ENTITY_CLASS_NAME_").append(TABLENAME).append("] ON ")
                .append("[").append(TABLENAME).append("] (\"CLASS_NAME\");");
        return stringBuilder.toString();
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // This also renames the shared TABLENAME, so a later createTable(db, flag) without a name
        // targets the table that was just dropped.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HideAppEntity entity) {
        // A null statement or entity leaves the statement untouched and returns without error.
        if (stmt == null || entity == null) {
            return;
        }
        // The statement is reused across entities, and a null field skips its bind. Without this
        // clear, the previous entity's value would stay in that slot; after it, the slot binds as
        // SQL NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            // A null _id leaves slot 1 NULL. With INTEGER PRIMARY KEY AUTOINCREMENT, SQLite then
            // assigns the next row id, which updateKeyAfterInsert copies back.
            stmt.bindLong(1, _id);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(2, packName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
 
        String appLabel = entity.getAppLabel();
        if (appLabel != null) {
            stmt.bindString(4, appLabel);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HideAppEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(2, packName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
 
        String appLabel = entity.getAppLabel();
        if (appLabel != null) {
            stmt.bindString(4, appLabel);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(5, addTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets greenDAO read this entity from a cursor whose columns start after position
        // 0, such as a join. Column offset+0 is _ID.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HideAppEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null instead of a
        // default number or empty value.
        HideAppEntity entity = new HideAppEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appLabel
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, HideAppEntity entity, int offset) {
        // Refreshes an existing instance in place, using the same column layout as the constructor
        // call above; the two must change together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAddTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    public final Long updateKeyAfterInsert(HideAppEntity entity, long rowId) {
        // greenDAO calls this after an insert with SQLite's row id. For this INTEGER PRIMARY KEY
        // column, the row id is the _ID value.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(HideAppEntity entity) {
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
     * Runs a platform update with ContentValues and returns the number of rows changed.
     * whereClause and whereArgs follow SQLiteDatabase.update rules, so a null clause updates every
     * row.
     */
    public int updateValues(final ContentValues values, final String whereClause, final String[] whereArgs) {
        long result = 0;
        try {
            // Runs in a transaction. On any exception the error is logged and -1 is returned, so
            // 0 means no matching rows.
            result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                	// This local shadows the static field, so the update targets the table name
                	// from the DAO config even if the static TABLENAME was renamed. The log line
                	// below still uses the static field.
                	String TABLENAME = getTablename();
                    return getSQLiteDatabase().update(TABLENAME, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Runs after both success and failure, since rows changed outside greenDAO would otherwise
        // leave stale cached entities.
        clearIdentityScope();
        return (int) result;
    }

    /**
     * Runs the given SQL text as-is, with no bound arguments, inside a session transaction. Any
     * values must already be quoted in the string.
     */
    public int executeSql(final String sql) {
    	long result = 0;
        try {
        	// Returns 0 on success and -1 on failure. Errors are logged, tagged with the
        	// static TABLENAME.
        	result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // execSQL returns nothing, so 0 is a fixed success marker, not a row count.
                    getSQLiteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
            result = -1;
        }
        clearIdentityScope();
        return (int) result;
    }

}

/*
 * Maps HistoryAppEntity objects to rows of a SQLite table on top of greenDAO's AbstractDao. Each
 * row holds an auto-incremented _ID, package name, class name, label, use count and add time. The
 * static createTable and dropTable methods generate the DDL, including two indexes, and overwrite
 * the shared static TABLENAME whenever a non-empty name is passed; index names and log tags are
 * taken from that field. bindValues and readEntity translate between entity fields and statement
 * or cursor positions in one fixed column order. updateValues and executeSql run raw SQL inside a
 * session transaction, return -1 on failure, and always clear the identity caches afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.HistoryAppEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HISTORY_APP_ENTITY".
*/
public class HistoryAppEntityDao extends AbstractDao<HistoryAppEntity, Long> {

    /**
     * Static and reassignable. After createTable or dropTable is called with a non-empty name, the
     * default overloads, index SQL and error tags all follow that new name until the next call.
     */
    public static String TABLENAME = "HISTORY_APP_ENTITY";

    /**
     * Properties of entity HistoryAppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 match the CREATE TABLE column order, the cursor offsets in readEntity,
         * and bind indexes 1 to 6 in bindValues.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property PackName = new Property(1, String.class, "packName", false, "PACK_NAME");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property appLabelProperty = new Property(3, String.class, "appLabel", false, "APP_LABEL");
        /**
         * Declared as Integer but stored in an INTEGER column. It is bound with bindLong, which
         * widens it, and read back with getInt.
         */
        public final static Property UseCount = new Property(4, Integer.class, "useCount", false, "USE_COUNT");
        public final static Property AddTime = new Property(5, Long.class, "addTime", false, "ADD_TIME");
    }


    public HistoryAppEntityDao(DaoConfig config) {
        super(config);
    }

    public HistoryAppEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        // getSession() in updateValues and executeSql returns the session passed here, which is
        // used to open transactions.
        super(config, daoSession);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // The cast to the platform SQLiteDatabase gives access to update() with ContentValues. It
        // requires that the wrapped database is a standard Android one.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /** Clears the object deduplication cache. */
    public void clearIdentityScope() {
        // Both the generic and the Long-keyed cache are null-checked because either may be absent
        // for this DAO's config. Emptying them forces later loads to read fresh rows.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    @Override
    public boolean hasKey(HistoryAppEntity entity) {
        // The entity is dereferenced directly, so it must be non-null. An entity counts as stored
        // only once _id is set.
        return entity.get_id() != null;
    }
    

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        // The static name is set before any SQL is built because createPackNameIndexSql and
        // createClassNameIndexSql read TABLENAME, not the tableName argument. A null or empty
        // argument leaves TABLENAME as it was.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = createTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
        // The two indexes come after CREATE TABLE since they need the table to exist. Passing
        // ifNotExists through lets a repeated setup call succeed.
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
     * Example: createTableSql(false, "HISTORY_APP_ENTITY") yields CREATE TABLE
     * "HISTORY_APP_ENTITY" (... "USE_COUNT" INTEGER, "ADD_TIME" INTEGER);. Without IF NOT EXISTS,
     * running it on an existing table throws.
     */
    public static String createTableSql(boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ")
                .append(constraint).append("\"").append(tableName).append("\" (");
        // This column order fixes the bind positions 1 to 6 and the cursor offsets 0 to 5 used by
        // the mapping methods.
        stringBuilder.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"PACK_NAME\" TEXT,")
                .append("\"CLASS_NAME\" TEXT,")
                .append("\"APP_LABEL\" TEXT,")
                .append("\"USE_COUNT\" INTEGER,")
                .append("\"ADD_TIME\" INTEGER);");
        return stringBuilder.toString();
    }

    /**
     * The index name embeds the current TABLENAME. With "HISTORY_APP_ENTITY" it becomes
     * IDX_HISTORY_APP_ENTITY_PACK_NAME_HISTORY_APP_ENTITY, so differently named copies of the
     * table do not collide on index names.
     */
    public static String createPackNameIndexSql(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE INDEX ")
                .append(constraint).append("[IDX_HISTORY_APP_ENTITY_PACK_NAME_").append(TABLENAME).append("] ON ")
                .append("[").append(TABLENAME).append("] (\"PACK_NAME\");");
        return stringBuilder.toString();
    }

    /**
     * Same scheme as the PACK_NAME index, on CLASS_NAME. Since TABLENAME is read here, createTable
     * must already have stored the new name.
     */
    public static String createClassNameIndexSql(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE INDEX ")
                .append(constraint).append("[IDX_HISTORY_APP_ENTITY_CLASS_NAME_").append(TABLENAME).append("] ON ")
                .append("[").append(TABLENAME).append("] (\"CLASS_NAME\");");
        return stringBuilder.toString();
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // Renames the shared TABLENAME to the dropped table's name, so a later createTable(db,
        // flag) recreates that same table.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        // In SQLite, dropping a table also removes its indexes, so no separate DROP INDEX is
        // issued.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, HistoryAppEntity entity) {
        // Returns silently when the statement or entity is null, leaving earlier bindings in
        // place.
        if (stmt == null || entity == null) {
            return;
        }
        // Needed because a null field is skipped rather than bound. Without clearing, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // When _id is null, slot 1 stays NULL on insert and SQLite's AUTOINCREMENT supplies the
        // id.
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
 
        Integer useCount = entity.getUseCount();
        if (useCount != null) {
            // An Integer use count is unboxed and widened to long for binding. A null count leaves
            // USE_COUNT as NULL, not 0.
            stmt.bindLong(5, useCount);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(6, addTime);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, HistoryAppEntity entity) {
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
 
        Integer useCount = entity.getUseCount();
        if (useCount != null) {
            stmt.bindLong(5, useCount);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(6, addTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset+0. The offset lets the columns
        // start later in a cursor that also carries other data.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HistoryAppEntity readEntity(Cursor cursor, int offset) {
        // isNull guards each column so SQL NULL maps to a Java null, keeping a missing useCount
        // distinct from a stored 0.
        HistoryAppEntity entity = new HistoryAppEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appLabel
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // useCount
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // addTime
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, HistoryAppEntity entity, int offset) {
        // Overwrites every field of an existing instance using the same offsets as the constructor
        // path. Both must change together with the schema.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUseCount(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setAddTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    public final Long updateKeyAfterInsert(HistoryAppEntity entity, long rowId) {
        // The row id SQLite returns after an insert equals _ID for this INTEGER PRIMARY KEY
        // column, so the entity gets its key here.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HistoryAppEntity entity) {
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
     * Updates rows through the platform API and returns the number of rows changed, or -1 after an
     * exception. A null whereClause applies the values to every row.
     */
    public int updateValues(final ContentValues values, final String whereClause, final String[] whereArgs) {
        long result = 0;
        try {
            // Runs in a transaction. Any exception is logged and the result is set to -1, so 0
            // means only that no rows matched.
            result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                	// The shadowing local makes the update use the config's table name from
                	// getTablename(). The catch block below logs with the static TABLENAME
                	// instead.
                	String TABLENAME = getTablename();
                    return getSQLiteDatabase().update(TABLENAME, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Runs on both paths because rows edited through raw SQL are not reflected in cached
        // entity instances.
        clearIdentityScope();
        return (int) result;
    }

    /**
     * Executes one statement of literal SQL text inside a session transaction, with no
     * placeholders. The caller must embed any values already quoted.
     */
    public int executeSql(final String sql) {
    	long result = 0;
        try {
        	// Returns 0 when the SQL ran and -1 when it failed. The failure is also logged.
        	result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {

                    getSQLiteDatabase().execSQL(sql);

                    // execSQL has no return value, so 0 only signals that no exception was thrown.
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

/*
 * Maps MulteLanguageConfig objects to rows of a four-column SQLite table: an auto-incremented _ID
 * plus language, key and value text. It builds on greenDAO's AbstractDao, which calls bindValues
 * to fill statements and readEntity or readKey to build objects from cursor rows. The static
 * createTable and dropTable methods run the DDL and overwrite the shared static TABLENAME when
 * given a non-empty name; the default overloads and error tags then use that name. updateValues
 * and executeSql run raw SQL in a session transaction, return -1 on failure, and clear the
 * identity caches afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.MulteLanguageConfig;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MULTE_LANGUAGE_CONFIG".
*/
public class MulteLanguageConfigDao extends AbstractDao<MulteLanguageConfig, Long> {

    /**
     * Static and shared. createTable or dropTable with a non-empty name replaces it, which changes
     * what the default overloads and log tags refer to.
     */
    public static String TABLENAME = "MULTE_LANGUAGE_CONFIG";

    /**
     * Properties of entity MulteLanguageConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 equal the cursor offsets in readEntity and are one less than the bind
         * indexes 1 to 4 in bindValues.
         */
        public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Language = new Property(1, String.class, "language", false, "LANGUAGE");
        /**
         * The column is named KEY, which the DDL below always double-quotes.
         */
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property ValueProperty = new Property(3, String.class, "value", false, "VALUE");

    }


    public MulteLanguageConfigDao(DaoConfig config) {
        super(config);
    }

    public MulteLanguageConfigDao(DaoConfig config, DaoSessionSys daoSession) {
        // The session stored here is what getSession() returns when updateValues and executeSql
        // open their transactions.
        super(config, daoSession);
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Casting to the platform SQLiteDatabase makes update() with ContentValues available. It
        // only works when the wrapped database is a standard Android one.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /** Clears the object deduplication cache. */
    public void clearIdentityScope() {
        // Either cache may be null for this DAO's config. Clearing them makes later loads read
        // current rows instead of cached instances.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    @Override
    public boolean hasKey(MulteLanguageConfig entity) {
        // Requires a non-null entity. A null _id marks one that has never been inserted.
        return entity.get_id() != null;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        // A non-empty name becomes the new static TABLENAME, used by the default createTable and
        // dropTable overloads. No index is created for this table, so only the table statement
        // follows.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = createTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    /**
     * Example: createTableSql(true, "MULTE_LANGUAGE_CONFIG") yields CREATE TABLE IF NOT EXISTS
     * "MULTE_LANGUAGE_CONFIG" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,"LANGUAGE" TEXT,"KEY"
     * TEXT,"VALUE" TEXT);.
     */
    public static String createTableSql(boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ")
                .append(constraint).append("\"").append(tableName).append("\" (");
        // Quoting KEY and VALUE keeps them as plain column names in SQLite. This order fixes bind
        // positions 1 to 4 and cursor offsets 0 to 3.
        stringBuilder.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,")
                .append("\"LANGUAGE\" TEXT,")
                .append("\"KEY\" TEXT,")
                .append("\"VALUE\" TEXT);");
        return stringBuilder.toString();
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // Also points TABLENAME at the dropped table, so a following createTable(db, flag)
        // recreates it under the same name.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, MulteLanguageConfig entity) {
        // A null statement or entity returns at once, without clearing or binding anything.
        if (stmt == null || entity == null) {
            return;
        }
        // Skipped null fields rely on this clear to bind as NULL. Without it, a reused statement
        // would keep the prior entity's values.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // Leaving slot 1 NULL on insert lets AUTOINCREMENT choose the id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
        
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, MulteLanguageConfig entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(3, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(4, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset+0 is _ID. The offset lets this entity's columns start later within a wider
        // cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MulteLanguageConfig readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull so SQL NULL becomes a Java null, not an empty or
        // default value.
        MulteLanguageConfig entity = new MulteLanguageConfig(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // language
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // value
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, MulteLanguageConfig entity, int offset) {
        // Refreshes an existing instance using the same offsets as the constructor path. Both must
        // track the column order together.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    public final Long updateKeyAfterInsert(MulteLanguageConfig entity, long rowId) {
        // SQLite's row id after an insert is the _ID value here, because _ID is the INTEGER
        // PRIMARY KEY.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MulteLanguageConfig entity) {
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
     * Returns the number of rows updated, or -1 after an exception. A null whereClause updates
     * every row.
     */
    public int updateValues(final ContentValues values, final String whereClause, final String[] whereArgs) {
        long result = 0;
        try {
            // Runs in a transaction. Any exception is logged and the result is set to -1, so 0
            // means only that no rows matched.
            result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The local shadows the static field, so the update uses the table name from
                    // the DAO config while the error log still uses the static TABLENAME.
                    String TABLENAME = getTablename();
                    return getSQLiteDatabase().update(TABLENAME, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Runs whether or not the update succeeded, so no cached instance outlives a raw change to
        // its row.
        clearIdentityScope();
        return (int) result;
    }

    /**
     * The SQL runs as literal text with no bound arguments, inside a session transaction. Values
     * must already be quoted within the string.
     */
    public int executeSql(final String sql) {
    	long result = 0;
        try {
        	// Returns 0 when the SQL succeeded and -1 when it failed. The failure is also logged.
        	result = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {

                    getSQLiteDatabase().execSQL(sql);

                    // execSQL returns nothing, so 0 only signals that no exception was raised.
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

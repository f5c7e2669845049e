/*
 * Maps AppInfoEntity objects to rows of an eight-column SQLite table and supplies greenDAO's hooks
 * for binding, reading and keys, plus raw update and SQL helpers. createTable and dropTable write
 * a non-empty name into the static TABLENAME, which the index builders and the one-argument forms
 * then read, so a renamed table must be created before its index SQL is built. bindValues fills
 * statement parameters 1 to 8 in the same column order that readEntity reads cursor columns
 * offset+0 to offset+7, matching the Properties ordinals. updateRows and executeSql run inside a
 * session transaction, return -1 on failure, and always clear the identity scopes afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AppInfoEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, backed by the _ID column, which may be null until the entity is first
 * inserted.
 */
public class AppInfoEntityDao extends AbstractDao<AppInfoEntity, Long> {

    /**
     * This is mutable and static, so it is shared by every instance. Whichever createTable or
     * dropTable call last passed a non-empty name decides the table that the index builders and
     * the one-argument forms use.
     */
    public static String TABLENAME = "APP_INFO_ENTITY";

    /**
     * Properties of entity AppInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 must stay in step with the column order in createTableSql and the cursor
         * offsets in readEntity. Only _id has the primary-key flag set.
         */
        public final static Property id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property appId = new Property(1, Long.class, "appId", false, "APP_ID");
        public final static Property PackName = new Property(2, String.class, "packName", false, "PACK_NAME");
        public final static Property ClassName = new Property(3, String.class, "className", false, "CLASS_NAME");
        public final static Property appLabel = new Property(4, String.class, "appLabel", false, "APP_LABEL");
        public final static Property iconPath = new Property(5, String.class, "iconPath", false, "ICON_PATH");
        public final static Property type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property addTime = new Property(7, Long.class, "addTime", false, "ADD_TIME");
    }


    public AppInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session given here is what getSession() returns, and updateRows and executeSql use it to
     * open their transactions.
     */
    public AppInfoEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Uses the current TABLENAME, which is APP_INFO_ENTITY unless an earlier call replaced it.
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        // The name is stored before the index SQL is built because the three index builders read
        // TABLENAME rather than taking the name as a parameter.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }

        String sql = createTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        // Each index is created with IF NOT EXISTS when ifNotExists is set, so repeated setup
        // calls skip indexes that already exist.
        sql = createPackNameIndex(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        sql = createClassNameIndex(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        sql = createAppIdIndex(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static String createTableSql(boolean ifNotExists, String tableName) {
        // For example, (true, "APP_INFO_ENTITY") gives CREATE TABLE IF NOT EXISTS
        // "APP_INFO_ENTITY" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,...). In SQLite,
        // AUTOINCREMENT keeps the rowids of deleted rows from being handed out again.
        return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"APP_ID\" INTEGER," + // 1: appId
                "\"PACK_NAME\" TEXT," + // 2: packName
                "\"CLASS_NAME\" TEXT," + // 3: className
                "\"APP_LABEL\" TEXT," + // 4: appLabel
                "\"ICON_PATH\" TEXT," + // 5: iconPath
                "\"TYPE\" INTEGER," + // 6: type
                "\"ADD_TIME\" INTEGER);"; // 7: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        // If ifExists is false and the table is absent, SQLite rejects the statement and execSQL
        // throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    public static String createPackNameIndex (boolean ifNotExists) {
        String sql;
        // With TABLENAME "APP_INFO_ENTITY", this gives
        // IDX_APP_INFO_ENTITY_PACK_NAME_APP_INFO_ENTITY. SQLite index names are shared across the
        // whole database, so the table-name suffix keeps the indexes of separately named tables
        // from colliding.
        String packNameIndexName = "IDX_" + "APP_INFO_ENTITY_PACK_NAME" + "_" + TABLENAME;
        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "[" + packNameIndexName + "] ON [" + TABLENAME + "] (\"PACK_NAME\");";
        return sql;
    }

    public static String createClassNameIndex (boolean ifNotExists) {
        String sql;
        // Same naming scheme as the pack-name index, applied to CLASS_NAME.
        String packNameIndexName = "IDX_" + "APP_INFO_ENTITY_CLASS_NAME" + "_" + TABLENAME;
        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "[" + packNameIndexName + "] ON [" + TABLENAME + "] (\"CLASS_NAME\");";
        return sql;
    }

    public static String createAppIdIndex (boolean ifNotExists) {
        String sql;
        // Same naming scheme again, applied to APP_ID.
        String packNameIndexName = "IDX_" + "APP_INFO_ENTITY_APP_ID" + "_" + TABLENAME;
        sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "[" + packNameIndexName + "] ON [" + TABLENAME + "] (\"APP_ID\");";
        return sql;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AppInfoEntity entity) {
        // A null statement or entity returns without binding anything and without raising an
        // error.
        if (stmt == null) {
            return;
        }
        if (entity == null) {
            return;
        }

        // Statements are reused, so this clears the previous row's values. Without it, a null
        // field would keep the old value instead of being written as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            // When _id is null, parameter 1 stays NULL and SQLite assigns the key.
            // updateKeyAfterInsert then writes that key back to the entity.
            stmt.bindLong(1, id);
        }
 
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(2, appId);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(3, packName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(4, className);
        }
 
        String appLabel = entity.getAppLabel();
        if (appLabel != null) {
            stmt.bindString(5, appLabel);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(6, iconPath);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long for binding, and readEntity reads it back with
            // getInt.
            stmt.bindLong(7, type);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(8, addTime);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the plain Android statement type, using the same
     * parameter numbers and null handling.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AppInfoEntity entity) {
        if (stmt == null) {
            return;
        }
        if (entity == null) {
            return;
        }

        stmt.clearBindings();
 
        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long appId = entity.getAppId();
        if (appId != null) {
            stmt.bindLong(2, appId);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(3, packName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(4, className);
        }
 
        String appLabel = entity.getAppLabel();
        if (appLabel != null) {
            stmt.bindString(5, appLabel);
        }
 
        String iconPath = entity.getIconPath();
        if (iconPath != null) {
            stmt.bindString(6, iconPath);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(8, addTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _ID. Returns null when the row has no key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public boolean hasKey(AppInfoEntity entity) {
        // False for an entity that has not been inserted or given an id.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    public AppInfoEntity readEntity(Cursor cursor, int offset) {
        // The offset lets greenDAO read this entity from a cursor where its columns do not start
        // at 0. Each isNull check keeps SQL NULL as Java null instead of reading it as a number.
        AppInfoEntity entity = new AppInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // className
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appLabel
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // iconPath
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // addTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AppInfoEntity entity, int offset) {
        // Fills an existing entity in place, using the same column-to-field order as the
        // constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPackName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClassName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppLabel(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIconPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAddTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(AppInfoEntity entity, long rowId) {
        // Because _ID is an INTEGER PRIMARY KEY, it is SQLite's rowid, so the insert's rowId is
        // the entity's key.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AppInfoEntity entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells greenDAO these entities may be updated by key.
        return true;
    }

    /** 使用 ContentValues 更新指定数据, 失败时返回 -1
     * @param values 更新的 contentValues 值
     * @param whereClause 条件
     * @param whereArgs 条件参数
     * @return 受影响的行数
     * **/
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int nRet = 0;
        try {
            // callInTx runs the update in a transaction, and its result is the number of rows
            // matched. For example, values {TYPE: 2} with "PACK_NAME=?" matching two rows returns
            // 2. A null whereClause updates every row.
            nRet = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The table name comes from the DAO configuration that greenDAO provides.
                    String tableName = getTablename();
                    return getSqliteDatabase().update(tableName, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            // The failure is logged and swallowed, and the caller gets -1, distinct from the 0 of
            // an update that matched no rows.
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "'" +" e.getMessage = " + e.getMessage());
            nRet = -1;
        }

        // Runs after both success and failure. The raw update skips the entity cache, so cached
        // entities would otherwise keep their old field values.
        clearIdentityScopes();
        return nRet;
    }

    public int executeSql(final String sql) {
        int nRet = 0;
        try {
            // execSQL runs a single statement that returns no rows, inside the same kind of
            // transaction as updateRows.
            nRet = getSession().callInTx(new Callable<Integer> (){
                @Override
                public Integer call() throws Exception {
                    SQLiteDatabase db = getSqliteDatabase();
                    db.execSQL(sql);
                    // A successful run returns 0; a failure returns -1 from executeSql, so the
                    // result shows failure.
                    return 0;
                }
            });
        } catch (Exception e) {
            // The log includes the failing SQL text together with the exception message.
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "' "+ " ; e.getMessage = " + e.getMessage());
            nRet = -1;
        }

        // Cleared for the same reason as in updateRows: arbitrary SQL may change rows that the
        // cache still holds.
        clearIdentityScopes();
        return nRet;
    }

    /**
     * Each scope is null-checked because greenDAO leaves them unset when no identity scope is
     * configured.
     */
    public void clearIdentityScopes() {
        if (identityScope != null) {
            identityScope.clear();
        }

        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    public SQLiteDatabase getSqliteDatabase() {
        // The cast assumes the session's Database wraps Android's SQLiteDatabase. With any other
        // raw type it throws ClassCastException.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }
}

/*
 * Maps MyWidgetEntity objects to rows of a nine-column SQLite table for greenDAO. Static methods
 * build and run the CREATE TABLE, CREATE INDEX and DROP TABLE statements. Instance methods bind an
 * entity's fields to statement parameters, rebuild entities from cursor rows, and keep the _ID row
 * key in step after inserts. Properties, createTableSql, both bindValues methods and both
 * readEntity methods depend on one column order, so they must change together. updateRows and
 * execSqlSafely run raw SQL in a session transaction, return -1 on any exception, and then empty
 * the identity caches.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.MyWidgetEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MyWidgetEntityDao extends AbstractDao<MyWidgetEntity, Long> {

    /**
     * Static and mutable, so one value is shared by every instance: createTable and dropTable
     * reassign it, and createIndexSql and the error logs read whatever it holds at call time.
     */
    public static String TABLENAME = "MY_WIDGET_ENTITY";

    /**
     * Properties of entity MyWidgetEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It is the offset added in readEntity and one
         * less than the parameter index in bindValues. Only this column is flagged as the primary
         * key.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property defaultName = new Property(4, String.class, "default_name", false, "DEFAULT_NAME");
        public final static Property className = new Property(5, String.class, "class_name", false, "CLASS_NAME");
        public final static Property IsRead = new Property(6, Integer.class, "isRead", false, "IS_READ");
        public final static Property isFree = new Property(7, Integer.class, "isFree", false, "IS_FREE");
        public final static Property addTime = new Property(8, Long.class, "addTime", false, "ADD_TIME");
    }


    public MyWidgetEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session passed here is what getSession() returns, and updateRows and execSqlSafely open
     * their transactions through it.
     */
    public MyWidgetEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * Unwraps greenDAO's Database to the Android SQLiteDatabase it holds, for the ContentValues
     * update and raw execSQL below; the cast assumes that type sits underneath.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Clears the cached entities of both identity scopes.
     */
    public void clearIdentityScope() {
        // Each cache is checked for null before it is cleared, because a DAO can be configured
        // without an identity scope.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    /**
     * Creates the underlying database table and its index.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    public static void createTable(Database db, boolean ifNotExists, String newTableName) {

        // a non-empty name becomes the current table name
        if (!TextUtils.isEmpty(newTableName)) {
            TABLENAME = newTableName;
        }

        String sql = createTableSql(ifNotExists, newTableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        // Order matters here: createIndexSql builds the index name and its target from the static
        // TABLENAME, not from the argument, so the assignment above must already have run.
        sql = createIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops whatever table TABLENAME currently names, which is no longer the default once
        // createTable or dropTable has been given another name.
        dropTable(db, ifExists, TABLENAME);
    }

    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // a non-empty name becomes the current table name
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }

        // Only the table is dropped, because SQLite removes a table's indexes together with it.
        // For example, dropTable(db, true, "T") runs DROP TABLE IF EXISTS "T".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _ID. The isNull check turns a NULL there into a null key instead
        // of relying on getLong for a NULL column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MyWidgetEntity entity) {
        // Only _id decides whether the entity has a key; the separate id field plays no part.
        return entity.get_id() != null;
    }

    /**
     * Entities of this DAO can be updated.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * With TABLENAME "MY_WIDGET_ENTITY" and true, this yields CREATE INDEX IF NOT EXISTS
     * [IDX_MY_WIDGET_ENTITY_ID_MY_WIDGET_ENTITY] ON [MY_WIDGET_ENTITY] ("ID"), so every table name
     * gets its own index name.
     */
    public static String createIndexSql(boolean ifNotExists) {
        return "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "[IDX_MY_WIDGET_ENTITY_ID_"+ TABLENAME + "] ON [" + TABLENAME+ "] (\"ID\");";
    }

    public static String createTableSql(boolean ifNotExists, String tableName) {

        // _ID is INTEGER PRIMARY KEY, so SQLite uses it as the rowid, and AUTOINCREMENT stops the
        // ids of deleted rows from being handed out again. Every other column accepts NULL.
        return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" ("
                + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: key
                + "\"ID\" INTEGER," // 1: id
                + "\"NAME\" TEXT," // 2: name
                + "\"COVER\" TEXT," // 3: cover
                + "\"DEFAULT_NAME\" TEXT," // 4: default_name
                + "\"CLASS_NAME\" TEXT," // 5: class_name
                + "\"IS_READ\" INTEGER," // 6: isRead
                + "\"IS_FREE\" INTEGER," // 7: isFree
                + "\"ADD_TIME\" INTEGER);"; // 8: addTime
    }

    /**
     * Parameters are 1-based, so each column binds at its Property ordinal plus one, from _id at 1
     * to addTime at 9. A null statement or entity makes the call a silent no-op.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, MyWidgetEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        // Clearing first matters because a null field is skipped, not bound. On a reused statement
        // that field would otherwise keep the previous entity's value, while a cleared parameter
        // binds as SQL NULL.
        stmt.clearBindings();

        // When _id is null, parameter 1 stays NULL, so on insert the INTEGER PRIMARY KEY column
        // takes a fresh rowid.
        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String default_name = entity.getDefault_name();
        if (default_name != null) {
            stmt.bindString(5, default_name);
        }

        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(6, class_name);
        }

        // The Integer flags are widened to long for binding; they live in INTEGER columns and
        // readEntity reads them back with getInt.
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(7, isRead);
        }

        Integer isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindLong(8, isFree);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(9, addTime);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, applied to Android's SQLiteStatement; any
     * change to the columns must be made in both.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, MyWidgetEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();

        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }

        String default_name = entity.getDefault_name();
        if (default_name != null) {
            stmt.bindString(5, default_name);
        }

        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(6, class_name);
        }

        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(7, isRead);
        }

        Integer isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindLong(8, isFree);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(9, addTime);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public MyWidgetEntity readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which must match the column
        // order. The offset lets this entity's columns start part-way through a wider row: with
        // offset 3, name is read from column 5.
        MyWidgetEntity entity = new MyWidgetEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // default_name
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // class_name
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isRead
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // isFree
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // addTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, MyWidgetEntity entity, int offset) {
        // Overwrites every field of the given entity, setting a field to null where the row holds
        // NULL, so nothing from its earlier state survives.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDefault_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClass_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsFree(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAddTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(MyWidgetEntity entity, long rowId) {
        // The insert's rowid becomes _id because _ID is the rowid alias. For example, an insert
        // returning 42 leaves the entity with _id 42 and returns 42 as its key.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(MyWidgetEntity entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * whereClause and whereArgs follow SQLiteDatabase.update: each ? in the clause takes the next
     * arg in order, and a null clause updates every row. On success the result is the number of
     * rows changed.
     */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {

        int result = 0;
        try {
            // Any exception inside the callable is logged below and -1 is returned, distinct from
            // the 0 of a match on no rows.
            result =  getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // The table comes from getTablename() on this DAO, not from the static
                    // TABLENAME used in the log message.
                    String sql = getTablename();
                    SQLiteDatabase db = getSqliteDatabase();
                    return db.update(sql,values,whereClause,whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Runs after success and failure alike. The update changes rows without touching cached
        // entities, which later loads could otherwise return stale.
        clearIdentityScope();
        return result;

    }

    /**
     * sql must be one statement that returns no rows, as execSQL requires; it is run exactly as
     * given.
     */
    public int execSqlSafely(final String sql) {
        int result = 0;
        try {
            // Returns 0 if the SQL succeeded and -1 if it failed. Errors are logged together with
            // the SQL text and never thrown.
            result =  getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    getSqliteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Cleared whether or not the SQL succeeded, because the statement can change rows behind
        // the cached entities.
        clearIdentityScope();
        return result;
    }
}

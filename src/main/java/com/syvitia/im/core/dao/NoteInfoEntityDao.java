/*
 * Maps NoteInfoEntity objects to a four-column SQLite table with greenDAO. Static methods produce
 * and execute the table, index and drop statements. Instance methods move an entity's key, two
 * timestamps and text content between statement parameters, cursor rows and the entity.
 * Properties, createTableSql, the bindValues pair and the readEntity pair all rely on one column
 * order. updateRows and execSqlSafely apply raw SQL inside a session transaction, return -1 on any
 * exception, and then clear the identity caches.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.NoteInfoEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NoteInfoEntityDao extends AbstractDao<NoteInfoEntity, Long> {

    /**
     * Static and reassignable: createTable and dropTable overwrite it when given a non-empty name,
     * and createIndexSql and the error logs read its current value.
     */
    public static String TABLENAME = "NOTE_INFO_ENTITY";

    /**
     * Properties of entity NoteInfoEntity.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Its ordinal 0 and primary-key flag tie this property to _ID, the column that get_id and
         * set_id read and write.
         */
        public final static Property NoteId = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property createTime = new Property(1, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property ModifyTime = new Property(2, Long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property noteContent = new Property(3, String.class, "noteContent", false, "NOTE_CONTENT");
    }


    public NoteInfoEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * updateRows and execSqlSafely reach this session through getSession() to run their work in a
     * transaction.
     */
    public NoteInfoEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * Exposes the Android SQLiteDatabase under greenDAO's wrapper for the ContentValues update and
     * execSQL calls below; the cast assumes that is the underlying type.
     */
    public SQLiteDatabase getSqliteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Clears the cached entities of both identity scopes.
     */
    public void clearIdentityScope() {
        // Either cache field may be null when no identity scope is configured, hence the separate
        // checks.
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

        // The index statement reads the static TABLENAME, so it must come after the assignment
        // above to target the table just created.
        sql = createIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Uses the current TABLENAME, which may already have been replaced by an earlier call with
        // a custom name.
        dropTable(db, ifExists, TABLENAME);
    }

    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // a non-empty name becomes the current table name
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }

        // SQLite drops the table's CREATE_TIME index along with the table, so no separate index
        // drop is needed.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _ID in column offset+0 comes back as a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NoteInfoEntity entity) {
        return entity.get_id() != null;
    }

    /**
     * Entities of this DAO can be updated.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static String createIndexSql(boolean ifNotExists) {
        // After createTable(db, true, "NOTES"), this builds CREATE INDEX IF NOT EXISTS
        // [IDX_NOTE_INFO_ENTITY_CREATE_TIME_NOTES] ON [NOTES] ("CREATE_TIME"), so tables with
        // different names get different index names.
        return "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "[IDX_NOTE_INFO_ENTITY_CREATE_TIME_"+ TABLENAME + "] ON [" + TABLENAME+ "] (\"CREATE_TIME\");";
    }

    public static String createTableSql(boolean ifNotExists, String tableName) {

        // _ID becomes SQLite's rowid alias, and AUTOINCREMENT keeps deleted ids from being reused.
        // The other three columns accept NULL.
        return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" ("
                + "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," // 0: key
                + "\"CREATE_TIME\" INTEGER," // 1: createTime
                + "\"MODIFY_TIME\" INTEGER," // 2: modifyTime
                + "\"NOTE_CONTENT\" TEXT);"; // 3: noteContent
    }

    /**
     * Binds _id, createTime, modifyTime and noteContent at parameters 1 to 4, each its ordinal
     * plus one. A null statement or entity is ignored without an error.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, NoteInfoEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        // Null fields are skipped rather than bound, so clearing stops a reused statement from
        // carrying over the last entity's values; cleared parameters bind as NULL.
        stmt.clearBindings();

        // Leaving parameter 1 NULL when there is no _id lets the insert assign a new rowid.
        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(3, modifyTime);
        }

        String noteContent = entity.getNoteContent();
        if (noteContent != null) {
            stmt.bindString(4, noteContent);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must change
     * together with the columns.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NoteInfoEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();

        Long key = entity.get_id();
        if (key != null) {
            stmt.bindLong(1, key);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(2, createTime);
        }

        Long modifyTime = entity.getModifyTime();
        if (modifyTime != null) {
            stmt.bindLong(3, modifyTime);
        }

        String noteContent = entity.getNoteContent();
        if (noteContent != null) {
            stmt.bindString(4, noteContent);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public NoteInfoEntity readEntity(Cursor cursor, int offset) {
        // Arguments must follow the constructor's parameter order. With offset 2, for example,
        // noteContent is read from column 5.
        NoteInfoEntity entity = new NoteInfoEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // createTime
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // modifyTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // noteContent
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, NoteInfoEntity entity, int offset) {
        // Every field is overwritten, with null for NULL columns, so nothing from the entity's
        // previous contents remains.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCreateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setModifyTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNoteContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NoteInfoEntity entity, long rowId) {
        // The rowid returned by the insert is the _ID value, so it is stored as the key; an insert
        // returning 7 gives _id 7.
        entity.set_id(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NoteInfoEntity entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Updates rows matching whereClause, whose ? placeholders take whereArgs in order; a null
     * clause updates every row. The count of changed rows is returned.
     */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {

        int result = 0;
        try {
            // An exception is logged and -1 is returned, distinct from an update that matched
            // no rows.
            result =  getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Uses this DAO's getTablename(), not the static TABLENAME that the error log
                    // prints.
                    String sql = getTablename();
                    SQLiteDatabase db = getSqliteDatabase();
                    return db.update(sql,values,whereClause,whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Cached entities never see this direct update, so both caches are emptied whatever the
        // outcome.
        clearIdentityScope();
        return result;

    }

    /**
     * Runs one statement that returns no rows, passed to execSQL unchanged.
     */
    public int execSqlSafely(final String sql) {
        int result = 0;
        try {
            // Yields 0 on success and -1 on failure. Failures are logged with the SQL text and
            // not rethrown.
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
        // Cleared on success and failure alike, since the SQL may have changed rows that cached
        // entities still reflect.
        clearIdentityScope();
        return result;
    }
}

/*
 * Maps ThemesLayoutEntity objects to a six-column SQLite table through greenDAO: bindValues fills
 * statement parameters 1–6, readEntity reads cursor columns offset+0 to offset+5, and
 * updateKeyAfterInsert stores the new row id. The static TABLENAME drives the create, index and
 * drop SQL, and createTable can replace it. executeSql runs raw SQL in a session transaction and
 * returns 0 on success or -1 on failure.
 */
package com.syvitia.im.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.ThemesLayoutEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "THEMES_LAYOUT_ENTITY".
*/
public class ThemesLayoutEntityDao extends AbstractDao<ThemesLayoutEntity, Long> {

    /**
     * Non-final and shared: createTable with a non-empty name replaces it for all instances, and
     * createIndexSql and dropTable read it at the moment they are called.
     */
    public static String TABLENAME = "THEMES_LAYOUT_ENTITY";

    /**
     * Properties of entity ThemesLayoutEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position. It equals the cursor offset in readEntity and
         * is one less than the bind index in bindValues; true marks the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property ServerId = new Property(1, String.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property DefaultName = new Property(3, String.class, "defaultName", false, "DEFAULT_NAME");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property Free = new Property(5, Integer.class, "free", false, "FREE");
    }

    public ThemesLayoutEntityDao(DaoConfig config) {
        super(config);
    }

    public ThemesLayoutEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * The cast holds only when the session's Database wraps an Android SQLiteDatabase; any other
     * raw handle throws ClassCastException here.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            // Replaced before the SQL is built so that createIndexSql, which reads TABLENAME
            // rather than a parameter, names the same table.
            TABLENAME = tableName;
        }
        db.execSQL(createTableSql(ifNotExists, tableName));
        // The index must follow the table it refers to. Its name embeds TABLENAME, so a table
        // created as "T2" gets index IDX_THEMES_LAYOUT_ENTITY_SERVER_ID_T2 on [T2], distinct from
        // the default table's index.
        db.execSQL(createIndexSql(ifNotExists));
    }

    public static String createTableSql(boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        return "CREATE TABLE " + constraint + "\"" + tableName + "\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"SERVER_ID\" TEXT," +
                "\"NAME\" TEXT," +
                "\"DEFAULT_NAME\" TEXT," +
                "\"COVER\" TEXT," +
                "\"FREE\" INTEGER);";
    }

    public static String createIndexSql(boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        return "CREATE INDEX " + constraint + "[IDX_THEMES_LAYOUT_ENTITY_SERVER_ID_" + TABLENAME + "] ON [" + TABLENAME
                + "] (\"SERVER_ID\");";
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemesLayoutEntity entity) {
        // The statement is reused for many entities, so old bindings are cleared first. A field
        // that is null stays unbound and is stored as NULL, and a null _id lets the AUTOINCREMENT
        // key assign the next row id.
        stmt.clearBindings();
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(2, serverId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String defaultName = entity.getDefaultName();
        if (defaultName != null) {
            stmt.bindString(4, defaultName);
        }
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
        // Read from the public field rather than a getter; the Integer is widened to long for
        // bindLong.
        Integer free = entity.free;
        if (free != null) {
            stmt.bindLong(6, free);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemesLayoutEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _ID sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemesLayoutEntity readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull so that SQL NULL becomes Java null instead of the 0
        // that getLong or getInt would return.
        return new ThemesLayoutEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // defaultName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // free
        );
    }

    @Override
    public void readEntity(Cursor cursor, ThemesLayoutEntity entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDefaultName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFree(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemesLayoutEntity entity, long rowId) {
        // Copies the row id of the insert into the entity so that later updates and deletes find
        // its row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemesLayoutEntity entity) {
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(ThemesLayoutEntity entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public int executeSql(final String sql) {
        try {
            // callInTx commits only when the callable returns normally. An exception ends the
            // transaction uncommitted and reaches the catch below, where it is logged and turned
            // into -1.
            getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() {
                    getSQLiteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
            return -1;
        }
        return 0;
    }
}

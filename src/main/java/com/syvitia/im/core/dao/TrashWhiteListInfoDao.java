/*
 * Maps TrashWhiteListInfo objects to an eight-column SQLite table through greenDAO. bindValues
 * writes parameters 1–8, readEntity reads cursor columns offset+0 to offset+7, and the row id from
 * each insert is copied back into the entity. The table name lives in the static TABLENAME, which
 * createTable can replace and dropTable then uses.
 */
package com.syvitia.im.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.im.core.dao.model.TrashWhiteListInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TRASH_WHITE_LIST_INFO".
*/
public class TrashWhiteListInfoDao extends AbstractDao<TrashWhiteListInfo, Long> {

    /**
     * Non-final and shared by all instances; after createTable runs with a non-empty name,
     * dropTable drops that name instead of the default.
     */
    public static String TABLENAME = "TRASH_WHITE_LIST_INFO";

    /**
     * Properties of entity TrashWhiteListInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal 0–7 gives the cursor column and, plus one, the bind index; only Id is the
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property PackageName = new Property(2, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property CacheType = new Property(4, String.class, "cacheType", false, "CACHE_TYPE");
        public final static Property TrashType = new Property(5, Integer.class, "trashType", false, "TRASH_TYPE");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Timestamp = new Property(7, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public TrashWhiteListInfoDao(DaoConfig config) {
        super(config);
    }

    public TrashWhiteListInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            // A null or empty name keeps the current TABLENAME.
            TABLENAME = tableName;
        }
        // Only the table is created; no index is defined for it.
        db.execSQL(createTableSql(ifNotExists, tableName));
    }

    public static String createTableSql(boolean ifNotExists, String tableName) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IF NOT EXISTS is added only when ifNotExists is set, which makes a repeat call on an
        // existing table a no-op instead of an SQL error.
        return "CREATE TABLE " + constraint + "\"" + tableName + "\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PATH\" TEXT," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"NAME\" TEXT," +
                "\"CACHE_TYPE\" TEXT," +
                "\"TRASH_TYPE\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"TIMESTAMP\" INTEGER);";
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrashWhiteListInfo entity) {
        // Clearing first stops a value bound for the previous entity from staying on a parameter
        // whose field is now null; unbound parameters insert as NULL.
        stmt.clearBindings();
        Long _id = entity.get_id();
        // A null _id stays unbound, so AUTOINCREMENT gives the row the next id.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(3, packageName);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(5, cacheType);
        }
        // trashType, type and timestamp are read straight from public fields. The two Integers
        // widen to long for bindLong, and the Long binds as it is.
        if (entity.trashType != null) {
            stmt.bindLong(6, entity.trashType);
        }
        if (entity.type != null) {
            stmt.bindLong(7, entity.type);
        }
        if (entity.timestamp != null) {
            stmt.bindLong(8, entity.timestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrashWhiteListInfo entity) {
        // Lets the platform statement use the same binding code through greenDAO's wrapper.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset + 0 of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TrashWhiteListInfo readEntity(Cursor cursor, int offset) {
        // The isNull guards keep SQL NULL as Java null; without them getInt and getLong would
        // return 0, so a missing timestamp would read as 0.
        return new TrashWhiteListInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // packageName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cacheType
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // trashType
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // timestamp
        );
    }

    @Override
    public void readEntity(Cursor cursor, TrashWhiteListInfo entity, int offset) {
        // Overwrites every field of the given entity from the same eight columns, nulls included.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPackageName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCacheType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTrashType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setTimestamp(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(TrashWhiteListInfo entity, long rowId) {
        // Stores the row id that the insert produced so the entity can be updated or deleted by
        // key afterwards.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TrashWhiteListInfo entity) {
        // A null entity yields a null key instead of an exception.
        return entity != null ? entity.get_id() : null;
    }

    @Override
    public boolean hasKey(TrashWhiteListInfo entity) {
        // Requires a non-null entity; an entity without an _id counts as not yet inserted.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to run updates on these rows.
        return true;
    }
}

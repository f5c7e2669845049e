/*
 * Maps AdsGarbageModel entities to the ADS_GARBAGE_MODEL table through greenDAO, converting
 * between entity fields and five columns: an autoincrement _ID key and four text columns. Rows are
 * read by the two readEntity methods and written by the two bindValues overloads, which share one
 * column order. updateValues and executeSql run raw SQL on the underlying SQLiteDatabase inside a
 * session transaction, report failure as -1, and then empty the identity caches. createTable and
 * dropTable replace the static TABLENAME with any non-empty name they receive.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AdsGarbageModel;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * <p> 广告垃圾数据表
 */
public class AdsGarbageModelDao extends org.greenrobot.greendao.AbstractDao<AdsGarbageModel, Long> {
    /**
     * Static and not final, so a name passed to createTable or dropTable applies to all later
     * static calls and to the log tag.
     */
    public static String TABLENAME = "ADS_GARBAGE_MODEL";


    /**
     * The ordinal of each Property equals its cursor offset in readEntity and is one less than its
     * bind index. _id, at ordinal 0, is the only primary key.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property id = new org.greenrobot.greendao.Property(0, Long.class, "_id", true, "_ID");
        public final static org.greenrobot.greendao.Property CacheType = new org.greenrobot.greendao.Property(1, String.class, "cacheType", false, "CACHE_TYPE");
        public final static org.greenrobot.greendao.Property cacheTypeName = new org.greenrobot.greendao.Property(2, String.class, "cacheTypeName", false, "CACHE_TYPE_NAME");
        public final static org.greenrobot.greendao.Property path = new org.greenrobot.greendao.Property(3, String.class, "path", false, "PATH");
        public final static org.greenrobot.greendao.Property adsGarbageType = new org.greenrobot.greendao.Property(4, String.class, "adsGarbageType", false, "ADS_GARBAGE_TYPE");

    }

    public AdsGarbageModelDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class. This DAO keeps no reference of its own and leaves
     * attachEntity to the base.
     */
    public AdsGarbageModelDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * The SQL is built from the argument before TABLENAME is updated, and TABLENAME changes only
     * for a non-empty name.
     */
    public static void createTable(Database db, boolean ifNotExists, String tablename) {
        String sql = getCreateTableSql(ifNotExists, tablename);
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        if (TextUtils.isEmpty(sql)) return;
        db.execSQL(sql);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }

    public static void dropTable(Database db, boolean ifExists, String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }


    /**
     * As an INTEGER PRIMARY KEY, _ID is the rowid, which updateKeyAfterInsert copies into the
     * entity. AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tablename) {
        return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tablename + "\"" +
                " (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CACHE_TYPE\" TEXT," + // 1: cacheType
                "\"CACHE_TYPE_NAME\" TEXT," + // 2: cacheTypeName
                "\"PATH\" TEXT," + // 3: path
                "\"ADS_GARBAGE_TYPE\" TEXT);";// 4: adsGarbageType
    }

    /**
     * Binds positions 1 to 5 in Properties order after clearing, so null fields stay NULL. An
     * entity whose _id is null leaves position 1 NULL, and on insert SQLite assigns the next id.
     */
    @Override
    public final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, AdsGarbageModel entity) {
        if (stmt != null && entity != null) {
            stmt.clearBindings();

            Long id = entity.get_id();
            if (id != null) {
                stmt.bindLong(1, id);
            }

            String cacheType = entity.getCacheType();
            if (cacheType != null) {
                stmt.bindString(2, cacheType);
            }

            String cacheTypeName = entity.getCacheTypeName();
            if (cacheTypeName != null) {
                stmt.bindString(3, cacheTypeName);
            }

            String path = entity.getPath();
            if (path != null) {
                stmt.bindString(4, path);
            }

            String adsGarbageType = entity.getAdsGarbageType();
            if (adsGarbageType != null) {
                stmt.bindString(5, adsGarbageType);
            }
        }
    }

    /**
     * Gives the platform statement type the same bindings; both overloads must change together.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AdsGarbageModel entity) {
        if (stmt == null || entity == null)
            return;
        stmt.clearBindings();

        Long id = entity.get_id();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String cacheType = entity.getCacheType();
        if (cacheType != null) {
            stmt.bindString(2, cacheType);
        }

        String cacheTypeName = entity.getCacheTypeName();
        if (cacheTypeName != null) {
            stmt.bindString(3, cacheTypeName);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String adsGarbageType = entity.getAdsGarbageType();
        if (adsGarbageType != null) {
            stmt.bindString(5, adsGarbageType);
        }
    }

    /**
     * Reads five consecutive columns starting at offset, turning SQL NULL into null.
     */
    @Override
    public AdsGarbageModel readEntity(Cursor cursor, int offset) {
        AdsGarbageModel entity = new AdsGarbageModel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cacheType
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cacheTypeName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // adsGarbageType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AdsGarbageModel entity, int offset) {
        // The layout matches the constructor-based readEntity, and every field of the existing
        // entity is overwritten.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCacheType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCacheTypeName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdsGarbageType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));

     }

    /**
     * Writes the generated rowid back as _id so the inserted entity holds its key.
     */
    @Override
    public final Long updateKeyAfterInsert(AdsGarbageModel entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(AdsGarbageModel entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AdsGarbageModel entity) {
        // Only a null _id counts as missing; an unsaved entity has null here until insert sets it.
        return entity.get_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }


    public int updateValues(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int update;
        // Any failure is logged and returned as -1, distinct from the 0 of an update that matched
        // no rows.
        try {
            // Updates the table named by the DAO config through the raw database, inside a session
            // transaction, and returns the changed-row count.
            update = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    String m = getTablename();
                    return getSqliteDatabase().update(m, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "'" + " e.getMessage = " + e.getMessage());
            update = -1;
        }
        // The caches are cleared whatever the outcome, because the raw update does not pass
        // through them.
        clearIdentityScope();
        return update;
    }

    public int executeSql(final String sql) {
        int count;
        try {
            // Executes any SQL text inside a session transaction. No row count is available, so
            // the result only tells success from failure.
            count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    getSqliteDatabase().execSQL(sql);
                    // 0 is returned on success; a failure returns -1 from executeSql and is logged
                    // with the SQL text.
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "'" + " sql = '" + sql + "' " + " ; e.getMessage = " + e.getMessage());
            count = -1;
        }
        // Clearing here keeps the identity caches from serving entities that the raw statement may
        // have changed or deleted.
        clearIdentityScope();
        return count;
    }

    public SQLiteDatabase getSqliteDatabase() {
        // The cast throws ClassCastException if getDatabase().getRawDatabase() returns anything other than an
        // SQLiteDatabase.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Empties whichever identity caches exist. Either may be null when identity scoping is off for
     * this DAO.
     */
    public void clearIdentityScope() {
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }
}

/*
 * Maps WallpaperEntity objects to rows of a SQLite table for greenDAO. Properties fixes each
 * field's ordinal and column, createTableSql and createIndexSql build the schema, bindValues
 * writes an entity into statement slots 1 to 12, and readEntity reads it back from the same cursor
 * positions. The table name lives in the mutable static TABLENAME, which createTable and dropTable
 * overwrite when given a non-empty name and which createIndexSql reads, so every instance and
 * static helper shares it. updateRows and executeSql skip the entity mapping, run raw SQL on the
 * underlying SQLiteDatabase inside a session transaction, and then empty the identity caches.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WallpaperEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Keyed by the Long autoincrement _ID column; the String id field is a separate column that gets a
 * plain, non-unique index.
 */
public class WallpaperEntityDao extends AbstractDao<WallpaperEntity, Long> {
    /**
     * Not final: createTable and dropTable reassign it, and createIndexSql and the error logs read
     * it, so the last non-empty name set applies to every later call in the process.
     */
    public static String TABLENAME = "WALLPAPER_ENTITY";

    /**
     * Properties of entity WallpaperEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 are the column order of createTableSql and the cursor offsets used by
         * readEntity; bindValues uses ordinal plus one as the slot, so _id binds to slot 1 and
         * addTime to slot 12.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property videoUrl = new Property(3, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property webpUrl = new Property(5, String.class, "webpUrl", false, "WEBP_URL");
        public final static Property duration = new Property(6, Long.class, "duration", false, "DURATION");
        public final static Property enterCount = new Property(7, Long.class, "enterCount", false, "ENTER_COUNT");
        public final static Property likeCount = new Property(8, Long.class, "likeCount", false, "LIKE_COUNT");
        public final static Property commentCount = new Property(9, Long.class, "commentCount", false, "COMMENT_COUNT");
        /**
         * An Integer stored in an INTEGER column: bindValues widens it with bindLong and
         * readEntity reads it back with getInt.
         */
        public final static Property isRead = new Property(10, Integer.class, "isRead", false, "IS_READ");
        public final static Property addTime = new Property(11, Long.class, "addTime", false, "ADD_TIME");
    }

    public WallpaperEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * updateRows and executeSql reach their transaction through getSession(), which this
     * constructor supplies.
     */
    public WallpaperEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // Uses whatever TABLENAME holds at the time, which may be a name set by an earlier
        // createTable or dropTable call.
        dropTable(db, ifExists, TABLENAME);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists, String tabName) {
        // A non-empty name becomes the class-wide TABLENAME before the DROP runs; an empty or null
        // name leaves TABLENAME unchanged.
        if (!TextUtils.isEmpty(tabName)) {
            TABLENAME = tabName;
        }
        // The name is double-quoted, so dropTable(db, true, "WP_A") runs DROP TABLE IF EXISTS
        // "WP_A".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tabName + "\"";
        db.execSQL(sql);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists, String tabName) {
        // This assignment has to come before the SQL is built, because createIndexSql reads the
        // table name only from TABLENAME; that keeps the index on the table just created.
        if (!TextUtils.isEmpty(tabName)) {
            TABLENAME = tabName;
        }

        String sql = createTableSql(ifNotExists, tabName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }

        // With TABLENAME "WALLPAPER_ENTITY" and ifNotExists true, this runs CREATE INDEX IF NOT
        // EXISTS [IDX_WALLPAPER_ENTITY_ID_WALLPAPER_ENTITY] ON [WALLPAPER_ENTITY] ("ID"); because
        // the index name contains the table name, each copy of the table gets its own index.
        sql = createIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column at offset; a NULL there yields null rather than a
        // number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public boolean hasKey(WallpaperEntity entity) {
        // A null _id marks an entity that has not been inserted yet; updateKeyAfterInsert fills it
        // in afterwards.
        return entity.get_id() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WallpaperEntity entity) {
        if (stmt != null && entity != null) {
            // Clearing first makes every field skipped below go in as NULL, instead of keeping a
            // value bound for the previous entity on the same reused statement.
            stmt.clearBindings();

            Long rowId = entity.get_id();
            if (rowId != null) {
                stmt.bindLong(1, rowId);
            }

            String id = entity.getId();
            if (id != null) {
                stmt.bindString(2, id);
            }

            String title = entity.getTitle();
            if (title != null) {
                stmt.bindString(3, title);
            }

            String videoUrl = entity.getVideoUrl();
            if (videoUrl != null) {
                stmt.bindString(4, videoUrl);
            }

            String thumbnail = entity.getThumbnail();
            if (thumbnail != null) {
                stmt.bindString(5, thumbnail);
            }

            String webpUrl = entity.getWebpUrl();
            if (webpUrl != null) {
                stmt.bindString(6, webpUrl);
            }

            Long duration = entity.getDuration();
            if (duration != null) {
                stmt.bindLong(7, duration);
            }

            Long enterCount = entity.getEnterCount();
            if (enterCount != null) {
                stmt.bindLong(8, enterCount);
            }

            Long likeCount = entity.getLikeCount();
            if (likeCount != null) {
                stmt.bindLong(9, likeCount);
            }

            Long commentCount = entity.getCommentCount();
            if (commentCount != null) {
                stmt.bindLong(10, commentCount);
            }

            Integer isRead = entity.getIsRead();
            if (isRead != null) {
                stmt.bindLong(11, isRead);
            }

            Long addTime = entity.getAddTime();
            if (addTime != null) {
                stmt.bindLong(12, addTime);
            }
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, WallpaperEntity entity) {
        // Same slot layout as the DatabaseStatement form above; when a column changes, both must
        // stay in step with each other and with Properties.
        if (stmt != null && entity != null) {
            stmt.clearBindings();

            Long rowId = entity.get_id();
            if (rowId != null) {
                stmt.bindLong(1, rowId);
            }

            String id = entity.getId();
            if (id != null) {
                stmt.bindString(2, id);
            }

            String title = entity.getTitle();
            if (title != null) {
                stmt.bindString(3, title);
            }

            String videoUrl = entity.getVideoUrl();
            if (videoUrl != null) {
                stmt.bindString(4, videoUrl);
            }

            String thumbnail = entity.getThumbnail();
            if (thumbnail != null) {
                stmt.bindString(5, thumbnail);
            }

            String webpUrl = entity.getWebpUrl();
            if (webpUrl != null) {
                stmt.bindString(6, webpUrl);
            }

            Long duration = entity.getDuration();
            if (duration != null) {
                stmt.bindLong(7, duration);
            }

            Long enterCount = entity.getEnterCount();
            if (enterCount != null) {
                stmt.bindLong(8, enterCount);
            }

            Long likeCount = entity.getLikeCount();
            if (likeCount != null) {
                stmt.bindLong(9, likeCount);
            }

            Long commentCount = entity.getCommentCount();
            if (commentCount != null) {
                stmt.bindLong(10, commentCount);
            }

            Integer isRead = entity.getIsRead();
            if (isRead != null) {
                stmt.bindLong(11, isRead);
            }

            Long addTime = entity.getAddTime();
            if (addTime != null) {
                stmt.bindLong(12, addTime);
            }
        }
    }

    @Override
    public WallpaperEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+11 in Properties order; each isNull check turns SQL
        // NULL into a null wrapper rather than whatever getLong or getInt returns for it.
        WallpaperEntity entity = new WallpaperEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoUrl
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // webpUrl
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // duration
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // enterCount
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // likeCount
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // commentCount
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isRead
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // addTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WallpaperEntity entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping, overwriting every
        // field, with null where the column is NULL.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVideoUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setThumbnail(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWebpUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setEnterCount(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setLikeCount(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setCommentCount(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setIsRead(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setAddTime(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
    }

    @Override
    public final Long updateKeyAfterInsert(WallpaperEntity entity, long rowId) {
        // Copies the generated _ID into the entity so that later update or delete calls address
        // the inserted row; an insert that gets rowId 42 leaves get_id() returning 42.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WallpaperEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    public static String createIndexSql(boolean ifNotExists) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE INDEX ").append(ifNotExists ? "IF NOT EXISTS " : "");
        // Index and table names are quoted with square brackets and the column with double quotes;
        // SQLite accepts both as identifier quotes.
        sb.append("[IDX_WALLPAPER_ENTITY_ID_").append(TABLENAME).append("] ON [").append(TABLENAME).append("] (\"");
        sb.append("ID").append("\");");
        return sb.toString();
    }

    /**
     * Takes tabName directly rather than TABLENAME. The column order must match the Property
     * ordinals, and AUTOINCREMENT stops SQLite from reusing the _ID of a deleted row.
     */
    public static String createTableSql(boolean ifNotExists, String tabName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"").append(tabName).append("\" (");
        sb.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sb.append("\"ID\" TEXT,");
        sb.append("\"TITLE\" TEXT,");
        sb.append("\"VIDEO_URL\" TEXT,");
        sb.append("\"THUMBNAIL\" TEXT,");
        sb.append("\"WEBP_URL\" TEXT,");
        sb.append("\"DURATION\" INTEGER,");
        sb.append("\"ENTER_COUNT\" INTEGER,");
        sb.append("\"LIKE_COUNT\" INTEGER,");
        sb.append("\"COMMENT_COUNT\" INTEGER,");
        sb.append("\"IS_READ\" INTEGER,");
        sb.append("\"ADD_TIME\" INTEGER");
        sb.append(");");
        return sb.toString();
    }

    public SQLiteDatabase getSQLiteDatabase() {
        // Assumes the greenDAO Database wraps the platform SQLiteDatabase; otherwise the cast
        // throws ClassCastException.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    public void clearIdentityScopes() {
        // Empties both greenDAO entity caches so that entities cached before a raw SQL change are
        // loaded again from the table; either scope may be null, hence the checks.
        if (identityScope != null) {
            identityScope.clear();
        }
        if (identityScopeLong != null) {
            identityScopeLong.clear();
        }
    }

    /**
     * Updates rows inside a transaction; returns -1 when the update fails.
     */
    public int updateRows(final ContentValues values, final String where, final String[] whereArgs) {
        int row = 0;
        try {
            // Exceptions are caught and logged, not rethrown, so a failed update returns -1, not
            // the 0 of an update that matched no rows.
            row = (int) getSession().callInTx(new Callable<Integer>(){
                @Override
                public Integer call() throws Exception {
                    // The update targets getTablename() from the DAO, while the error log below
                    // names the static TABLENAME.
                    String tableName = WallpaperEntityDao.this.getTablename();
                    SQLiteDatabase database = WallpaperEntityDao.this.getSQLiteDatabase();
                    // update returns the number of rows changed, for example 3 when three rows
                    // match where; the int cast unboxes that count.
                    return database.update(tableName, values, where, whereArgs);
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME,"updateException '" + TABLENAME + "' e.getMessage = "
                    + e.getMessage());
            row = -1;
        }
        // Runs after both outcomes; the raw update does not go through the caches, so without
        // this, entities cached earlier would still show old values.
        clearIdentityScopes();
        return row;
    }

    /**
     * Returns 0 if the statement succeeded and -1 if it failed; errors also show up in the log.
     */
    public int executeSql(final String sql) {
        int row = 0;
        try {
            // execSQL returns nothing, so the callable's 0 only marks success; on failure the full
            // SQL text goes into the log.
            row = (int) getSession().callInTx(new Callable<Integer>(){
                @Override
                public Integer call() throws Exception {
                    SQLiteDatabase database = WallpaperEntityDao.this.getSQLiteDatabase();
                    // The string runs as given, with no parameter binding, inside the session
                    // transaction.
                    database.execSQL(sql);
                    return 0;
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME,"updateException '" + TABLENAME + "' sql = '" + sql + "'  ; "
                    + "e.getMessage = " + e.getMessage());
            row = -1;
        }
        // Cleared regardless of outcome, as in updateRows, because the statement may have changed
        // rows that the caches hold.
        clearIdentityScopes();
        return row;
    }

}

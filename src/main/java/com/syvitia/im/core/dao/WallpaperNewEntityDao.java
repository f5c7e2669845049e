/*
 * Maps WallpaperNewEntity objects to and from rows of a SQLite table for greenDAO, and adds raw
 * update and SQL helpers. Rows come back through readKey and readEntity by column position.
 * Entities go out through bindValues at parameter positions that follow the column order in
 * createTableSql and the ordinals in Properties, so all of these must change together. The table
 * name is a static field shared by every instance: createTable and dropTable may replace it, and
 * createIndexSql reads it afterwards. updateRows and executeSql write around the entity cache and
 * then clear it.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WallpaperNewEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeLong;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WALLPAPER_NEW_ENTITY".
*/
public class WallpaperNewEntityDao extends AbstractDao<WallpaperNewEntity, Long> {

    /**
     * Static and not final, so a non-empty name passed to createTable or dropTable changes it for
     * the whole process. createIndexSql, the overloads that take no name, and the log tags all
     * read the current value.
     */
    public static String TABLENAME = "WALLPAPER_NEW_ENTITY";



    /**
     * Casts greenDAO's wrapped database to the platform SQLiteDatabase so updateRows can use its
     * ContentValues update. The cast throws ClassCastException if the wrapped object is some other
     * type.
     */
    public SQLiteDatabase getSqliteDatabase()
    {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }



    /**
     * Raw writes in updateRows and executeSql bypass the entity cache, so both scopes are emptied and
     * later loads re-read rows instead of returning stale objects. Either scope may be null, hence
     * the checks.
     */
    public void clearIdentityScope()
    {
        IdentityScope<Long, WallpaperNewEntity> identityScope = this.identityScope;
        if(identityScope !=null )
            identityScope.clear();

        IdentityScopeLong<WallpaperNewEntity>  identityScopeLong = this.identityScopeLong;
        if(identityScopeLong !=null )
            identityScopeLong.clear();
    }


    /**
     * Uses whatever static name is current, which an earlier call with an explicit name may have
     * replaced.
     */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db,ifExists,TABLENAME);
    }
    public static void dropTable(Database db, boolean ifExists,String tableName) {
        // a non-empty name becomes the table name used from now on
        if(!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;

        // With ifExists false, dropping a table that does not exist makes execSQL throw instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db,ifNotExists,TABLENAME);
    }

    public static void createTable(Database db, boolean ifNotExists,String tableName) {
        // a non-empty name becomes the table name used from now on
        if(!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;

        String sql = createTableSql(ifNotExists, tableName);
        if(!TextUtils.isEmpty(sql))
            db.execSQL(sql);

        // Must come after the TABLENAME assignment above, because createIndexSql reads the static
        // field rather than taking tableName. For example, createTable(db, true, "W2") builds
        // CREATE INDEX IF NOT EXISTS [IDX_WALLPAPER_NEW_ENTITY_ID_W2] ON [W2] ("ID");.
        sql = createIndexSql(ifNotExists);
        if(!TextUtils.isEmpty(sql))
            db.execSQL(sql);
    }

    /**
     * Properties of entity WallpaperNewEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal equals the cursor offset used in readEntity and is one less than the bind
         * index in bindValues: duration is ordinal 6, cursor column offset+6, bind parameter 7.
         */
        public final static Property rowId = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property id = new Property(1, String.class, "id", false, "ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property videoUrl = new Property(3, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property thumbnail = new Property(4, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property webpUrl = new Property(5, String.class, "webpUrl", false, "WEBP_URL");
        public final static Property duration = new Property(6, Long.class, "duration", false, "DURATION");
        public final static Property enterCount = new Property(7, Long.class, "enterCount", false, "ENTER_COUNT");
        public final static Property likeCount = new Property(8, Long.class, "likeCount", false, "LIKE_COUNT");
        public final static Property commentCount = new Property(9, Long.class, "commentCount", false, "COMMENT_COUNT");
        public final static Property addTime = new Property(10, Long.class, "addTime", false, "ADD_TIME");
    }


    public WallpaperNewEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The DaoSessionSys passed here is what getSession() returns, and its callInTx is used by
     * updateRows and executeSql.
     */
    public WallpaperNewEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }



    /**
     * Declares the entity mutable. updateKeyAfterInsert and the three-argument readEntity rely on
     * this, since both write into an existing object through setters.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the _ID column at the row's start offset; a NULL column gives a null key
        // rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WallpaperNewEntity readEntity(Cursor cursor, int offset) {
        // Column positions run from offset+0 to offset+10 in Properties ordinal order, so an
        // entity can be read from a row that starts partway through a wider cursor row. Each
        // isNull check keeps SQL NULL as a Java null.
        WallpaperNewEntity entity = new WallpaperNewEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // videoUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // thumbnail
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // webpUrl
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // duration
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // enterCount
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // likeCount
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // commentCount
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WallpaperNewEntity entity, int offset) {
        // Fills an existing object instead of building a new one. Every field is overwritten, so a
        // NULL column clears a value set earlier.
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
        entity.setAddTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    public final Long updateKeyAfterInsert(WallpaperNewEntity entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so it becomes the key for
        // later updates and deletes.
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WallpaperNewEntity entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * An entity whose _id is null counts as not yet stored.
     */
    @Override    
    public boolean hasKey(WallpaperNewEntity entity) {
        return entity.get_id() != null;
    }


    @Override
    public final void bindValues(DatabaseStatement stmt, WallpaperNewEntity entity) {
        if(stmt == null || entity == null)
            return;

        // The statement may be reused, and a parameter left unbound would otherwise keep the
        // previous entity's value. After clearing, every null field that is skipped below is
        // written as NULL.
        stmt.clearBindings();

        // With a null _id, parameter 1 stays NULL and the AUTOINCREMENT key column gets a new id
        // from SQLite, larger than any id the table has ever used.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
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
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(11, addTime);
        }
    }
    /**
     * Same binding as the DatabaseStatement overload, for the platform statement type. The two
     * must stay in step with each other and with the column order.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, WallpaperNewEntity entity) {
        if(stmt == null || entity == null)
            return;

        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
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
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(11, addTime);
        }
    }

    /**
     * Reads the static TABLENAME rather than a parameter, so the index follows the latest name set
     * by createTable or dropTable. The index is on ID, the string id column, not on the _ID key.
     */
    public static String createIndexSql(boolean ifNotExists)
    {
        return "CREATE INDEX "
                + (ifNotExists ? "IF NOT EXISTS " : "")
                + "[IDX_WALLPAPER_NEW_ENTITY_ID_"+TABLENAME
                + "] ON ["+TABLENAME+"] (\"ID\");";
    }


    /**
     * The column order here sets the positions used by readEntity and bindValues. Because _ID uses
     * AUTOINCREMENT, SQLite does not reuse the ids of deleted rows.
     */
    public static String createTableSql(boolean ifNotExists,String tableName)
    {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" + //
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"ID\" TEXT," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"VIDEO_URL\" TEXT," + // 3: videoUrl
                "\"THUMBNAIL\" TEXT," + // 4: thumbnail
                "\"WEBP_URL\" TEXT," + // 5: webpUrl
                "\"DURATION\" INTEGER," + // 6: duration
                "\"ENTER_COUNT\" INTEGER," + // 7: enterCount
                "\"LIKE_COUNT\" INTEGER," + // 8: likeCount
                "\"COMMENT_COUNT\" INTEGER," + // 9: commentCount
                "\"ADD_TIME\" INTEGER" +
                ");";

        return sql;
    }

    // Updates rows directly in a transaction; returns -1 on failure.
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {


        // Set to -1 when the update throws, so a failure differs from no matching row.
        int  updateId = 0;

        try {

            // callInTx runs the Callable inside a transaction and rethrows any exception it
            // raises. On an exception the transaction is not marked successful, so the update
            // rolls back and control lands in the catch below.
            updateId = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {

                    // This name comes from the DAO's configuration, not from the static TABLENAME.
                    String tableName = getTablename();

                    // Returns the number of rows changed: 3 when the where clause matches three
                    // rows, 0 when it matches none. A null whereClause updates every row.
                    return getSqliteDatabase().update(tableName, values, whereClause, whereArgs);
                }
            });



        }catch (Exception e)
        {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            updateId = -1;
        }


        // Runs after success and failure alike.
        clearIdentityScope();

        return updateId;

    }


    /**
     * Returns 0 on success and -1 on failure, so the result can signal errors. The
     * full statement is logged when it fails.
     */
    public int executeSql(final String sql)
    {
        int  updateId = 0;

        try {

            updateId = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {

                    // execSQL returns nothing, so success is reported as the fixed 0. It runs a
                    // single statement and is not for SELECT.
                    getSqliteDatabase().execSQL(sql);

                    return 0;
                }
            });

        }catch (Exception e)
        {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '"+sql+"'  ; e.getMessage = " + e.getMessage());
            updateId = -1;
        }
        clearIdentityScope();

        return updateId;

    }
}

/*
 * Maps WallpaperTransEntity objects to rows of a SQLite table through greenDAO. The static methods
 * build and run the table and index DDL, the two bindValues overloads copy fields into statement
 * parameters, and the readKey/readEntity methods copy cursor columns back. Column order ties these
 * together: the property with ordinal n is SQL parameter n+1 and cursor column offset+n. The table
 * name lives in the mutable static TABLENAME, which createTable and dropTable overwrite and which
 * the index SQL and log tags read, so every instance sees one shared value. updateRows and
 * executeSql run raw SQL in a session transaction and then empty the identity caches so later
 * loads re-read rows.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WallpaperTransEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WallpaperTransEntityDao extends AbstractDao<WallpaperTransEntity, Long> {

    /**
     * Shared by every instance and overwritten by createTable or dropTable whenever they get a
     * non-empty name. buildCreateIndexSql and the log tags read it, while updateRows targets
     * getTablename() from the DaoConfig instead.
     */
    public static String TABLENAME = "WALLPAPER_TRANS_ENTITY";

    /**
     * Properties of entity WallpaperTransEntity.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It must equal the column's position in
         * buildCreateTableSql, its bind index minus one in bindValues, and its cursor offset in
         * readEntity. Only _id is flagged as primary key (true); it maps to the AUTOINCREMENT _ID
         * column.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_ID");
        /**
         * Id is a separate nullable column, not the key; it is the column indexed by
         * buildCreateIndexSql.
         */
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property defaultName = new Property(3, String.class, "default_name", false, "DEFAULT_NAME");
        public final static Property originalImage = new Property(4, String.class, "original_image", false, "ORIGINAL_IMAGE");
        public final static Property sourceWhole = new Property(5, String.class, "source_whole", false, "SOURCE_WHOLE");
        public final static Property sourceBottom = new Property(6, String.class, "source_bottom", false, "SOURCE_BOTTOM");
        public final static Property sourceMiddle = new Property(7, String.class, "source_middle", false, "SOURCE_MIDDLE");
        public final static Property sourceTop = new Property(8, String.class, "source_top", false, "SOURCE_TOP");
        public final static Property wholeSavePath = new Property(9, String.class, "whole_save_path", false, "WHOLE_SAVE_PATH");
        public final static Property bottomSavePath = new Property(10, String.class, "bottom_save_path", false, "BOTTOM_SAVE_PATH");
        public final static Property middleSavePath = new Property(11, String.class, "middle_save_path", false, "MIDDLE_SAVE_PATH");
        public final static Property topSavePath = new Property(12, String.class, "top_save_path", false, "TOP_SAVE_PATH");
        public final static Property cover = new Property(13, String.class, "cover", false, "COVER");
        public final static Property type = new Property(14, Integer.class, "type", false, "TYPE");
        public final static Property mediaType = new Property(15, Integer.class, "media_type", false, "MEDIA_TYPE");
        /**
         * These flag-like values are boxed Integers, so each may be null as well as any number;
         * readEntity reads them with getInt.
         */
        public final static Property isUsed = new Property(16, Integer.class, "isUsed", false, "IS_USED");
        public final static Property IsRead = new Property(17, Integer.class, "isRead", false, "IS_READ");
        public final static Property isFree = new Property(18, Integer.class, "isFree", false, "IS_FREE");
        /**
         * addTime is a Long kept in an INTEGER column and is the last ordinal, 19.
         */
        public final static Property addTime = new Property(19, Long.class, "addTime", false, "ADD_TIME");
    }


    /**
     * Passes no session, so getSession() is null and updateRows or executeSql end in their catch
     * and return -1.
     */
    public WallpaperTransEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session supplies the callInTx that the raw-SQL helpers run in.
     */
    public WallpaperTransEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Uses whatever TABLENAME holds now, which an earlier three-argument call may have
        // replaced.
        dropTable(db, ifExists, TABLENAME);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        // A non-empty name is also stored as the shared TABLENAME. A null or empty name leaves
        // TABLENAME unchanged but still goes into the SQL as written, with null becoming the text
        // null.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        // Example: ifExists true and the name WALLPAPER_TRANS_ENTITY gives DROP TABLE IF EXISTS
        // "WALLPAPER_TRANS_ENTITY". Without IF EXISTS, a missing table makes execSQL throw, and
        // nothing here catches it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists, String tableName) {
        // TABLENAME has to be set before buildCreateIndexSql runs, because that method takes no
        // name and reads the static field.
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        // The table is created first because CREATE INDEX needs the table to exist.
        String sql = buildCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
        // With an empty or null tableName, the index still targets the old TABLENAME rather than
        // the name used for the table above.
        sql = buildCreateIndexSql(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    public static String buildCreateIndexSql(boolean ifNotExists) {
        // Example: with TABLENAME WALLPAPER_TRANS_ENTITY this yields the index
        // IDX_WALLPAPER_TRANS_ENTITY_ID_WALLPAPER_TRANS_ENTITY on that table's ID column. SQLite
        // index names are database-wide, so the suffix keeps them distinct when the table exists
        // under several names.
        String sql = "CREATE INDEX " + (ifNotExists ? "IF NOT EXISTS " : "") + "[IDX_WALLPAPER_TRANS_ENTITY_ID_" + TABLENAME + "] ON ["
                + TABLENAME + "] (\"ID\");";
        return sql;
    }

    public static String buildCreateTableSql(boolean ifNotExists, String tableName) {
        String sql;
        // The column order must stay in step with Properties, both bindValues overloads and both
        // readEntity methods, so adding a column means changing all of them. AUTOINCREMENT on _ID
        // stops SQLite from reusing the row ids of deleted rows.
        sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" +
                "\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: rowId
                "\"ID\" INTEGER," + // 1: id
                "\"DESC\" TEXT," + // 2: desc
                "\"DEFAULT_NAME\" TEXT," + // 3: default_name
                "\"ORIGINAL_IMAGE\" TEXT," + // 4: original_image
                "\"SOURCE_WHOLE\" TEXT," + // 5: source_whole
                "\"SOURCE_BOTTOM\" TEXT," + // 6: source_bottom
                "\"SOURCE_MIDDLE\" TEXT," + // 7: source_middle
                "\"SOURCE_TOP\" TEXT," + // 8: source_top
                "\"WHOLE_SAVE_PATH\" TEXT," + // 9: whole_save_path
                "\"BOTTOM_SAVE_PATH\" TEXT," + // 10: bottom_save_path
                "\"MIDDLE_SAVE_PATH\" TEXT," + // 11: middle_save_path
                "\"TOP_SAVE_PATH\" TEXT," + // 12: top_save_path
                "\"COVER\" TEXT," + // 13: cover
                "\"TYPE\" INTEGER," + // 14: type
                "\"MEDIA_TYPE\" INTEGER," + // 15: media_type
                "\"IS_USED\" INTEGER," + // 16: isUsed
                "\"IS_READ\" INTEGER," + // 17: isRead
                "\"IS_FREE\" INTEGER," + // 18: isFree
                "\"ADD_TIME\" INTEGER);"; // 19: addTime
        return sql;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WallpaperTransEntity entity) {
        // A null statement or entity leaves the statement untouched.
        if (stmt == null || entity == null) return; 

        // Statements are reused and null fields are simply skipped. Only this clearing makes a
        // skipped field NULL instead of the previous entity's value.
        stmt.clearBindings();
        
        Long _id = entity.get_id();
        // A null _id stays unbound (NULL), which lets the AUTOINCREMENT column assign the key on
        // insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String default_name = entity.getDefault_name();
        if (default_name != null) {
            stmt.bindString(4, default_name);
        }
 
        String original_image = entity.getOriginal_image();
        if (original_image != null) {
            stmt.bindString(5, original_image);
        }
 
        String source_whole = entity.getSource_whole();
        if (source_whole != null) {
            stmt.bindString(6, source_whole);
        }
 
        String source_bottom = entity.getSource_bottom();
        if (source_bottom != null) {
            stmt.bindString(7, source_bottom);
        }
 
        String source_middle = entity.getSource_middle();
        if (source_middle != null) {
            stmt.bindString(8, source_middle);
        }
 
        String source_top = entity.getSource_top();
        if (source_top != null) {
            stmt.bindString(9, source_top);
        }
 
        String whole_save_path = entity.getWhole_save_path();
        if (whole_save_path != null) {
            stmt.bindString(10, whole_save_path);
        }
 
        String bottom_save_path = entity.getBottom_save_path();
        if (bottom_save_path != null) {
            stmt.bindString(11, bottom_save_path);
        }
 
        String middle_save_path = entity.getMiddle_save_path();
        if (middle_save_path != null) {
            stmt.bindString(12, middle_save_path);
        }
 
        String top_save_path = entity.getTop_save_path();
        if (top_save_path != null) {
            stmt.bindString(13, top_save_path);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(14, cover);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // Integer fields are widened to long for bindLong and stored in INTEGER columns.
            stmt.bindLong(15, type);
        }
 
        Integer media_type = entity.getMedia_type();
        if (media_type != null) {
            stmt.bindLong(16, media_type);
        }
 
        Integer isUsed = entity.getIsUsed();
        if (isUsed != null) {
            stmt.bindLong(17, isUsed);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(18, isRead);
        }
 
        Integer isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindLong(19, isFree);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(20, addTime);
        }
    }


    @Override
    public final void bindValues(SQLiteStatement stmt, WallpaperTransEntity entity) {
        if (stmt == null || entity == null) return; 

        stmt.clearBindings();
        
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
 
        String default_name = entity.getDefault_name();
        if (default_name != null) {
            stmt.bindString(4, default_name);
        }
 
        String original_image = entity.getOriginal_image();
        if (original_image != null) {
            stmt.bindString(5, original_image);
        }
 
        String source_whole = entity.getSource_whole();
        if (source_whole != null) {
            stmt.bindString(6, source_whole);
        }
 
        String source_bottom = entity.getSource_bottom();
        if (source_bottom != null) {
            stmt.bindString(7, source_bottom);
        }
 
        String source_middle = entity.getSource_middle();
        if (source_middle != null) {
            stmt.bindString(8, source_middle);
        }
 
        String source_top = entity.getSource_top();
        if (source_top != null) {
            stmt.bindString(9, source_top);
        }
 
        String whole_save_path = entity.getWhole_save_path();
        if (whole_save_path != null) {
            stmt.bindString(10, whole_save_path);
        }
 
        String bottom_save_path = entity.getBottom_save_path();
        if (bottom_save_path != null) {
            stmt.bindString(11, bottom_save_path);
        }
 
        String middle_save_path = entity.getMiddle_save_path();
        if (middle_save_path != null) {
            stmt.bindString(12, middle_save_path);
        }
 
        String top_save_path = entity.getTop_save_path();
        if (top_save_path != null) {
            stmt.bindString(13, top_save_path);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(14, cover);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(15, type);
        }
 
        Integer media_type = entity.getMedia_type();
        if (media_type != null) {
            stmt.bindLong(16, media_type);
        }
 
        Integer isUsed = entity.getIsUsed();
        if (isUsed != null) {
            stmt.bindLong(17, isUsed);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(18, isRead);
        }
 
        Integer isFree = entity.getIsFree();
        if (isFree != null) {
            stmt.bindLong(19, isFree);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(20, addTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. offset is where that block starts in
        // the cursor row, so with offset 0 the key is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WallpaperTransEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from 20 consecutive columns starting at offset; for example, offset
        // 3 puts addTime at column 22. Each isNull check keeps SQL NULL as Java null instead of a
        // primitive value from getLong or getInt.
        WallpaperTransEntity entity = new WallpaperTransEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // default_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // original_image
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // source_whole
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // source_bottom
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // source_middle
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // source_top
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // whole_save_path
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // bottom_save_path
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // middle_save_path
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // top_save_path
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cover
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // type
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // media_type
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // isUsed
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // isRead
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // isFree
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WallpaperTransEntity entity, int offset) {
        // Overwrites every field of an existing entity in place, the key included, using the same
        // column mapping as the constructor form.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDefault_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOriginal_image(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSource_whole(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSource_bottom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSource_middle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource_top(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setWhole_save_path(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBottom_save_path(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMiddle_save_path(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTop_save_path(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCover(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setMedia_type(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setIsUsed(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setIsRead(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setIsFree(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAddTime(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
     }
    
    @Override
    public final Long updateKeyAfterInsert(WallpaperTransEntity entity, long rowId) {
        // Called after insert so that the entity carries the _ID SQLite assigned; later updates
        // and deletes find the row by it.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WallpaperTransEntity entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WallpaperTransEntity entity) {
        // Unlike getKey, this expects a non-null entity. It is true once _id is set, for example
        // by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    /** Runs an update in a session transaction; returns -1 on failure. */
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int resultSet = 0;
        try {
            // Any exception is logged and swallowed, and -1 is returned. A result of 0 therefore
            // means only that no rows matched.
            resultSet = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Uses the table name from the DAO config, not the static TABLENAME.
                    String tableName = getTablename();
                    // update returns the number of rows changed. On an exception, callInTx rolls
                    // back and rethrows into the catch below.
                    return getSQLiteDatabase().update(tableName, values, whereClause, whereArgs);
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            resultSet = -1;
        }
        // Runs after success and failure alike, since raw SQL changes rows without updating
        // greenDAO's cached entities.
        clearIdentityScopes();
        return resultSet;
    }
    
    /**
     * Returns 0 if the statement ran and -1 if it failed. A failure also shows in the log, which
     * includes the full SQL text.
     */
    public int executeSql(final String sql) {
        int resultSet = 0;
        try {
            resultSet = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // execSQL gives no row count, so the callable returns 0 only to satisfy
                    // Callable<Integer>.
                    getSQLiteDatabase().execSQL(sql);
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
            resultSet = -1;
        }
        clearIdentityScopes();
        return resultSet;
    }
    
    public SQLiteDatabase getSQLiteDatabase() {
        // The cast expects the session to wrap a standard android SQLiteDatabase. Any other raw
        // type throws ClassCastException, which the two helpers catch and turn into -1.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /** Drops cached entities so later reads see rows changed by raw SQL. */
    public void clearIdentityScopes() {
        // identityScope and identityScopeLong are greenDAO entity caches. Either may be null when
        // identity scope is off, hence the checks.
        if (this.identityScope != null) {
            this.identityScope.clear();
        } 
        if (this.identityScopeLong != null) {
            this.identityScopeLong.clear();
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        // True tells greenDAO that fields of an entity may be set in place, as
        // updateKeyAfterInsert does with _id after insert.
        return true;
    }
}

/*
 * Maps WallpaperTransAgentEntity objects to and from a three-column SQLite table for greenDAO, and
 * adds raw update and SQL helpers. readEntity reads columns by position, and bindValues binds
 * parameters 1 to 3 in the same order as createTableSql and the Properties ordinals. The static
 * TABLENAME is shared by all instances and is replaced by a non-empty name given to createTable or
 * dropTable. updateRows and executeSql bypass the entity cache and clear it afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WallpaperTransAgentEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeLong;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "WALLPAPER_TRANS_AGENT_ENTITY".
*/
public class WallpaperTransAgentEntityDao extends AbstractDao<WallpaperTransAgentEntity, Long> {

    /**
     * Static and not final: a non-empty name passed to createTable or dropTable replaces it for
     * every instance. The overloads that take no name, and the log tags, then use the new value.
     */
    public static String TABLENAME = "WALLPAPER_TRANS_AGENT_ENTITY";



    /**
     * The cast throws ClassCastException if the wrapped database is not the platform
     * SQLiteDatabase.
     */
    public SQLiteDatabase getSqliteDatabase()
    {
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }



   /**
    * Emptied after raw writes in updateRows and executeSql, which bypass the entity cache; either
    * scope may be null, hence the checks.
    */
   public void clearIdentityScope()
    {
        IdentityScope<Long, WallpaperTransAgentEntity> identityScope = this.identityScope;
        if(identityScope !=null )
            identityScope.clear();

        IdentityScopeLong<WallpaperTransAgentEntity>  identityScopeLong = this.identityScopeLong;
        if(identityScopeLong !=null )
            identityScopeLong.clear();
    }


    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db,ifExists,TABLENAME);
    }
    public static void dropTable(Database db, boolean ifExists,String tableName) {
        // a non-empty name becomes the table name used from now on
        if(!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;

        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db,ifNotExists,TABLENAME);
    }

    /**
     * Creates only the table and no index, unlike the DAO above.
     */
    public static void createTable(Database db, boolean ifNotExists,String tableName) {
        // a non-empty name becomes the table name used from now on
        if(!TextUtils.isEmpty(tableName))
            TABLENAME = tableName;

        String sql = createTableSql(ifNotExists, tableName);
        if(!TextUtils.isEmpty(sql))
            db.execSQL(sql);
    }

    /**
     * Properties of entity WallpaperTransAgentEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal matches the cursor offset and is one less than the bind index: status is
         * ordinal 1, cursor column offset+1, bind parameter 2.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "ID");
        public final static Property status = new Property(1, Integer.class, "status", false, "STATUS");
        public final static Property addTime = new Property(2, Long.class, "addTime", false, "ADD_TIME");
    }


    public WallpaperTransAgentEntityDao(DaoConfig config) {
        super(config);
    }
    
    public WallpaperTransAgentEntityDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
    }



    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL ID column gives a null key rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WallpaperTransAgentEntity readEntity(Cursor cursor, int offset) {
        // Reads offset+0 to offset+2. status is read with getInt to match the Integer field, and
        // each isNull check keeps SQL NULL as a Java null.
        WallpaperTransAgentEntity entity = new WallpaperTransAgentEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // status
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // addTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, WallpaperTransAgentEntity entity, int offset) {
        // Overwrites every field of the existing object, so a NULL column clears a value set
        // earlier.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStatus(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAddTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    public final Long updateKeyAfterInsert(WallpaperTransAgentEntity entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so it becomes the key for
        // later updates.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(WallpaperTransAgentEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(WallpaperTransAgentEntity entity) {
        return entity.getId() != null;
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, WallpaperTransAgentEntity entity) {
        if(stmt == null || entity == null)
            return;

        // Clears values left from a previous entity on a reused statement; any null field skipped
        // below is then written as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns a rowid to the INTEGER PRIMARY KEY
        // column. Without AUTOINCREMENT this is normally one more than the current largest id, so
        // the id of a deleted top row can be reused.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is widened to long for binding; SQLite stores both kinds in the INTEGER
            // column.
            stmt.bindLong(2, status);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(3, addTime);
        }
    }
    /**
     * Same binding as the DatabaseStatement overload; both must keep the column order of
     * createTableSql.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, WallpaperTransAgentEntity entity) {
        if(stmt == null || entity == null)
            return;

        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(2, status);
        }
 
        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(3, addTime);
        }
    }


    /**
     * This column order sets the positions used by readEntity and bindValues. ID has no
     * AUTOINCREMENT.
     */
    public static String createTableSql(boolean ifNotExists,String tableName)
    {
        String sql = "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATUS\" INTEGER," + // 1: status
                "\"ADD_TIME\" INTEGER" +
                ");";

        return sql;
    }

    // Updates rows directly in a transaction; returns -1 on failure.
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {


        // Set to -1 when the update throws, so a failure does not read like no row matched.
        int  updateId = 0;

        try {

            // callInTx runs the update in a transaction and rethrows any exception, which rolls
            // the update back and reaches the catch below.
            updateId = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {

                    String tableName = getTablename();

                    // Returns the number of rows changed, 0 when none match; a null whereClause
                    // updates every row.
                    return getSqliteDatabase().update(tableName, values, whereClause, whereArgs);
                }
            });



        }catch (Exception e)
        {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
            updateId = -1;
        }


        // Runs whether the update succeeded or failed.
        clearIdentityScope();

        return updateId;

    }


    /**
     * Returns 0 on success and -1 on failure; the failing statement is logged in full.
     */
    public int executeSql(final String sql)
    {
        int  updateId = 0;

        try {

            updateId = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {

                    // execSQL runs one statement, not a SELECT, and returns nothing, so success is
                    // reported as 0.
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

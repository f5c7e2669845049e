/*
 * Stores RecommendAppEntity objects as rows of a seven-column SQLite table through greenDAO, keyed
 * by the auto-numbered _ID column. greenDAO calls bindValues to write an entity into its insert or
 * update statements, and readKey and readEntity to build or refill entities from cursor rows. All
 * of these, plus Properties and createTableSql, share one column order. The static create and drop
 * helpers keep the last non-empty table name in the shared static TABLENAME, which the
 * two-argument overloads and the log tags then use. updateRows and executeSql run raw SQL in a
 * session transaction and then empty the entity caches so later loads read the rows again.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.RecommendAppEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RecommendAppEntityDao extends AbstractDao<RecommendAppEntity, Long> {

    /**
     * Shared by every instance and changed by the three-argument create and drop helpers, so after
     * createTable(db, true, "X") the two-argument overloads and the log tags below also use "X".
     */
    public static String TABLENAME = "RECOMMEND_APP_ENTITY";

    /**
     * Properties of entity RecommendAppEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's place in createTableSql and its cursor offset; the
         * statement bind position is one higher, so PackName (ordinal 1) binds at position 2.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property PackName = new Property(1, String.class, "packName", false, "PACK_NAME");
        public final static Property className = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property appLabel = new Property(3, String.class, "appLabel", false, "APP_LABEL");
        public final static Property endShowTime = new Property(4, Long.class, "endShowTime", false, "END_SHOW_TIME");
        public final static Property type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property isInstall = new Property(6, Integer.class, "isInstall", false, "IS_INSTALL");
    }

    public RecommendAppEntityDao(DaoConfig config) {
        super(config);
    }

    public RecommendAppEntityDao(DaoConfig config, DaoSessionSys daoSessionSys) {
        super(config, daoSessionSys);
    }
    /**
     * The cast needs the session's raw database to be an Android SQLiteDatabase; otherwise it
     * throws ClassCastException, which the transaction wrappers below catch and turn into -1.
     */
    public SQLiteDatabase getSqliteDatabase(){
        return (SQLiteDatabase)this.getDatabase().getRawDatabase();
    }
    
    /**
     * Raw SQL bypasses greenDAO's per-key entity cache, so an object cached before such a change
     * would keep its old field values; emptying both caches makes the next load read the row
     * again.
     */
    public void clearIdentityScope(){
        if (this.identityScope != null) {
            this.identityScope.clear();
        }
        if (this.identityScopeLong != null) {
            this.identityScopeLong.clear();
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTable(db, ifExists, TABLENAME);
    }
    
    /**
     * TABLENAME takes the name only when it is non-empty, while the DROP statement uses the
     * argument as given; without IF EXISTS, dropping a table that does not exist makes execSQL
     * throw.
     */
    public static void dropTable(Database db, boolean ifExists, String oldTableName) {
        if(!TextUtils.isEmpty(oldTableName)){
            TABLENAME=oldTableName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + oldTableName + "\"";
        db.execSQL(sql);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }
    
    /**
     * Handles the name as dropTable does; with ifNotExists true, a second call on an existing
     * table leaves it and its rows untouched.
     */
    public static void createTable(Database db, boolean ifNotExists, String oldTableName) {
        if(!TextUtils.isEmpty(oldTableName)){
            TABLENAME=oldTableName;
        }
        String sql=createTableSql(ifNotExists, oldTableName);
        if(!TextUtils.isEmpty(sql)){
            db.execSQL(sql);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset);
    }

    @Override
    public boolean hasKey(RecommendAppEntity entity) {
        return entity.get_id() != null;
    }

    /**
     * Builds the statement in Properties order, so createTableSql(true, "T") begins CREATE TABLE
     * IF NOT EXISTS "T" ( and ends with "IS_INSTALL" INTEGER);. AUTOINCREMENT keeps SQLite from
     * reusing the id of a deleted row.
     */
    public  static String createTableSql(boolean ifNotExists, String oldTableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append((ifNotExists ? "IF NOT EXISTS " : "")).append("\"").append(oldTableName).append("\" (");
        sb.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: _id
        sb.append("\"PACK_NAME\" TEXT,"); // 1: packName
        sb.append("\"CLASS_NAME\" TEXT,"); // 2: className
        sb.append("\"APP_LABEL\" TEXT,"); // 3: appLabel
        sb.append("\"END_SHOW_TIME\" INTEGER,"); // 4: endShowTime
        sb.append("\"TYPE\" INTEGER,"); // 5: type
        sb.append("\"IS_INSTALL\" INTEGER);"); // 6: isInstall
        return sb.toString();
    }

    /**
     * Both bindValues overloads bind identically, one for greenDAO's statement wrapper and one for
     * Android's SQLiteStatement, so a column change must be made in both.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, RecommendAppEntity entity) {
        if (stmt != null && entity != null) {

            // Statements are reused across entities, so old bindings are cleared first; a null
            // field is then left unbound and written as NULL, not as the previous entity's value.
            stmt.clearBindings();

            Long key = entity.get_id();
            if (key != null) {
                stmt.bindLong(1, key);
            }

            String packName = entity.getPackName();
            if (packName != null) {
                stmt.bindString(2, packName);
            }

            String className = entity.getClassName();
            if (className != null) {
                stmt.bindString(3, className);
            }

            String appLabel = entity.getAppLabel();
            if (appLabel != null) {
                stmt.bindString(4, appLabel);
            }

            Long endShowTime = entity.getEndShowTime();
            if (endShowTime != null) {
                stmt.bindLong(5, endShowTime);
            }

            Integer type = entity.getType();
            if (type != null) {
                stmt.bindLong(6, type);
            }

            Integer isInstall = entity.getIsInstall();
            if (isInstall != null) {
                stmt.bindLong(7, isInstall);
            }
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, RecommendAppEntity entity) {
        if (stmt != null && entity != null) {

            stmt.clearBindings();

            Long key = entity.get_id();
            if (key != null) {
                stmt.bindLong(1, key);
            }

            String packName = entity.getPackName();
            if (packName != null) {
                stmt.bindString(2, packName);
            }

            String className = entity.getClassName();
            if (className != null) {
                stmt.bindString(3, className);
            }

            String appLabel = entity.getAppLabel();
            if (appLabel != null) {
                stmt.bindString(4, appLabel);
            }

            Long endShowTime = entity.getEndShowTime();
            if (endShowTime != null) {
                stmt.bindLong(5, endShowTime);
            }

            Integer type = entity.getType();
            if (type != null) {
                stmt.bindLong(6, type);
            }

            Integer isInstall = entity.getIsInstall();
            if (isInstall != null) {
                stmt.bindLong(7, isInstall);
            }
        }
    }

    /**
     * Reads seven consecutive columns starting at offset, so with offset 2 the label comes from
     * column 5; NULL columns become null fields rather than 0 or an empty string.
     */
    @Override
    public RecommendAppEntity readEntity(Cursor cursor, int offset) {
        RecommendAppEntity entity = new RecommendAppEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appLabel
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // endShowTime
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // isInstall
        );
        return entity;
    }

    /**
     * Overwrites every field, including those whose column is NULL, so the object matches the row
     * exactly.
     */
    @Override
    public void readEntity(Cursor cursor, RecommendAppEntity entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppLabel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndShowTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsInstall(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    /**
     * Called after an insert with SQLite's new row id; storing it as _id gives the entity the key
     * later updates and cache lookups use.
     */
    @Override
    public final Long updateKeyAfterInsert(RecommendAppEntity entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecommendAppEntity entity) {
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

  //更新sql指定的数值
    public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int result=0;
        try{
            // The update runs inside a session transaction. Any exception, including one from a
            // missing session, is logged, and the method returns -1.
            result = getSession().callInTx(new Callable<Integer>() {
                public Integer call() throws Exception {
                    // The table name here comes from the DAO's config, not from the static
                    // TABLENAME that the log line uses.
                    String name=getTablename();
                    // update returns the number of changed rows, so 0 means no row matched; a null
                    // whereClause applies the values to every row.
                    return getSqliteDatabase().update(name, values, whereClause, whereArgs);
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '"+TABLENAME+"' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Runs on success and on failure alike, since rows changed outside greenDAO would leave
        // cached entities stale.
        clearIdentityScope();
        return result;
    }
    /**
     * Returns 0 on success and -1 on failure, so callers can tell them apart; a failure shows
     * in the log too, with the statement text. The cache is cleared afterwards because the SQL
     * may touch any row.
     */
    public int executeSql(final String sql){
        int result=0;
        try{
            result = getSession().callInTx(new Callable<Integer>() {
                public Integer call() throws Exception {
                    // execSQL returns nothing, so the fixed 0 is what callInTx hands back when the
                    // statement succeeds.
                    getSqliteDatabase().execSQL(sql);
                    return 0;
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '"+TABLENAME+"' sql = '"+sql+"'  ; e.getMessage = " + e.getMessage());
            result = -1;
        }
        clearIdentityScope();
        return result;
    }
}

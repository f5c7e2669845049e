/*
 * Maps ThemesEntity objects to an eight-column SQLite table managed by greenDAO, with _ID as its
 * auto-numbered Long key. Writes go through bindValues, which fills greenDAO's statements, and
 * reads go through readKey and the two readEntity methods, which take values from cursor columns.
 * All of them follow the column order fixed in Properties and createTableSql. Static helpers
 * create and drop the table under a given name and remember the last non-empty name in the static
 * TABLENAME shared by all instances. updateRows and executeSql run caller-supplied SQL inside a
 * session transaction, report failure as -1, and clear the identity caches afterwards.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.ThemesEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A ThemesEntity whose _id is null has no row yet; after an insert, updateKeyAfterInsert stores
 * the new row id there.
 */
public class ThemesEntityDao extends AbstractDao<ThemesEntity, Long> {

    /**
     * Static and mutable: the three-argument createTable and dropTable replace it with any
     * non-empty name, and the two-argument overloads and the error-log tags then use that name.
     */
    public static String TABLENAME = "THEMES_ENTITY";

    /**
     * Properties of entity ThemesEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the table and its offset from the cursor start,
         * and the bind index is ordinal plus one, so free (ordinal 7) binds at index 8.
         */
        public final static Property key = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property adId = new Property(1, String.class, "adId", false, "AD_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property defaultName = new Property(3, String.class, "defaultName", false, "DEFAULT_NAME");
        public final static Property url = new Property(4, String.class, "url", false, "URL");
        public final static Property cover = new Property(5, String.class, "cover", false, "COVER");
        public final static Property type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property free = new Property(7, Integer.class, "free", false, "FREE");
    }

    public ThemesEntityDao(DaoConfig config) {
        super(config);
    }

    public ThemesEntityDao(DaoConfig config, DaoSessionSys daoSessionSys) {
        super(config, daoSessionSys);
    }
    /**
     * Returns the raw database behind greenDAO's wrapper; the cast fails with ClassCastException
     * unless that object is an Android SQLiteDatabase, and inside updateRows or executeSql this
     * surfaces as -1.
     */
    public SQLiteDatabase getSqliteDatabase(){
        return (SQLiteDatabase)this.getDatabase().getRawDatabase();
    }
    
    /**
     * greenDAO keeps loaded entities in these per-key caches, which SQL run through the raw
     * database does not update; clearing them forces fresh reads instead of stale cached objects.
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
     * Only a non-empty name replaces TABLENAME, but the DROP text always uses the argument; with
     * ifExists false, SQLite reports an error if the table is missing and execSQL throws.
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
     * The SQL from createTableSql is never empty, so the statement always runs; passing
     * ifNotExists true makes repeat calls harmless when the table already exists.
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

    /**
     * Only column offset is read, the key's position; a NULL key comes back as null, not as 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset);
    }

    @Override
    public boolean hasKey(ThemesEntity entity) {
        return entity.get_id() != null;
    }

    /**
     * Column lines are appended in ordinal order; for example, createTableSql(false, "T") yields
     * CREATE TABLE "T" ( followed by eight columns ending with "FREE" INTEGER);. AUTOINCREMENT
     * stops SQLite from reusing a deleted row's id.
     */
    public  static String createTableSql(boolean ifNotExists, String oldTableName) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append((ifNotExists ? "IF NOT EXISTS " : "")).append("\"").append(oldTableName).append("\" (");
        sb.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,"); // 0: _id
        sb.append("\"AD_ID\" TEXT,"); // 1: adId
        sb.append("\"NAME\" TEXT,"); // 2: name
        sb.append("\"DEFAULT_NAME\" TEXT,"); // 3: defaultName
        sb.append("\"URL\" TEXT,"); // 4: url
        sb.append("\"COVER\" TEXT,"); // 5: cover
        sb.append("\"TYPE\" INTEGER,"); // 6: type
        sb.append("\"FREE\" INTEGER);"); // 7: free
        return sb.toString();
    }

    /**
     * The two bindValues overloads bind the same values at the same indexes; any schema change has
     * to be mirrored in both and in the readers.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, ThemesEntity entity) {
        if (stmt != null && entity != null) {

            // greenDAO reuses one compiled statement for many rows; clearing first means an
            // unbound null field is stored as NULL instead of keeping the previous entity's value.
            stmt.clearBindings();

            Long key = entity.get_id();
            if (key != null) {
                stmt.bindLong(1, key);
            }

            String adId = entity.getAdId();
            if (adId != null) {
                stmt.bindString(2, adId);
            }

            String name = entity.getName();
            if (name != null) {
                stmt.bindString(3, name);
            }

            String defaultName = entity.getDefaultName();
            if (defaultName != null) {
                stmt.bindString(4, defaultName);
            }

            String url = entity.getUrl();
            if (url != null) {
                stmt.bindString(5, url);
            }

            String cover = entity.getCover();
            if (cover != null) {
                stmt.bindString(6, cover);
            }

            Integer type = entity.getType();
            if (type != null) {
                stmt.bindLong(7, type);
            }

            Integer free = entity.getFree();
            if (free != null) {
                stmt.bindLong(8, free);
            }
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, ThemesEntity entity) {
        if (stmt != null && entity != null) {

            stmt.clearBindings();

            Long key = entity.get_id();
            if (key != null) {
                stmt.bindLong(1, key);
            }

            String adId = entity.getAdId();
            if (adId != null) {
                stmt.bindString(2, adId);
            }

            String name = entity.getName();
            if (name != null) {
                stmt.bindString(3, name);
            }

            String defaultName = entity.getDefaultName();
            if (defaultName != null) {
                stmt.bindString(4, defaultName);
            }

            String url = entity.getUrl();
            if (url != null) {
                stmt.bindString(5, url);
            }

            String cover = entity.getCover();
            if (cover != null) {
                stmt.bindString(6, cover);
            }

            Integer type = entity.getType();
            if (type != null) {
                stmt.bindLong(7, type);
            }

            Integer free = entity.getFree();
            if (free != null) {
                stmt.bindLong(8, free);
            }
        }
    }

    /**
     * Reads eight columns from offset onward; with offset 1 the cover comes from column 6. Each
     * NULL column yields a null field.
     */
    @Override
    public ThemesEntity readEntity(Cursor cursor, int offset) {
        ThemesEntity entity = new ThemesEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // adId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // defaultName
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // type
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // free
        );
        return entity;
    }

    /**
     * Used to refresh an object in place; every setter is called, so a NULL column also clears the
     * matching field.
     */
    @Override
    public void readEntity(Cursor cursor, ThemesEntity entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAdId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDefaultName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCover(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setFree(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    /**
     * Takes the row id SQLite assigned on insert and stores it as _id, so the entity can
     * afterwards be found and updated by key.
     */
    @Override
    public final Long updateKeyAfterInsert(ThemesEntity entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemesEntity entity) {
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
            // Runs the update in a session transaction. On any exception, a missing session
            // included, the error is logged and -1 is returned.
            result = getSession().callInTx(new Callable<Integer>() {
                public Integer call() throws Exception {
                    // The table name comes from the DAO's config rather than the static TABLENAME,
                    // which the error log uses as tag and text.
                    String name=getTablename();
                    // Returns the count of rows changed, so 0 means nothing matched; with a null
                    // whereClause every row in the table is updated.
                    return getSqliteDatabase().update(name, values, whereClause, whereArgs);
                }
            });
        }catch (Exception e){
            MLog.logErrorWithTag(TABLENAME, "updateException '"+TABLENAME+"' e.getMessage = " + e.getMessage());
            result = -1;
        }
        // Cleared whether or not the update succeeded, so cached ThemesEntity objects cannot
        // outlive a raw change to their rows.
        clearIdentityScope();
        return result;
    }
    /**
     * Returns 0 on success and -1 on failure, so callers can tell them apart; the log, which
     * includes the statement, also records a failure. The cache is cleared since the SQL may
     * change any row.
     */
    public int executeSql(final String sql){
        int result=0;
        try{
            result = getSession().callInTx(new Callable<Integer>() {
                public Integer call() throws Exception {
                    // execSQL returns no result, so the constant 0 is the success value passed
                    // back through callInTx.
                    getSqliteDatabase().execSQL(sql);
                    return 0;
                }
            });
        }catch (Exception e){
            // The log line contains the full statement text, so any values written into the SQL
            // also appear in the log.
            MLog.logErrorWithTag(TABLENAME, "updateException '"+TABLENAME+"' sql = '"+sql+"'  ; e.getMessage = " + e.getMessage());
            result = -1;
        }
        clearIdentityScope();
        return result;
    }
}

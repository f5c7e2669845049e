/*
 * Maps AppWhiteListModel objects, each an id and a package name, to a two-column SQLite table
 * through greenDAO. Static helpers create and drop the table, the bindValues overloads copy fields
 * into statement parameters 1 and 2, and readKey and the readEntity overloads rebuild entities
 * from cursor columns. The static TABLENAME is replaced by any non-empty name given to
 * createTableNamed or dropTableNamed, and dropTable, createTable and the error log tag read it
 * afterwards. updateRows and executeSql run raw SQL in a session transaction and then clear the
 * identity caches, so later loads read the table again.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AppWhiteListModel;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AppWhiteListModelDao extends AbstractDao<AppWhiteListModel, Long> {

    /**
     * Overwritten by createTableNamed and dropTableNamed whenever they get a non-empty name, so
     * calling createTable after createTableNamed(db, true, "W") targets W rather than
     * APP_WHITE_LIST_MODEL.
     */
    public static String TABLENAME = "APP_WHITE_LIST_MODEL";

    /**
     * Properties of entity AppWhiteListModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound as parameter n + 1 in bindValues and read at offset + n in
         * readEntity. getCreateTableSql must list the columns in the same order.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property PkgName = new Property(1, String.class, "pkg_name", false, "PKG_NAME");
    }

    public AppWhiteListModelDao(DaoConfig config) {
        super(config);
    }
    
    public AppWhiteListModelDao(DaoConfig config, DaoSessionSys daoSession_sys) {
        super(config, daoSession_sys);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
    	dropTableNamed(db, ifExists, TABLENAME);
    }
    
    /** Drops the underlying database table. */
    public static void dropTableNamed(Database db, boolean ifExists, String tableName) {
    	// An empty tableName leaves TABLENAME unchanged, but it is still put into the DROP
    	// statement built below.
    	if (!TextUtils.isEmpty(tableName)) {
    		TABLENAME = tableName;
    	}
    	
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
    	createTableNamed(db, ifNotExists, TABLENAME);
    }

    /** Creates the underlying database table. */
    public static void createTableNamed(Database db, boolean ifNotExists, String tableName) {
    	if (!TextUtils.isEmpty(tableName)) {
    		TABLENAME = tableName;
    	}
    	
        // Only the table statement runs; this table gets no secondary index.
        String sql = getCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
        	db.execSQL(sql);
        }
    }
    
    /**
     * With APP_WHITE_LIST_MODEL and ifNotExists true this yields CREATE TABLE IF NOT EXISTS
     * "APP_WHITE_LIST_MODEL" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,"PKG_NAME" TEXT); and no
     * constraint makes PKG_NAME unique, so one package name can occupy several rows.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append((ifNotExists ? "IF NOT EXISTS " : ""));
        sql.append("\"" + tableName + "\"").append(" (");
        sql.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sql.append("\"PKG_NAME\" TEXT);");
        return sql.toString();
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AppWhiteListModel entity) {
        if (stmt == null || entity == null) {
            return;
        }
        // Clearing first makes a null _id or pkg_name end up as NULL, rather than keeping a value
        // bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String pkg_name = entity.getPkg_name();
        if (pkg_name != null) {
            stmt.bindString(2, pkg_name);
        }
    }

    /**
     * Binds the same two parameters as the DatabaseStatement overload; keep the two overloads in
     * step.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AppWhiteListModel entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String pkg_name = entity.getPkg_name();
        if (pkg_name != null) {
            stmt.bindString(2, pkg_name);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than the 0 that getLong would return.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
      
    @Override
    public AppWhiteListModel readEntity(Cursor cursor, int offset) {
        // At offset 0, column 0 becomes _id and column 1 becomes pkg_name. A NULL in either column
        // gives null in the entity.
        AppWhiteListModel entity = new AppWhiteListModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // pkg_name
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppWhiteListModel entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPkg_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * rowId equals _ID because the key column is an INTEGER PRIMARY KEY, so the entity receives
     * the key SQLite has just assigned.
     */
    @Override
    public final Long updateKeyAfterInsert(AppWhiteListModel entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppWhiteListModel entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null entity; getKey above accepts null.
     */
    @Override
    public boolean hasKey(AppWhiteListModel entity) {
        return entity.get_id() != null;
    }
    
	public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
		int iReturn = 0;
		try {
			// Returns the changed-row count, or -1 when the call throws, so a failure differs
			// from no match.
			iReturn = getSession().callInTx(new Callable<Integer>() {
				public Integer call() throws Exception {
					String strTable = getTablename();
					SQLiteDatabase db = getSQLiteDatabase();
					// The table name comes from the DAO's config through getTablename(), not from
					// the static TABLENAME.
					return db.update(strTable, values, whereClause, whereArgs);
				}
			});
		} catch (Exception e) {
			MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
			iReturn = -1;
		}
		// Always runs, even after a failed update, because the raw update goes around greenDAO's
		// caches, and cached entities could otherwise keep the old package name.
		clearIdentityScopes();
		return iReturn;
	}
	
	public int executeSql(final String sql) {
		int iReturn = 0;
		try{
			// Yields 0 on success and -1 on failure; failures are also logged.
			iReturn = getSession().callInTx(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					SQLiteDatabase db = getSQLiteDatabase();
					db.execSQL(sql);
					return 0;
				}
			});
		} catch (Exception e) {
			MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql +"'  ; e.getMessage = " + e.getMessage());
			iReturn = -1;
		}
		clearIdentityScopes();
		return iReturn;
	}
	
    /**
     * The cast throws ClassCastException unless the wrapped database is an android SQLiteDatabase;
     * the two SQL methods catch it and return -1.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return (SQLiteDatabase)getDatabase().getRawDatabase();
    }

	/**
	 * Each scope is null-checked on its own, since a DAO without an identity scope has neither.
	 */
	public void clearIdentityScopes() {
		if (identityScope != null) {
			identityScope.clear();
		}
		if (identityScopeLong != null) {
			identityScopeLong.clear();
		}
	}
}

/*
 * Maps WhiteListVersion entities, each a nullable Long id and version, to a two-column SQLite
 * table through greenDAO. Static helpers build, create and drop that table, and table creation and
 * dropping also reset the shared TABLENAME. The bind and read methods keep the column order _ID
 * then VERSION. updateRows and executeSql run raw SQL in a session transaction, then empty the
 * identity caches so that later loads read the rows again.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.WhiteListVersion;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WhiteListVersionDao extends AbstractDao<WhiteListVersion, Long> {

	/**
	 * Shared by every caller: createTable or dropTable given a non-empty name replaces it, so the
	 * one-argument overloads and the log tags then use the last name passed.
	 */
	public static String TABLENAME = "WHITE_LIST_VERSION";

	/**
	 * Properties of entity WhiteListVersion.<br/>
	 * Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Ordinals 0 and 1 match the cursor offsets in readKey and readEntity, and with one added
		 * they match the bind positions in bindValues.
		 */
		public final static Property idProperty = new Property(0, Long.class, "_id", true, "_ID");
		public final static Property versionProperty = new Property(1, Long.class, "version", false, "VERSION");
	}

	public WhiteListVersionDao(DaoConfig config) {
		super(config);
	}

	public WhiteListVersionDao(DaoConfig config, DaoSessionSys daoSession) {
		super(config, daoSession);
	}

	public SQLiteDatabase getSqliteDatabase() {
		// The cast holds only when the session wraps an Android SQLiteDatabase; any other raw
		// handle throws ClassCastException.
		return (SQLiteDatabase) getDatabase().getRawDatabase();
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists) {
		dropTable(db, ifExists, TABLENAME);
	}

	/** Drops the underlying database table. */
	public static void dropTable(Database db, boolean ifExists, String tableName) {
		if (!TextUtils.isEmpty(tableName)) {
			TABLENAME = tableName;
		}
		// With ifExists false, dropping a table that is absent makes execSQL throw.
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
		db.execSQL(sql);
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists) {
		createTable(db, ifNotExists, TABLENAME);
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(WhiteListVersion entity) {
		return entity.get_id() != null;
	}

	/** Creates the underlying database table. */
	public static void createTable(Database db, boolean ifNotExists, String tableName) {
		if (!TextUtils.isEmpty(tableName)) {
			TABLENAME = tableName;
		}
		String sql = getCreateTableSql(ifNotExists, tableName);
		if (!TextUtils.isEmpty(sql)) {
			db.execSQL(sql);
		}
	}

	public static String getCreateTableSql(boolean ifNotExists, String tableName) {
		// Example: getCreateTableSql(true, "WHITE_LIST_VERSION") gives CREATE TABLE IF NOT EXISTS
		// "WHITE_LIST_VERSION" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,"VERSION" INTEGER);.
		return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tableName + "\" (" +
				"\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
				"\"VERSION\" INTEGER);"; // 1: version
	}

	/** @inheritdoc */
	@Override
	public final void bindValues(DatabaseStatement stmt, WhiteListVersion entity) {
		if (stmt == null || entity == null) {
			return;
		}
		// A reused statement keeps its earlier bindings, so they are cleared first. A null field
		// then stays unbound and is written as NULL, and a null _id lets SQLite assign the key
		// that updateKeyAfterInsert stores back.
		stmt.clearBindings();
 
		Long _id = entity.get_id();
		if (_id != null) {
			stmt.bindLong(1, _id);
		}
 
		Long version = entity.getVersion();
		if (version != null) {
			stmt.bindLong(2, version);
		}
	}

	/** @inheritdoc */
	@Override
	public final void bindValues(SQLiteStatement stmt, WhiteListVersion entity) {
		if (stmt == null || entity == null) {
			return;
		}
		stmt.clearBindings();
 
		Long _id = entity.get_id();
		if (_id != null) {
			stmt.bindLong(1, _id);
		}
 
		Long version = entity.getVersion();
		if (version != null) {
			stmt.bindLong(2, version);
		}
	}

	/** @inheritdoc */
	@Override
	public WhiteListVersion readEntity(Cursor cursor, int offset) {
		// offset is where this entity's columns start in the row, so offset 3 reads the id from
		// column 3 and the version from column 4; NULL columns become null Longs.
		WhiteListVersion entity = new WhiteListVersion(
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
				cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // version
		);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, WhiteListVersion entity, int offset) {
		entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
	}

	/** @inheritdoc */
	@Override
	public final Long updateKeyAfterInsert(WhiteListVersion entity, long rowId) {
		entity.set_id(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(WhiteListVersion entity) {
		if (entity != null) {
			return entity.get_id();
		} else {
			return null;
		}
	}

	/**
	 * This raw update skips the entity cache, so the scopes are cleared afterwards even on
	 * failure. A failure is logged and returns -1.
	 */
	public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
		int ret = 0;
		try {
			// callInTx runs the update inside a session transaction; an exception rolls it back
			// and reaches the catch below.
			ret = getSession().callInTx(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					String sql = getTablename();
					// Uses the table name from the DAO config rather than the static TABLENAME;
					// the result is the number of rows changed.
					return getSqliteDatabase().update(sql, values, whereClause, whereArgs);
				}
			});
		} catch (Exception e) {
			MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
			ret = -1;
		}
		clearIdentityScopes();
		return ret;
	}

	/**
	 * Returns 0 on success and -1 on failure, so the result shows whether the SQL ran.
	 */
	public int executeSql(final String sql) {
		int ret = 0;
		try {
			ret = getSession().callInTx(new Callable<Integer>() {
				@Override
				public Integer call() throws Exception {
					getSqliteDatabase().execSQL(sql);
					return 0;
				}
			});
		} catch (Exception e) {
			MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql + "'  ; e.getMessage = " + e.getMessage());
			ret = -1;
		}
		clearIdentityScopes();
		return ret;
	}

	public void clearIdentityScopes() {
		// Either scope field can be null when no identity cache is configured, hence the separate
		// checks.
		if (identityScope != null) {
			identityScope.clear();
		}
		if (identityScopeLong != null) {
			identityScopeLong.clear();
		}
	}

	@Override
	public final boolean isEntityUpdateable() {
		return true;
	}

}

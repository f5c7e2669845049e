/*
 * Maps AppSpanEntity objects to a ten-column SQLite table through greenDAO. Static helpers build
 * and run the CREATE TABLE, index and DROP statements. The bindValues overloads copy an entity's
 * fields into statement parameters in column order, and readKey and the readEntity overloads turn
 * a cursor row back into an entity. The static TABLENAME is shared state: the *Named helpers
 * overwrite it with any non-empty name, and the index builders, dropTable, createTable and the
 * error logs all read it afterwards. updateRows and executeSql run raw SQL inside a session
 * transaction and then empty the identity caches, so later loads read the table again.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AppSpanEntity;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long and lives in the entity's _id field, which stays null until the row is
 * inserted and updateKeyAfterInsert fills it.
 */
public class AppSpanEntityDao extends AbstractDao<AppSpanEntity, Long> {

    /**
     * Not final: createTableNamed and dropTableNamed replace it with any non-empty name they are
     * given, so after createTableNamed(db, true, "X") a later createTable or createPackNameIndex
     * targets X rather than APP_SPAN_ENTITY.
     */
    public static String TABLENAME = "APP_SPAN_ENTITY";

    /**
     * Properties of entity AppSpanEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal. bindValues binds ordinal plus one
         * and readEntity reads offset plus ordinal, so a new column needs the same position in
         * Properties, in both bindValues overloads, in both readEntity overloads and in
         * getCreateTableSql.
         */
        public final static Property Id = new Property(0, Long.class, "_id", true, "_ID");
        public final static Property PackName = new Property(1, String.class, "packName", false, "PACK_NAME");
        public final static Property ClassName = new Property(2, String.class, "className", false, "CLASS_NAME");
        public final static Property FolderId = new Property(3, Long.class, "folderId", false, "FOLDER_ID");
        public final static Property SpanX = new Property(4, Integer.class, "spanX", false, "SPAN_X");
        public final static Property SpanY = new Property(5, Integer.class, "spanY", false, "SPAN_Y");
        public final static Property ScreenId = new Property(6, Integer.class, "screenId", false, "SCREEN_ID");
        public final static Property CellX = new Property(7, Integer.class, "cellX", false, "CELL_X");
        public final static Property CellY = new Property(8, Integer.class, "cellY", false, "CELL_Y");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
    }

    public AppSpanEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AppSpanEntityDao(DaoConfig config, DaoSessionSys daoSession_sys) {
        // updateRows and executeSql reach the session passed here through getSession(); with the
        // one-argument constructor they fail inside their try and return -1.
        super(config, daoSession_sys);
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        dropTableNamed(db, ifExists, TABLENAME);
    }

    /**
     * The statement is built from the tableName argument even when it is empty, while TABLENAME is
     * updated only for a non-empty name. For example, dropTableNamed(db, true, "") runs DROP TABLE
     * IF EXISTS "" and leaves TABLENAME as it was.
     */
    public static void dropTableNamed(Database db, boolean ifExists, String tableName) {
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
    	// Setting TABLENAME here is what makes the three index statements below target tableName,
    	// because the index builders read the static field rather than a parameter. With an empty
    	// tableName they target the previous TABLENAME instead.
    	if (!TextUtils.isEmpty(tableName)) {
    		TABLENAME = tableName;
    	}
    	
        // The table statement has to run before the indexes below, since each CREATE INDEX names
        // this table.
        String sql = getCreateTableSql(ifNotExists, tableName);
        if (!TextUtils.isEmpty(sql)) {
        	db.execSQL(sql);
        }
        
        //包名
        sql = createPackNameIndex(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
        	db.execSQL(sql);
        }
        
        //类名
        sql = createClassNameIndex(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
        	db.execSQL(sql);
        }
        
        //文件夹id
        sql = createFolderIdIndex(ifNotExists);
        if (!TextUtils.isEmpty(sql)) {
        	db.execSQL(sql);
        }
    }
    
    /**
     * Columns appear in Properties ordinal order. _ID is INTEGER PRIMARY KEY AUTOINCREMENT, so
     * inserting with _ID unbound lets SQLite assign an id that is not reused after deletes. With
     * APP_SPAN_ENTITY and ifNotExists true this starts CREATE TABLE IF NOT EXISTS
     * "APP_SPAN_ENTITY" ("_ID" INTEGER PRIMARY KEY AUTOINCREMENT ,"PACK_NAME" TEXT,...
     */
    public static String getCreateTableSql(boolean ifNotExists, String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append((ifNotExists ? "IF NOT EXISTS " : ""));
        sql.append("\"" + tableName + "\"").append(" (");
        sql.append("\"_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        sql.append("\"PACK_NAME\" TEXT,");
        sql.append("\"CLASS_NAME\" TEXT,");
        sql.append("\"FOLDER_ID\" INTEGER,");
        sql.append("\"SPAN_X\" INTEGER,");
        sql.append("\"SPAN_Y\" INTEGER,");
        sql.append("\"SCREEN_ID\" INTEGER,");
        sql.append("\"CELL_X\" INTEGER,");
        sql.append("\"CELL_Y\" INTEGER,");
        sql.append("\"TITLE\" TEXT);");
        return sql.toString();
    }
    
    /**
     * The index name ends with the current TABLENAME, so tables created under different names get
     * distinct index names. SQLite needs this because index names share one namespace across the
     * database. With the default name this yields CREATE INDEX IF NOT EXISTS
     * [IDX_APP_SPAN_ENTITY_PACK_NAME_APP_SPAN_ENTITY] ON [APP_SPAN_ENTITY] ("PACK_NAME");
     */
    public static String createPackNameIndex(boolean ifNotExists) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE INDEX ").append((ifNotExists ? "IF NOT EXISTS " : ""));
		sql.append("["+"IDX_APP_SPAN_ENTITY_PACK_NAME_"+TABLENAME+"] ON [");
		sql.append(TABLENAME);
		sql.append("] (\"PACK_NAME\");");
		return sql.toString();
	}
    
    /**
     * Same naming scheme as createPackNameIndex, here over CLASS_NAME. The square brackets make
     * SQLite read the name as a single identifier.
     */
    public static String createClassNameIndex(boolean ifNotExists) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE INDEX ").append((ifNotExists ? "IF NOT EXISTS " : ""));
		sql.append("["+"IDX_APP_SPAN_ENTITY_CLASS_NAME_"+TABLENAME+"] ON [");
		sql.append(TABLENAME);
		sql.append("] (\"CLASS_NAME\");");
		return sql.toString();
	}
    
    /**
     * Same scheme over FOLDER_ID, which lets queries that filter rows by folder id use an index.
     */
    public static String createFolderIdIndex(boolean ifNotExists) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE INDEX ").append((ifNotExists ? "IF NOT EXISTS " : ""));
		sql.append("["+"IDX_APP_SPAN_ENTITY_FOLDER_ID_"+TABLENAME+"] ON [");
		sql.append(TABLENAME);
		sql.append("] (\"FOLDER_ID\");");
		return sql.toString();
	}

    @Override
    public final void bindValues(DatabaseStatement stmt, AppSpanEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        // Clearing first matters because greenDAO reuses compiled statements. A field that is null
        // now is simply not bound, and without the clear it would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();
 
        // An unbound _id stays NULL, so an insert lets SQLite assign the key, and
        // updateKeyAfterInsert then writes it back.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(2, packName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
     
        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(4, folderId);
        }
 
        // Integer fields are bound with bindLong, which widens the value; readEntity narrows them
        // back with getInt.
        Integer spanX = entity.getSpanX();
        if (spanX != null) {
            stmt.bindLong(5, spanX);
        }
 
        Integer spanY = entity.getSpanY();
        if (spanY != null) {
            stmt.bindLong(6, spanY);
        }
     
        Integer screenId = entity.getScreenId();
        if (screenId != null) {
            stmt.bindLong(7, screenId);
        }
 
        Integer cellx = entity.getCellX();
        if (cellx != null) {
            stmt.bindLong(8, cellx);
        }
        
        Integer cellY = entity.getCellY();
        if (cellY != null) {
            stmt.bindLong(9, cellY);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
    }

    /**
     * Binds the same ten parameters as the DatabaseStatement overload, for the platform statement
     * type. Both overloads must change together so that either path stores the same columns.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AppSpanEntity entity) {
        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String packName = entity.getPackName();
        if (packName != null) {
            stmt.bindString(2, packName);
        }
 
        String className = entity.getClassName();
        if (className != null) {
            stmt.bindString(3, className);
        }
     
        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(4, folderId);
        }
 
        Integer spanX = entity.getSpanX();
        if (spanX != null) {
            stmt.bindLong(5, spanX);
        }
 
        Integer spanY = entity.getSpanY();
        if (spanY != null) {
            stmt.bindLong(6, spanY);
        }
     
        Integer screenId = entity.getScreenId();
        if (screenId != null) {
            stmt.bindLong(7, screenId);
        }
 
        Integer cellx = entity.getCellX();
        if (cellx != null) {
            stmt.bindLong(8, cellx);
        }
        
        Integer cellY = entity.getCellY();
        if (cellY != null) {
            stmt.bindLong(9, cellY);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * offset is the cursor column where this entity's columns begin, and the key is the first of
     * them. A NULL there yields null rather than the 0 that getLong would return.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Reads ten consecutive columns from offset in Properties order, checking each with isNull
     * before reading. For a row (5, "a.b", "a.b.C", NULL, ...) read at offset 0, the entity gets
     * _id 5, packName "a.b" and folderId null.
     */
    @Override
    public AppSpanEntity readEntity(Cursor cursor, int offset) {
        AppSpanEntity entity = new AppSpanEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // packName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // className
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // folderId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // spanX
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // spanY
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // screenId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // cellX
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8),
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9)
        );
        return entity;
    }
     
    /**
     * Refills an existing instance instead of allocating one, using the same column positions as
     * the other readEntity. Every field is overwritten, with null for each NULL column.
     */
    @Override
    public void readEntity(Cursor cursor, AppSpanEntity entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClassName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFolderId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setSpanX(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setSpanY(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setScreenId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCellX(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCellY(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /**
     * Receives the SQLite row id after an insert. Because _ID is an INTEGER PRIMARY KEY, the row
     * id is the key; for example, the first insert into a new table gives rowId 1 and _id 1.
     */
    @Override
    public final Long updateKeyAfterInsert(AppSpanEntity entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }
    
    /**
     * Accepts null and returns null for it, unlike hasKey below, which dereferences its argument
     * and so needs a non-null entity.
     */
    @Override
    public Long getKey(AppSpanEntity entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppSpanEntity entity) {
        return entity.get_id() != null;
    }
    
	/**
	 * values maps column names to new data, and whereClause with whereArgs selects rows as in
	 * SQLiteDatabase.update; a null whereClause updates every row. The table comes from
	 * getTablename(), which reads the DAO's config rather than the static TABLENAME, so TABLENAME
	 * only names the log tag and message here.
	 */
	public int updateRows(final ContentValues values, final String whereClause, final String[] whereArgs) {
		int iReturn = 0;
		try {
			// Returns the number of rows changed, or -1 if the call throws, so a failed update
			// differs from one that matched no rows.
			iReturn = getSession().callInTx(new Callable<Integer>() {
				public Integer call() throws Exception {
					String strTable = getTablename();
					SQLiteDatabase db = getSQLiteDatabase();
					return db.update(strTable, values, whereClause, whereArgs);
				}
			});
		} catch (Exception e) {
			MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' e.getMessage = " + e.getMessage());
			iReturn = -1;
		}
		// Runs after success and failure alike. The raw update goes around greenDAO, so cached
		// entities could still hold old column values; clearing both scopes makes the next load
		// read the row again.
		clearIdentityScopes();
		return iReturn;
	}
    
	/**
	 * Returns 0 if the statement succeeds and -1 if it throws, and the error is logged, so callers
	 * can detect failure from the result.
	 */
	public int executeSql(final String sql) {
		int iReturn = 0;
		try{
			// callInTx runs the statement inside a transaction and rethrows any exception, which
			// the catch below turns into -1.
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
     * The cast needs the DAO's Database to wrap an android SQLiteDatabase. Otherwise it throws
     * ClassCastException, which updateRows and executeSql catch and report as -1.
     */
    public SQLiteDatabase getSQLiteDatabase() {
        return (SQLiteDatabase)getDatabase().getRawDatabase();
    }

	/**
	 * Either scope can be null when the DAO has no identity scope, so each is checked before it is
	 * cleared.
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

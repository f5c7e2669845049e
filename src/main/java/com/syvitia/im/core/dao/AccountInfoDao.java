/*
 * Maps AccountInfo entities to the ACCOUNT_INFO table through greenDAO, and adds reads that join
 * each account row to its ACCOUNT_HELP_INFO row. Queries go through getSelectSql, which builds and
 * caches a SELECT of this table's columns followed by the help-info columns, joined on UIN. load
 * and queryRaw run that SELECT, and loadAllFromCursor and loadWithHelpInfo split each cursor row
 * into the two entities. The session given to the two-argument constructor is needed by the join
 * and by attachEntity. Writes through updateValues or executeSql run inside a session transaction
 * and then empty the identity caches, so cached entities are not handed back for rows the raw SQL
 * may have changed.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class AccountInfoDao extends org.greenrobot.greendao.AbstractDao<AccountInfo, Long> {
    /**
     * TABLENAME is static and not final. createTable and dropTable overwrite it with any non-empty
     * name they receive, so one call changes the name used by all later static calls and by the
     * log tag in updateValues and executeSql.
     */
    public static String TABLENAME = "ACCOUNT_INFO";

    /**
     * Set only by the two-argument constructor. attachEntity hands it to each entity, and
     * getSelectSql and loadWithHelpInfo fetch AccountHelpInfoDao from it.
     */
    public DaoSessionSys daoSession;

    /**
     * Column metadata in table order. The ordinal of each Property is its cursor offset in
     * readEntity and one less than its bind index in bindValues. uin, at ordinal 0, is the only
     * primary key.
     */
    public static class Properties {
        public final static org.greenrobot.greendao.Property uin = new org.greenrobot.greendao.Property(0, Long.class, "uin", true, "UIN");
        public final static org.greenrobot.greendao.Property token = new org.greenrobot.greendao.Property(1, String.class, "token", false, "TOKEN");
        public final static org.greenrobot.greendao.Property tokenExp = new org.greenrobot.greendao.Property(2, Long.class, "token_exp", false, "TOKEN_EXP");
        public final static org.greenrobot.greendao.Property newUser = new org.greenrobot.greendao.Property(3, Integer.class, "new_user", false, "NEW_USER");
        public final static org.greenrobot.greendao.Property countryCode = new org.greenrobot.greendao.Property(4, String.class, "country_code", false, "COUNTRY_CODE");
        public final static org.greenrobot.greendao.Property appTopVer = new org.greenrobot.greendao.Property(5, Long.class, "appTopVer", false, "APP_TOP_VER");
        public final static org.greenrobot.greendao.Property fireToken = new org.greenrobot.greendao.Property(6, String.class, "fireToken", false, "FIRE_TOKEN");
        public final static org.greenrobot.greendao.Property lastModifyTime = new org.greenrobot.greendao.Property(7, Long.class, "lastModifyTime", false, "LAST_MODIFY_TIME");
    }

    /**
     * Cached joined SELECT text, built lazily by getSelectSql and null until its first use.
     */
    public String selectSql;

    public AccountInfoDao(DaoConfig config) {
        super(config);
    }

    /**
     * Keeps the session so that joined reads can reach AccountHelpInfoDao.
     */
    public AccountInfoDao(DaoConfig config, DaoSessionSys daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTable(db, ifNotExists, TABLENAME);
    }

    /**
     * The SQL is built from the argument before TABLENAME is recorded, so the statement uses the
     * name exactly as given. TABLENAME is replaced only when the argument is non-empty.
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

    /**
     * Unlike createTable, this records the name before the statement runs. For example,
     * dropTable(db, true, "ACCOUNT_INFO") executes DROP TABLE IF EXISTS "ACCOUNT_INFO".
     */
    public static void dropTable(Database db, boolean ifExists, String tableName) {
        if (!TextUtils.isEmpty(tableName)) {
            TABLENAME = tableName;
        }
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + tableName + "\"";
        db.execSQL(sql);
    }


    /**
     * Declaring UIN as INTEGER PRIMARY KEY makes it SQLite's rowid alias. That is why
     * updateKeyAfterInsert can copy the insert row id into uin.
     */
    public static String getCreateTableSql(boolean ifNotExists, String tablename) {
        return "CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"" + tablename + "\"" +
                " (" +
                "\"UIN\" INTEGER PRIMARY KEY ," + // 0: uin
                "\"TOKEN\" TEXT," + // 1: token
                "\"TOKEN_EXP\" INTEGER," + // 2: token_exp
                "\"NEW_USER\" INTEGER," + // 3: new_user
                "\"COUNTRY_CODE\" TEXT," + // 4: country_code
                "\"APP_TOP_VER\" INTEGER," + // 5: appTopVer
                "\"FIRE_TOKEN\" TEXT," + // 6: fireToken
                "\"LAST_MODIFY_TIME\" INTEGER);";
    }

    /**
     * Fills an insert or update statement at positions 1 to 8, in Properties order. clearBindings
     * runs first, so a null field leaves its slot NULL rather than holding a value from the
     * previous entity. A null statement or entity binds nothing.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, AccountInfo entity) {
        if (stmt != null && entity != null) {
            stmt.clearBindings();

            Long uin = entity.getUin();
            if (uin != null) {
                stmt.bindLong(1, uin);
            }

            String token = entity.getToken();
            if (token != null) {
                stmt.bindString(2, token);
            }

            Long token_exp = entity.getToken_exp();
            if (token_exp != null) {
                stmt.bindLong(3, token_exp);
            }

            Integer new_user = entity.getNew_user();
            if (new_user != null) {
                // The Integer is widened to long because statements bind integers only as long.
                stmt.bindLong(4, new_user);
            }

            String country_code = entity.getCountry_code();
            if (country_code != null) {
                stmt.bindString(5, country_code);
            }

            Long appTopVer = entity.getAppTopVer();
            if (appTopVer != null) {
                stmt.bindLong(6, appTopVer);
            }

            String fireToken = entity.getFireToken();
            if (fireToken != null) {
                stmt.bindString(7, fireToken);
            }

            Long lastModifyTime = entity.getLastModifyTime();
            if (lastModifyTime != null) {
                stmt.bindLong(8, lastModifyTime);
            }

        }
    }

    /**
     * Gives the platform SQLiteStatement type the same bindings as the DatabaseStatement overload.
     * The two overloads must change together whenever a column changes.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, AccountInfo entity) {
        if (stmt == null || entity == null)
            return;
        stmt.clearBindings();

        Long uin = entity.getUin();
        if (uin != null) {
            stmt.bindLong(1, uin);
        }

        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }

        Long token_exp = entity.getToken_exp();
        if (token_exp != null) {
            stmt.bindLong(3, token_exp);
        }

        Integer new_user = entity.getNew_user();
        if (new_user != null) {
            stmt.bindLong(4, new_user);
        }

        String country_code = entity.getCountry_code();
        if (country_code != null) {
            stmt.bindString(5, country_code);
        }

        Long appTopVer = entity.getAppTopVer();
        if (appTopVer != null) {
            stmt.bindLong(6, appTopVer);
        }

        String fireToken = entity.getFireToken();
        if (fireToken != null) {
            stmt.bindString(7, fireToken);
        }

        Long lastModifyTime = entity.getLastModifyTime();
        if (lastModifyTime != null) {
            stmt.bindLong(8, lastModifyTime);
        }
    }

    /**
     * Besides the base registration, gives the entity this DAO's session. That session is null
     * when the one-argument constructor was used.
     */
    @Override
    public final void attachEntity(AccountInfo entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * Builds an entity from eight consecutive columns starting at offset, turning SQL NULL into a
     * null field. The offset lets the same code read this table's block inside a wider joined row.
     */
    @Override
    public AccountInfo readEntity(Cursor cursor, int offset) {
        AccountInfo entity = new AccountInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uin
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // token
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // token_exp
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // new_user
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // country_code
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // appTopVer
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fireToken
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // lastModifyTime
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, using the same column layout as the
     * constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, AccountInfo entity, int offset) {
        entity.setUin(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToken_exp(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setNew_user(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCountry_code(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppTopVer(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setFireToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLastModifyTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }

    /**
     * Because UIN is the rowid alias, the row id SQLite returns after an insert is the key. It is
     * written back so the entity carries the key it was stored under.
     */
    @Override
    public final Long updateKeyAfterInsert(AccountInfo entity, long rowId) {
        entity.setUin(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Long getKey(AccountInfo entity) {
        if (entity != null) {
            return entity.getUin();
        } else {
            return null;
        }
    }

    /**
     * Only a null uin counts as having no key; zero or negative values count as keys.
     */
    @Override
    public boolean hasKey(AccountInfo entity) {
        return entity.getUin() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 查询AccountHelpInfo关联内容
     */
    public AccountInfo loadWithHelpInfo(Cursor cursor, boolean lock) {
        // Account columns start at 0, and the help-info columns follow right after them at
        // getAllColumns().length. This matches the column list getSelectSql builds. For example, with eight
        // account columns the help block starts at index 8.
        AccountInfo accountInfo = loadCurrent(cursor, 0, lock);
        final int columnCount = getAllColumns().length;
        // loadCurrentOther reads the help-info entity from the columns starting at columnCount,
        // for example index 8. Under the LEFT JOIN those columns are all NULL for an account that
        // has no help-info row.
        accountInfo.setAccountHelpInfo(loadCurrentOther(daoSession.getAccountHelpInfoDao(), cursor, columnCount));
        return accountInfo;
    }

    /**
     * Closes the cursor even when reading throws, so the caller hands ownership of the cursor to
     * this method.
     */
    public List<AccountInfo> loadAndCloseCursor(Cursor cursor) {
        try {
            return loadAllFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new AccountInfo objects.
     */
    public List<AccountInfo> loadAllFromCursor(Cursor cursor) {
        // count sizes the list and reserves room in the identity cache. An empty cursor fails
        // moveToFirst and returns an empty list without locking.
        int count = cursor.getCount();
        List<AccountInfo> list = new ArrayList<>(count);

        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and unlocked in finally. That
            // is why each loadWithHelpInfo call passes lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadWithHelpInfo(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /** 按条件查询, 同时加载关联的AccountHelpInfo */
    public List<AccountInfo> queryRaw(String where, String... selectionArg) {
        // where is appended raw after the trailing space of the SELECT. It must start with a
        // keyword and use ? placeholders matching selectionArg, for example "WHERE T.UIN = ?" with
        // one argument.
        Cursor cursor = db.rawQuery(getSelectSql() + where, selectionArg);
        return loadAndCloseCursor(cursor);
    }

    /**
     * 关联ACCOUNT_HELP_INFO表的查询语句
     */
    public String getSelectSql() {

        // Built once per DAO instance and then reused. The text ends with a space so callers can
        // append a WHERE clause directly. Account columns come first under alias T and help-info
        // columns under T0, the order loadWithHelpInfo relies on. The FROM and JOIN table names
        // are fixed and do not follow TABLENAME.
        if (selectSql == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", this.daoSession.getAccountHelpInfoDao().getAllColumns());
            builder.append(" FROM ACCOUNT_INFO T");
            builder.append(" LEFT JOIN ACCOUNT_HELP_INFO T0 ON T.\"UIN\"=T0.\"UIN\"");
            builder.append(' ');
            selectSql = builder.toString();
        }
        return selectSql;
    }

    /**
     * Loads the entity with the given key together with its AccountHelpInfo.
     */
    public AccountInfo load(Long key) {
        // Looks up by primary key through the joined query; a null key returns null without
        // querying. The key goes in as a string argument to an equality condition on the key
        // column of alias T.
        assertSinglePk();
        if (key == null) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder(getSelectSql());
            builder.append("WHERE ");
            SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
            String sql = builder.toString();
            String[] keyArray = new String[]{key.toString()};
            Cursor cursor = db.rawQuery(sql, keyArray);
            try {
                // No row gives null. More than one row throws IllegalStateException; the LEFT JOIN
                // yields several rows when several help-info rows share the UIN. A single row is
                // read with identity-scope locking on.
                boolean flag = cursor.moveToFirst();
                if (!flag) {
                    return null;
                } else if (!cursor.isLast()) {
                    throw new IllegalStateException("Expected unique result, but count was " + Integer.valueOf(cursor.getCount()));
                } else {
                    return this.loadWithHelpInfo(cursor, true);
                }
            } finally {
                // Runs on every path, including the early null return and the exception.
                cursor.close();
            }
        }
    }

    public int updateValues(final ContentValues values, final String whereClause, final String[] whereArgs) {
        int update;
        // Any failure is logged and reported as -1, so 0 means only that no row matched.
        try {
            // Runs the update on the raw SQLiteDatabase against getTablename(), the name from the
            // DAO config, inside a session transaction. It returns the number of rows changed.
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
        // The identity caches are cleared after success or failure because the raw update bypasses
        // them, and cached entities would otherwise keep old values.
        clearIdentityScope();
        return update;
    }

    public int executeSql(final String sql) {
        int count;
        try {
            // Runs any SQL text inside a session transaction. The statement produces no row count.
            count = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    getSqliteDatabase().execSQL(sql);
                    // 0 on success; a failed statement returns -1 from executeSql. Failures are
                    // also logged, including the SQL text.
                    return 0;
                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "'" + " sql = '" + sql + "' " + " ; e.getMessage = " + e.getMessage());
            count = -1;
        }
        // Cleared for the same reason as in updateValues: raw SQL does not pass through the
        // caches.
        clearIdentityScope();
        return count;
    }

    public SQLiteDatabase getSqliteDatabase() {
        // The cast throws ClassCastException if getDatabase().getRawDatabase() returns anything other than an
        // SQLiteDatabase.
        return (SQLiteDatabase) getDatabase().getRawDatabase();
    }

    /**
     * Empties whichever identity caches this DAO has. Either may be null when identity scoping is
     * off.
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

/*
 * greenDAO data-access object that maps AccountHelpInfo entities to a five-column table keyed by
 * UIN. Properties, buildCreateTableSql, the two bindValues overloads and both readEntity overloads
 * all rely on the same column order: UIN, SESSION_KEY, ACCOUNT_NAME, USER_PWD, IS_LAST_LOGIN. The
 * static create and drop helpers run SQL under a given name and overwrite the shared static
 * TABLENAME when that name is non-empty. updateWithValues and execSqlUpdate run raw SQL inside a
 * session transaction, then clear the identity scopes so cached entities are reloaded from the
 * table.
 */
package com.syvitia.im.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.model.AccountHelpInfo;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeLong;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 *  账号信息表 ACCOUNT_HELP_INFO 的 DAO
 */

public class AccountHelpInfoDao extends AbstractDao<AccountHelpInfo, Long> {
    /**
     * TABLENAME
     */
    public static String TABLENAME = "ACCOUNT_HELP_INFO";

    /**
     *Properties
     */
    public static class Properties {

        /**
         * Ordinals 0 to 4 are the cursor offsets used in readKey and readEntity, and bindValues
         * uses the one-based indices 1 to 5. The true flag marks uin as the primary key.
         * Reordering any entry means changing every one of these places together.
         */
        public final static Property uin = new Property(0, Long.class, "uin", true, "UIN");
        public final static Property sessionKey = new Property(1, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property accountName = new Property(2, String.class, "accountName", false, "ACCOUNT_NAME");
        public final static Property userPwd = new Property(3, String.class, "userPwd", false, "USER_PWD");
        public final static Property isLastLogin = new Property(4, Integer.class, "isLastLogin", false, "IS_LAST_LOGIN");
    }

    /**
     * 获取数据库
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getSqliteDatabase() {
        // The cast requires the DAO's Database to wrap an android.database.sqlite.SQLiteDatabase.
        return (SQLiteDatabase)getDatabase().getRawDatabase();
    }

    /**
     * 清空缓存
     */
    public void clearIdentityScopes(){
        // These are AbstractDao fields, and either may be null when the session was built without
        // an identity scope. Clearing both discards cached entity instances, so later loads reread
        // rows that raw SQL may have changed.
        IdentityScope<Long, AccountHelpInfo> scope = this.identityScope;
        if (scope != null){
            scope.clear();
        }
        IdentityScopeLong<AccountHelpInfo> scopeLong = this.identityScopeLong;
        if (scopeLong != null){
            scopeLong.clear();
        }
    }

    public AccountHelpInfoDao(DaoConfig aConfig) {
        super(aConfig);
    }




    /**
     * updateWithValues and execSqlUpdate call getSession(), which is populated through this
     * constructor.
     */
    public AccountHelpInfoDao(DaoConfig aConfig, DaoSessionSys aDaoSession) {
        super(aConfig, aDaoSession);
    }

    /**
     * 删除表
     * @param db    数据库
     * @param isDropTableIfExists   是否包含表
     */
    public static void dropTable(Database db, boolean isDropTableIfExists) {
        dropTableNamed(db, isDropTableIfExists, TABLENAME);

    }

    /**
     *  删除表
     * @param db    数据库
     * @param isDropTableIfExists   是否包含表
     * @param tablename 需要删除的表
     */
    public static void dropTableNamed(Database db, boolean isDropTableIfExists, String tablename) {
        // A non-empty name replaces the shared static TABLENAME, so later dropTable and
        // createTable calls and log tags use it. The SQL itself always uses the name passed in.
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        // For example, (db, true, "ACCOUNT_HELP_INFO") executes DROP TABLE IF EXISTS
        // "ACCOUNT_HELP_INFO".
        String sql = "DROP TABLE " + (isDropTableIfExists ? "IF EXISTS " : "") + "\"" + tablename + "\"";
        db.execSQL(sql);
    }

    /**
     * 创建表
     * @param db    数据库
     * @param ifNotExists   是否包含表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        createTableNamed(db, ifNotExists, TABLENAME);
    }

    /**
     * 创建表
     * @param db    数据库
     * @param ifNotExists   是否包含表
     * @param tablename 需要创建的表
     */
    public static void createTableNamed(Database db, boolean ifNotExists, String tablename) {
        if (!TextUtils.isEmpty(tablename)) {
            TABLENAME = tablename;
        }
        String createTableSql = AccountHelpInfoDao.buildCreateTableSql(ifNotExists, tablename);
        if (!TextUtils.isEmpty(createTableSql)) {
            db.execSQL(createTableSql);
        }
    }
    /**
     * 返回主键Key
     * @param cursor    Cursor
     * @param offset    偏移量
     * @return  Key
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start partway through a wider
        // cursor. UIN is always the first of its five columns.
        return cursor.isNull(0 + offset) ? null : cursor.getLong(0 + offset);
    }

    @Override
    public boolean hasKey(AccountHelpInfo entity) {
        // A null uin marks an entity that has no row yet. SQLite assigns one on insert, and
        // updateKeyAfterInsert writes it back.
        return entity.getUin() != null;
    }

    /**
     * Create sql
     * @param ifNotExists   是否忽略
     * @param tablename 表名
     * @return  SQL语句
     */
    public static String buildCreateTableSql(boolean ifNotExists, String tablename) {
        StringBuilder builder = new StringBuilder();
        // For example, (true, "ACCOUNT_HELP_INFO") builds CREATE TABLE IF NOT EXISTS
        // "ACCOUNT_HELP_INFO" ("UIN" INTEGER PRIMARY KEY ,"SESSION_KEY" TEXT,"ACCOUNT_NAME"
        // TEXT,"USER_PWD" TEXT,"IS_LAST_LOGIN" INTEGER);
        builder.append("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "").append("\"").append(tablename).append("\" (");

        // In SQLite, INTEGER PRIMARY KEY makes UIN an alias of the rowid, so inserting a null UIN
        // stores the next rowid instead.
        builder.append("\"UIN\" INTEGER PRIMARY KEY ,");
        builder.append("\"SESSION_KEY\" TEXT,");
        builder.append("\"ACCOUNT_NAME\" TEXT,");
        builder.append("\"USER_PWD\" TEXT,");
        builder.append("\"IS_LAST_LOGIN\" INTEGER);");

        return builder.toString();
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, AccountHelpInfo entity) {

        if (stmt == null || entity == null) {
            return;
        }
        // greenDAO reuses prepared statements, so clearing first makes each skipped null field
        // bind as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();

        Long uin = entity.getUin();
        if (uin != null) {
            // Statement indices are one-based, so property ordinal 0 binds at index 1.
            stmt.bindLong(1, uin);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(2, sessionKey);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }

        String userPwd = entity.getUserPwd();
        if (userPwd != null) {
            stmt.bindString(4, userPwd);
        }

        Integer isLastLogin = entity.getIsLastLogin();
        if (isLastLogin != null) {
            stmt.bindLong(5, isLastLogin);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, AccountHelpInfo entity) {

        if (stmt == null || entity == null) {
            return;
        }
        stmt.clearBindings();

        Long uin = entity.getUin();
        if (uin != null) {
            stmt.bindLong(1, uin);
        }

        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(2, sessionKey);
        }

        String accountName = entity.getAccountName();
        if (accountName != null) {
            stmt.bindString(3, accountName);
        }

        String userPwd = entity.getUserPwd();
        if (userPwd != null) {
            stmt.bindString(4, userPwd);
        }

        Integer isLastLogin = entity.getIsLastLogin();
        if (isLastLogin != null) {
            stmt.bindLong(5, isLastLogin);
        }
    }

    @Override
    public AccountHelpInfo readEntity(Cursor cursor, int offset) {
        // Each column that is NULL in the cursor becomes a null field, which is why every field
        // uses a wrapper type.
        AccountHelpInfo entity = new AccountHelpInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // uin
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // accountName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // userPwd
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // isLastLogin
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountHelpInfo entity, int offset) {
        // This overload refills an existing entity in place rather than allocating a new one,
        // reading the same five offsets.
        entity.setUin(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccountName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserPwd(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsLastLogin(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    public final Long updateKeyAfterInsert(AccountHelpInfo entity, long rowId) {
        // The rowid SQLite returns becomes the uin. For example, inserting into an empty table
        // with a null uin yields rowId 1, so uin becomes 1.
        entity.setUin(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountHelpInfo entity) {
        // A null entity yields a null key rather than throwing.
        if (entity != null) {
            return entity.getUin();
        }
        return null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * 更新
     * @param values    ContentValues
     * @param whereClause   where条件
     * @param whereArgs where参数
     * @return  修改的行数
     */
    public int updateWithValues(final ContentValues values, final String whereClause, final String[] whereArgs) {
        // When the update throws, the error is logged and -1 is returned, distinct from 0 for no
        // matching row.
        int affectedRows = 0;
        try {
            // run in a transaction
            affectedRows = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // getTablename() comes from this DAO's DaoConfig, not from the static
                    // TABLENAME, so a name set through createTableNamed does not change which
                    // table this updates.
                    return getSqliteDatabase().update(getTablename(), values, whereClause, whereArgs);

                }
            });
        } catch (Exception e) {
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' " + "e.getMessage = " + e.getMessage());
            affectedRows = -1;
        }
        // This runs after both success and failure, because the raw update bypasses the identity
        // scope and cached entities could otherwise keep stale values.
        clearIdentityScopes();
        return affectedRows;
    }

    public int execSqlUpdate(final String sql) {
        int affectedRows = 0;
        try {
            // run in a transaction
            affectedRows = getSession().callInTx(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // execSQL runs a single statement, and any SQL error propagates out of
                    // callInTx into the catch below.
                    getSqliteDatabase().execSQL(sql);
                    // execSQL gives no row count, so this method returns 0 when the statement
                    // succeeds and -1 when it fails.
                    return 0;
                }
            });
        } catch (Exception e) {
            // The log includes the full SQL text alongside the current static TABLENAME.
            MLog.logErrorWithTag(TABLENAME, "updateException '" + TABLENAME + "' sql = '" + sql  + "'  ; e.getMessage = " + e.getMessage());
            affectedRows = -1;
        }
        clearIdentityScopes();
        return affectedRows;
    }

}

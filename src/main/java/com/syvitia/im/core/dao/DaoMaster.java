/*
 * Opens the user database through SQLiteOpenHelper and creates greenDAO sessions over it,
 * registering no DAO classes. openDatabase builds a DevOpenHelper whose getWritableDatabase call
 * runs onCreate for a new file, or onUpgrade when the stored version is below SCHEMA_VERSION. It
 * then wraps the handle in a StandardDatabase, a DaoMaster and a DaoSession. Schema changes come
 * from the update list counted in SCHEMA_VERSION and applied by DbUpdateHelper.upgradeUser.
 */
package com.syvitia.im.core.dao;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.helper.DbUpdateHelper;
import com.syvitia.im.core.dao.helper.LinkDatabaseErrorHandler;
import com.syvitia.im.core.dao.helper.UpdateDbUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /** Schema version, one above the number of user database updates. */
    public static final int SCHEMA_VERSION = UpdateDbUser.userUpdateSqls.length+1;

    /** The user database registers no tables here. */
    public static void createAllTables(Database db, boolean ifNotExists)
    {
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @TargetApi(11)
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, SCHEMA_VERSION, new LinkDatabaseErrorHandler());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MLog.logDebug("DaoMaster: version = " + SCHEMA_VERSION);
            // SQLiteOpenHelper runs this instead of onUpgrade for a new file and then stores
            // SCHEMA_VERSION, so the update list is applied only to files opened at a lower
            // version.
            DaoMaster.createAllTables(new StandardDatabase(db), true);
        }
    }

    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            MLog.logInfo("DaoMaster: Upgrading from version " + oldVersion + " to " + newVersion);
            // Runs inside the transaction SQLiteOpenHelper opens for version changes, so if
            // upgradeUser throws, the stored version stays at oldVersion and the next open
            // retries.
            DbUpdateHelper.upgradeUser(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onDowngrade(db, oldVersion, newVersion);
            MLog.logInfo("DaoMaster: onDowngrade oldVersion = " + oldVersion + " to newVersion = " + newVersion);
        }
    }

    /** @param db The helper object used with a {@link SQLiteDatabase}. */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /** @param db The helper object used with a {@link Database}. */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    @Override
    public void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        super.registerDaoClass(daoClass);
    }

    /**
     * Opens the database and returns a new session.
     */
    public static DaoSession openDatabase( Context context, String dbName )
    {
        DevOpenHelper helper = new DevOpenHelper( context, dbName, null );
        // getWritableDatabase creates or upgrades the file on first open and throws
        // SQLiteException if it cannot be opened for writing.
        SQLiteDatabase db    = helper.getWritableDatabase();
        StandardDatabase standardDb = new StandardDatabase( db );
        DaoMaster daoMaster = new DaoMaster( standardDb );
        return daoMaster.newSession();
    }
}

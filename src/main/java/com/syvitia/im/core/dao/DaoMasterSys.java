/*
 * Opens the system database, creates its tables and registers one DAO per table so sessions can be
 * built over it. Tables are created in onCreate through createAllTables with IF NOT EXISTS, and
 * later schema changes come only from DbUpdateHelper.upgradeSystem in onUpgrade, keyed by
 * SCHEMA_VERSION. The constructor fills greenDAO's daoConfigMap through registerDaoClass, and
 * DaoSessionSys reads that map by DAO class. Each table therefore has to appear in
 * createAllTables, in the constructor and in the session together. openDatabase chains these steps
 * for callers.
 */
package com.syvitia.im.core.dao;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvitia.common.MLog;
import com.syvitia.im.core.dao.helper.DbUpdateHelper;
import com.syvitia.im.core.dao.helper.LinkDatabaseErrorHandler;
import com.syvitia.im.core.dao.helper.UpdateDbSystem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMasterSys extends AbstractDaoMaster {
    /** Schema version, one above the number of system database updates. */
    public static final int SCHEMA_VERSION =  UpdateDbSystem.systemUpdateSqls.length + 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountInfoDao.createTable( db, ifNotExists );
        AccountHelpInfoDao.createTable( db, ifNotExists );
        HideAppEntityDao.createTable(db, ifNotExists);
        HistoryAppEntityDao.createTable(db, ifNotExists);
        AppInfoEntityDao.createTable(db, ifNotExists);
        AppSpanEntityDao.createTable(db, ifNotExists);
        NoteInfoEntityDao.createTable(db, ifNotExists);
        AppCategoryEntityDao.createTable(db, ifNotExists);
        ThemesEntityDao.createTable(db, ifNotExists);
        RecommendAppEntityDao.createTable(db, ifNotExists);
        ThemesLayoutEntityDao.createTable(db, ifNotExists);
        TrashWhiteListInfoDao.createTable( db, ifNotExists );
        //创建垃圾清理
        AdsGarbageModelDao.createTable(db,ifNotExists);
        AdsGarbageVersionDao.createTable(db,ifNotExists);
        AdsGarbagePathWhiteListModelDao.createTable(db,ifNotExists);
        AdsGarbageWhiteListModelDao.createTable(db,ifNotExists);
        AdsGarbageWhiteListVersionDao.createTable(db,ifNotExists);
        AppCacheVersionDao.createTable(db,ifNotExists);
        AppWhiteListModelDao.createTable(db,ifNotExists);
        AppCacheModelDao.createTable(db,ifNotExists);
        AppWhiteListVersionDao.createTable(db,ifNotExists);
        MulteLanguageConfigDao.createTable(db,ifNotExists);
        WhiteListModelDao.createTable(db,ifNotExists);
        WhiteListVersionDao.createTable(db,ifNotExists);
        AdsGarbagePathWhiteListVersionDao.createTable(db,ifNotExists);

        //壁纸初始化建
        WallpaperEntityDao.createTable(db,ifNotExists);

        WallpaperNewEntityDao.createTable(db,ifNotExists);

        WallpaperJsonEntityDao.createTable(db,ifNotExists);

        WallpaperTransEntityDao.createTable(db,ifNotExists);

        WallpaperTransAgentEntityDao.createTable(db,ifNotExists);
        //小控件
        MyWidgetEntityDao.createTable(db,ifNotExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @TargetApi(11)
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // SQLiteOpenHelper receives SCHEMA_VERSION here as well, together with a
            // LinkDatabaseErrorHandler that the platform calls when it detects a corrupt file.
            super(context, name, factory, SCHEMA_VERSION, new LinkDatabaseErrorHandler());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            MLog.logDebug("DaoMasterSys: version = " + SCHEMA_VERSION);
            // Runs inside SQLiteOpenHelper's version transaction; if any createTable call throws,
            // nothing is committed and no version is stored, so the next open runs onCreate again.
            DaoMasterSys.createAllTables(new StandardDatabase(db), true);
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
            MLog.logInfo("DaoMasterSys: Upgrading from version " + oldVersion + " to " + newVersion);
            // Both versions go to upgradeSystem inside the same transaction; a throw there leaves
            // the stored version unchanged.
            DbUpdateHelper.upgradeSystem(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onDowngrade(db, oldVersion, newVersion);
            MLog.logInfo("DaoMasterSys: onDowngrade oldVersion = " + oldVersion + " to newVersion = " + newVersion);
        }
    }

    /** @param db The helper object used with a {@link SQLiteDatabase}. */
    public DaoMasterSys(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /** @param db The helper object used with a {@link Database}. */
    public DaoMasterSys(Database db) {
        // AbstractDaoMaster keeps db and an empty daoConfigMap. Each registerDaoClass call below
        // reads the DAO class's properties into a DaoConfig stored under that class. DaoSessionSys
        // looks up every one of these keys and clones it, so a class missing here makes session
        // construction fail with a NullPointerException.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountInfoDao.class);
        registerDaoClass(AccountHelpInfoDao.class);
        registerDaoClass(HideAppEntityDao.class);
        registerDaoClass(HistoryAppEntityDao.class);
        registerDaoClass(AppInfoEntityDao.class);
        registerDaoClass(AppSpanEntityDao.class);
        registerDaoClass(NoteInfoEntityDao.class);
        registerDaoClass(AppCategoryEntityDao.class);
        registerDaoClass(ThemesEntityDao.class);
        registerDaoClass(RecommendAppEntityDao.class);
        registerDaoClass(ThemesLayoutEntityDao.class);
        registerDaoClass(TrashWhiteListInfoDao.class);

        //新垃圾清理
        registerDaoClass(AdsGarbageModelDao.class);
        registerDaoClass(AdsGarbageVersionDao.class);
        registerDaoClass(AdsGarbagePathWhiteListModelDao.class);
        registerDaoClass(AdsGarbageWhiteListModelDao.class);
        registerDaoClass(AdsGarbageWhiteListVersionDao.class);
        registerDaoClass(AppCacheVersionDao.class);
        registerDaoClass(AppWhiteListModelDao.class);
        registerDaoClass(AppCacheModelDao.class);
        registerDaoClass(AppWhiteListVersionDao.class);
        registerDaoClass(MulteLanguageConfigDao.class);
        registerDaoClass(WhiteListModelDao.class);
        registerDaoClass(WhiteListVersionDao.class);
        registerDaoClass(AdsGarbagePathWhiteListVersionDao.class);

        //壁纸
        registerDaoClass(WallpaperEntityDao.class);
        registerDaoClass(WallpaperNewEntityDao.class);
        registerDaoClass(WallpaperJsonEntityDao.class);
        registerDaoClass(WallpaperTransEntityDao.class);
        registerDaoClass(WallpaperTransAgentEntityDao.class);
        registerDaoClass(MyWidgetEntityDao.class);
    }

    @Override
    public DaoSessionSys newSession() {
        // Defaults to a per-session identity scope: within one session, loading the same key twice
        // returns the same cached entity object until clearCaches runs.
        return new DaoSessionSys(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSessionSys newSession(IdentityScopeType type) {
        return new DaoSessionSys(db, type, daoConfigMap);
    }

    @Override
    public void registerDaoClass(Class<? extends AbstractDao<?, ?>> daoClass) {
        super.registerDaoClass(daoClass);
    }

    /**
     * Opens the database and returns a new session.
     */
    public static DaoSessionSys openDatabase(Context context, String dbName )
    {
        DevOpenHelper helper = new DevOpenHelper( context, dbName, null );
        // getWritableDatabase creates or upgrades the file as needed and throws SQLiteException if
        // it cannot open it for writing.
        SQLiteDatabase db    = helper.getWritableDatabase();
        StandardDatabase standardDb = new StandardDatabase( db );
        DaoMasterSys daoMaster = new DaoMasterSys( standardDb );
        // Neither the helper nor the master is kept, and each call opens the file again through a
        // new helper.
        return daoMaster.newSession();
    }
}

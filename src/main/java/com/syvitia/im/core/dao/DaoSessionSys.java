/*
 * Bundles one DAO per system-database table into a greenDAO session, each DAO working from this
 * session's own copy of the master's configuration. The constructor works in three passes. First
 * it clones each DaoConfig from the master's map and gives it an identity scope of the requested
 * type. Then it builds each DAO over its config and this session, and finally registers each DAO
 * under its entity class so AbstractDaoSession's generic calls can find it. The configs are state
 * shared between each DAO and clearCaches, which empties their identity scopes.
 */
package com.syvitia.im.core.dao;

import android.database.sqlite.SQLiteDatabase;

import com.syvitia.im.core.dao.model.AccountHelpInfo;
import com.syvitia.im.core.dao.model.AccountInfo;
import com.syvitia.im.core.dao.model.AdsGarbageModel;
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListModel;
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListVersion;
import com.syvitia.im.core.dao.model.AdsGarbageVersion;
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListModel;
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListVersion;
import com.syvitia.im.core.dao.model.AppCacheModel;
import com.syvitia.im.core.dao.model.AppCacheVersion;
import com.syvitia.im.core.dao.model.AppCategoryEntity;
import com.syvitia.im.core.dao.model.AppInfoEntity;
import com.syvitia.im.core.dao.model.AppSpanEntity;
import com.syvitia.im.core.dao.model.AppWhiteListModel;
import com.syvitia.im.core.dao.model.AppWhiteListVersion;
import com.syvitia.im.core.dao.model.HideAppEntity;
import com.syvitia.im.core.dao.model.HistoryAppEntity;
import com.syvitia.im.core.dao.model.MulteLanguageConfig;
import com.syvitia.im.core.dao.model.MyWidgetEntity;
import com.syvitia.im.core.dao.model.NoteInfoEntity;
import com.syvitia.im.core.dao.model.RecommendAppEntity;
import com.syvitia.im.core.dao.model.ThemesEntity;
import com.syvitia.im.core.dao.model.ThemesLayoutEntity;
import com.syvitia.im.core.dao.model.TrashWhiteListInfo;
import com.syvitia.im.core.dao.model.WallpaperEntity;
import com.syvitia.im.core.dao.model.WallpaperJsonEntity;
import com.syvitia.im.core.dao.model.WallpaperNewEntity;
import com.syvitia.im.core.dao.model.WallpaperTransAgentEntity;
import com.syvitia.im.core.dao.model.WallpaperTransEntity;
import com.syvitia.im.core.dao.model.WhiteListModel;
import com.syvitia.im.core.dao.model.WhiteListVersion;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSessionSys extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs. Each holds the identity scope its DAO caches
     * entities in, so clearing one affects only this session.
     */
    public final DaoConfig accountInfoConfig;

    /**
     * Public and final, so callers can read a config directly, for example its table name or
     * properties, but cannot replace it.
     */
    public final DaoConfig accountHelpInfoConfig;
    public final DaoConfig hideAppEntityConfig;
    public final DaoConfig historyAppEntityConfig;
    public final DaoConfig appInfoEntityConfig;
    public final DaoConfig appSpanEntityConfig;
    public final DaoConfig noteInfoEntityConfig;
    public final DaoConfig appCategoryEntityConfig;
    public final DaoConfig themesEntityConfig;
    public final DaoConfig recommendAppEntityConfig;
    public final DaoConfig themesLayoutEntityConfig;

    public final DaoConfig trashWhiteListInfoConfig;

    public final DaoConfig adsGarbageModelConfig;
    public final DaoConfig adsGarbageVersionConfig;
    public final DaoConfig adsGarbagePathWhiteListModelConfig;
    public final DaoConfig adsGarbageWhiteListModelConfig;
    public final DaoConfig adsGarbageWhiteListVersionConfig;
    public final DaoConfig appCacheVersionConfig;
    public final DaoConfig appWhiteListModelConfig;
    public final DaoConfig appCacheModelConfig;
    public final DaoConfig appWhiteListVersionConfig;
    public final DaoConfig multeLanguageConfigConfig;
    public final DaoConfig whiteListModelConfig;
    public final DaoConfig whiteListVersionConfig;
    public final DaoConfig adsGarbagePathWhiteListVersionConfig;

    public final DaoConfig wallpaperEntityConfig;

    public final DaoConfig wallpaperNewEntityConfig;

    public final DaoConfig wallpaperJsonEntityConfig;

    public final DaoConfig wallpaperTransEntityConfig;

    public final DaoConfig wallpaperTransAgentEntityConfig;
    public final DaoConfig myWidgetEntityConfig;

    /**
     * One DAO per table, each built over the matching config above and this session.
     */
    public final AccountInfoDao accountInfoDao;

    public final AccountHelpInfoDao accountHelpInfoDao;
    public final HideAppEntityDao hideAppEntityDao;
    public final HistoryAppEntityDao historyAppEntityDao;
    public final AppInfoEntityDao appInfoEntityDao;
    public final AppSpanEntityDao appSpanEntityDao;
    public final NoteInfoEntityDao noteInfoEntityDao;
    public final AppCategoryEntityDao appCategoryEntityDao;
    public final ThemesEntityDao themesEntityDao;
    public final RecommendAppEntityDao recommendAppEntityDao;

    public final ThemesLayoutEntityDao themesLayoutEntityDao;

    public final TrashWhiteListInfoDao trashWhiteListInfoDao;

    public final AdsGarbageModelDao adsGarbageModelDao;
    public final AdsGarbageVersionDao adsGarbageVersionDao;
    public final AdsGarbagePathWhiteListModelDao adsGarbagePathWhiteListModelDao;
    public final AdsGarbageWhiteListModelDao adsGarbageWhiteListModelDao;
    public final AdsGarbageWhiteListVersionDao adsGarbageWhiteListVersionDao;
    public final AppCacheVersionDao appCacheVersionDao;
    public final AppWhiteListModelDao appWhiteListModelDao;
    public final AppCacheModelDao appCacheModelDao;
    public final AppWhiteListVersionDao appWhiteListVersionDao;
    public final MulteLanguageConfigDao multeLanguageConfigDao;
    public final WhiteListModelDao whiteListModelDao;
    public final WhiteListVersionDao whiteListVersionDao;
    public final AdsGarbagePathWhiteListVersionDao adsGarbagePathWhiteListVersionDao;
    public final WallpaperEntityDao wallpaperEntityDao;
    public final WallpaperNewEntityDao wallpaperNewEntityDao;
    public final WallpaperJsonEntityDao wallpaperJsonEntityDao;
    public final WallpaperTransEntityDao wallpaperTransEntityDao;
    public final WallpaperTransAgentEntityDao wallpaperTransAgentEntityDao;
    public final MyWidgetEntityDao myWidgetEntityDao;

    public DaoSessionSys(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        // AbstractDaoSession keeps db for getDatabase and for transactions run through the
        // session.
        super(db);

        // Cloning gives this session its own config, so its identity scope is not shared with
        // other sessions from the same master. get returns null for a DAO class the master did not
        // register, and the clone call then throws NullPointerException.
        accountInfoConfig = daoConfigMap.get(AccountInfoDao.class).clone();
        // IdentityScopeType.None leaves the config without a cache, while Session creates one;
        // every config in this constructor gets the same type.
        accountInfoConfig.initIdentityScope(type);

        // Each config must come from its own DAO's entry, because a DaoConfig carries the table
        // name and properties; a DAO given another entry's config would read and write the wrong
        // table.
        accountHelpInfoConfig = daoConfigMap.get(AccountHelpInfoDao.class).clone();
        accountHelpInfoConfig.initIdentityScope(type);
        hideAppEntityConfig = daoConfigMap.get(HideAppEntityDao.class).clone();
        hideAppEntityConfig.initIdentityScope(type);
        historyAppEntityConfig = daoConfigMap.get(HistoryAppEntityDao.class).clone();
        historyAppEntityConfig.initIdentityScope(type);
        appInfoEntityConfig = daoConfigMap.get(AppInfoEntityDao.class).clone();
        appInfoEntityConfig.initIdentityScope(type);
        appSpanEntityConfig = daoConfigMap.get(AppSpanEntityDao.class).clone();
        appSpanEntityConfig.initIdentityScope(type);
        noteInfoEntityConfig = daoConfigMap.get(NoteInfoEntityDao.class).clone();
        noteInfoEntityConfig.initIdentityScope(type);
        appCategoryEntityConfig = daoConfigMap.get(AppCategoryEntityDao.class).clone();
        appCategoryEntityConfig.initIdentityScope(type);
        themesEntityConfig = daoConfigMap.get(ThemesEntityDao.class).clone();
        themesEntityConfig.initIdentityScope(type);
        recommendAppEntityConfig = daoConfigMap.get(RecommendAppEntityDao.class).clone();
        recommendAppEntityConfig.initIdentityScope(type);
        themesLayoutEntityConfig = daoConfigMap.get(ThemesLayoutEntityDao.class).clone();
        themesLayoutEntityConfig.initIdentityScope(type);
        trashWhiteListInfoConfig = daoConfigMap.get(TrashWhiteListInfoDao.class).clone();
        trashWhiteListInfoConfig.initIdentityScope(type);

        //新垃圾清理数据库
        adsGarbageModelConfig = daoConfigMap.get(AdsGarbageModelDao.class).clone();
        adsGarbageModelConfig.initIdentityScope(type);
        adsGarbageVersionConfig = daoConfigMap.get(AdsGarbageVersionDao.class).clone();
        adsGarbageVersionConfig.initIdentityScope(type);
        adsGarbagePathWhiteListModelConfig = daoConfigMap.get(AdsGarbagePathWhiteListModelDao.class).clone();
        adsGarbagePathWhiteListModelConfig.initIdentityScope(type);
        adsGarbageWhiteListModelConfig = daoConfigMap.get(AdsGarbageWhiteListModelDao.class).clone();
        adsGarbageWhiteListModelConfig.initIdentityScope(type);
        adsGarbageWhiteListVersionConfig = daoConfigMap.get(AdsGarbageWhiteListVersionDao.class).clone();
        adsGarbageWhiteListVersionConfig.initIdentityScope(type);
        appCacheVersionConfig = daoConfigMap.get(AppCacheVersionDao.class).clone();
        appCacheVersionConfig.initIdentityScope(type);

        appWhiteListModelConfig = daoConfigMap.get(AppWhiteListModelDao.class).clone();
        appWhiteListModelConfig.initIdentityScope(type);
        appCacheModelConfig = daoConfigMap.get(AppCacheModelDao.class).clone();
        appCacheModelConfig.initIdentityScope(type);
        appWhiteListVersionConfig = daoConfigMap.get(AppWhiteListVersionDao.class).clone();
        appWhiteListVersionConfig.initIdentityScope(type);
        multeLanguageConfigConfig = daoConfigMap.get(MulteLanguageConfigDao.class).clone();
        multeLanguageConfigConfig.initIdentityScope(type);

        whiteListModelConfig = daoConfigMap.get(WhiteListModelDao.class).clone();
        whiteListModelConfig.initIdentityScope(type);
        whiteListVersionConfig = daoConfigMap.get(WhiteListVersionDao.class).clone();
        whiteListVersionConfig.initIdentityScope(type);
        adsGarbagePathWhiteListVersionConfig = daoConfigMap.get(AdsGarbagePathWhiteListVersionDao.class).clone();
        adsGarbagePathWhiteListVersionConfig.initIdentityScope(type);

        wallpaperEntityConfig = daoConfigMap.get(WallpaperEntityDao.class).clone();
        wallpaperEntityConfig.initIdentityScope(type);

        wallpaperNewEntityConfig = daoConfigMap.get(WallpaperNewEntityDao.class).clone();
        wallpaperNewEntityConfig.initIdentityScope(type);

        wallpaperJsonEntityConfig = daoConfigMap.get(WallpaperJsonEntityDao.class).clone();
        wallpaperJsonEntityConfig.initIdentityScope(type);

        wallpaperTransEntityConfig = daoConfigMap.get(WallpaperTransEntityDao.class).clone();
        wallpaperTransEntityConfig.initIdentityScope(type);

        wallpaperTransAgentEntityConfig = daoConfigMap.get(WallpaperTransAgentEntityDao.class).clone();
        wallpaperTransAgentEntityConfig.initIdentityScope(type);

        // Order among these pairs does not matter, since every lookup is by DAO class.
        myWidgetEntityConfig = daoConfigMap.get(MyWidgetEntityDao.class).clone();
        myWidgetEntityConfig.initIdentityScope(type);

        // AbstractDao takes the config's identity scope when constructed, so every
        // initIdentityScope call above must come first; a DAO built before its scope was set would
        // cache nothing.
        accountInfoDao = new AccountInfoDao( accountInfoConfig, this );
        accountHelpInfoDao = new AccountHelpInfoDao(accountHelpInfoConfig, this);
        hideAppEntityDao = new HideAppEntityDao(hideAppEntityConfig, this);
        historyAppEntityDao = new HistoryAppEntityDao(historyAppEntityConfig, this);
        appInfoEntityDao = new AppInfoEntityDao(appInfoEntityConfig, this);
        appSpanEntityDao = new AppSpanEntityDao(appSpanEntityConfig, this);
        noteInfoEntityDao = new NoteInfoEntityDao(noteInfoEntityConfig, this);
        appCategoryEntityDao = new AppCategoryEntityDao(appCategoryEntityConfig, this);
        themesEntityDao = new ThemesEntityDao(themesEntityConfig, this);
        recommendAppEntityDao = new RecommendAppEntityDao(recommendAppEntityConfig, this);
        themesLayoutEntityDao = new ThemesLayoutEntityDao(themesLayoutEntityConfig, this);
        trashWhiteListInfoDao = new TrashWhiteListInfoDao( trashWhiteListInfoConfig, this );
        // Each DAO receives this session before registration finishes. Nothing in this constructor
        // calls a DAO, so these lines only have to follow the config pass.
        adsGarbageModelDao = new AdsGarbageModelDao(adsGarbageModelConfig, this);
        adsGarbageVersionDao = new AdsGarbageVersionDao(adsGarbageVersionConfig, this);
        adsGarbagePathWhiteListModelDao = new AdsGarbagePathWhiteListModelDao(adsGarbagePathWhiteListModelConfig, this);
        adsGarbageWhiteListModelDao = new AdsGarbageWhiteListModelDao(adsGarbageWhiteListModelConfig, this);
        adsGarbageWhiteListVersionDao = new AdsGarbageWhiteListVersionDao(adsGarbageWhiteListVersionConfig, this);
        appCacheVersionDao = new AppCacheVersionDao(appCacheVersionConfig, this);
        appWhiteListModelDao = new AppWhiteListModelDao(appWhiteListModelConfig, this);
        appCacheModelDao = new AppCacheModelDao(appCacheModelConfig, this);
        appWhiteListVersionDao = new AppWhiteListVersionDao(appWhiteListVersionConfig, this);
        multeLanguageConfigDao = new MulteLanguageConfigDao(multeLanguageConfigConfig, this);
        whiteListModelDao = new WhiteListModelDao(whiteListModelConfig, this);
        whiteListVersionDao = new WhiteListVersionDao(whiteListVersionConfig, this);
        adsGarbagePathWhiteListVersionDao = new AdsGarbagePathWhiteListVersionDao(adsGarbagePathWhiteListVersionConfig, this);
        wallpaperEntityDao = new WallpaperEntityDao(wallpaperEntityConfig, this);
        wallpaperNewEntityDao = new WallpaperNewEntityDao(wallpaperNewEntityConfig, this);
        wallpaperJsonEntityDao = new WallpaperJsonEntityDao(wallpaperJsonEntityConfig, this);
        wallpaperTransEntityDao = new WallpaperTransEntityDao(wallpaperTransEntityConfig, this);
        wallpaperTransAgentEntityDao = new WallpaperTransAgentEntityDao(wallpaperTransAgentEntityConfig, this);
        myWidgetEntityDao = new MyWidgetEntityDao(myWidgetEntityConfig, this);
        // registerDao maps an entity class to its DAO for AbstractDaoSession's generic methods
        // such as insert, update, delete and load, which look the DAO up by the entity's class. An
        // entity left out here makes those methods throw a DaoException.
        registerDao(AccountInfo.class, accountInfoDao);
        registerDao(AccountHelpInfo.class, accountHelpInfoDao);
        registerDao(HideAppEntity.class, hideAppEntityDao);
        registerDao(HistoryAppEntity.class, historyAppEntityDao);
        registerDao(AppInfoEntity.class, appInfoEntityDao);
        registerDao(AppSpanEntity.class, appSpanEntityDao);
        registerDao(NoteInfoEntity.class, noteInfoEntityDao);
        registerDao(AppCategoryEntity.class, appCategoryEntityDao);
        registerDao(ThemesEntity.class, themesEntityDao);
        registerDao(RecommendAppEntity.class, recommendAppEntityDao);
        registerDao(ThemesLayoutEntity.class, themesLayoutEntityDao);
        registerDao(TrashWhiteListInfo.class, trashWhiteListInfoDao);

        registerDao(AdsGarbageModel.class, adsGarbageModelDao);
        registerDao(AdsGarbageVersion.class, adsGarbageVersionDao);
        registerDao(AdsGarbagePathWhiteListModel.class, adsGarbagePathWhiteListModelDao);
        registerDao(AdsGarbageWhiteListModel.class, adsGarbageWhiteListModelDao);
        registerDao(AdsGarbageWhiteListVersion.class, adsGarbageWhiteListVersionDao);
        registerDao(AppCacheVersion.class, appCacheVersionDao);

        registerDao(AppWhiteListModel.class, appWhiteListModelDao);
        registerDao(AppCacheModel.class, appCacheModelDao);
        registerDao(AppWhiteListVersion.class, appWhiteListVersionDao);
        registerDao(MulteLanguageConfig.class, multeLanguageConfigDao);
        registerDao(WhiteListModel.class, whiteListModelDao);
        registerDao(WhiteListVersion.class, whiteListVersionDao);
        registerDao(AdsGarbagePathWhiteListVersion.class, adsGarbagePathWhiteListVersionDao);
        registerDao(WallpaperEntity.class, wallpaperEntityDao);
        registerDao(WallpaperNewEntity.class, wallpaperNewEntityDao);
        registerDao(WallpaperJsonEntity.class,wallpaperJsonEntityDao);
        registerDao(WallpaperTransEntity.class,wallpaperTransEntityDao);
        registerDao(WallpaperTransAgentEntity.class,wallpaperTransAgentEntityDao);
        registerDao(MyWidgetEntity.class,myWidgetEntityDao);
    }

    @Override
    public <T> void registerDao(Class<T> entityClass, AbstractDao<T, ?> dao) {
        super.registerDao(entityClass, dao);
    }
    
    /**
     * Empties each config's identity scope, so later loads read rows from the database again
     * instead of returning cached objects. Configs built with IdentityScopeType.None have no scope
     * and are passed over by clearIdentityScope. Entity objects callers already hold are not
     * changed, and only this session's caches are affected because the configs were cloned.
     */
    public void clearCaches() {
        accountInfoConfig.clearIdentityScope();

        accountHelpInfoConfig.clearIdentityScope();
        hideAppEntityConfig.clearIdentityScope();
        historyAppEntityConfig.clearIdentityScope();
        appInfoEntityConfig.clearIdentityScope();
        appSpanEntityConfig.clearIdentityScope();
        noteInfoEntityConfig.clearIdentityScope();
        appCategoryEntityConfig.clearIdentityScope();
        themesEntityConfig.clearIdentityScope();
        recommendAppEntityConfig.clearIdentityScope();
        themesLayoutEntityConfig.clearIdentityScope();
        trashWhiteListInfoConfig.clearIdentityScope();

        adsGarbageModelConfig.clearIdentityScope();
        adsGarbageVersionConfig.clearIdentityScope();
        adsGarbagePathWhiteListModelConfig.clearIdentityScope();
        adsGarbageWhiteListModelConfig.clearIdentityScope();
        adsGarbageWhiteListVersionConfig.clearIdentityScope();
        appCacheVersionConfig.clearIdentityScope();
        appWhiteListModelConfig.clearIdentityScope();
        appCacheModelConfig.clearIdentityScope();
        appWhiteListVersionConfig.clearIdentityScope();
        multeLanguageConfigConfig.clearIdentityScope();

        whiteListModelConfig.clearIdentityScope();
        whiteListVersionConfig.clearIdentityScope();
        adsGarbagePathWhiteListVersionConfig.clearIdentityScope();
        wallpaperEntityConfig.clearIdentityScope();
        wallpaperNewEntityConfig.clearIdentityScope();
        wallpaperJsonEntityConfig.clearIdentityScope();
        wallpaperTransEntityConfig.clearIdentityScope();
        wallpaperTransAgentEntityConfig.clearIdentityScope();

        // A new table's config needs its own line in this list, or its cache survives clearCaches.
        myWidgetEntityConfig.clearIdentityScope();
    }

    /**
     * Returns the same object as the public field, so the getter and the field can be used
     * interchangeably.
     */
    public AccountInfoDao getAccountInfoDao() {
        return accountInfoDao;
    }

    public AccountHelpInfoDao getAccountHelpInfoDao() {
        return accountHelpInfoDao;
    }

    public HideAppEntityDao getHideAppEntityDao() {
        return hideAppEntityDao;
    }

    public HistoryAppEntityDao getHistoryAppEntityDao() {
        return historyAppEntityDao;
    }

    public AppInfoEntityDao getAppInfoEntityDao() {
        return appInfoEntityDao;
    }

    public AppSpanEntityDao getAppSpanEntityDao() {
        return appSpanEntityDao;
    }


    public NoteInfoEntityDao getNoteInfoEntityDao() {
        return noteInfoEntityDao;
    }

    public AppCategoryEntityDao getAppCategoryEntityDao() {
        return appCategoryEntityDao;
    }

    public ThemesEntityDao getThemesEntityDao() {
        return themesEntityDao;
    }

    public RecommendAppEntityDao getRecommendAppEntityDao() {
        return recommendAppEntityDao;
    }

    public SQLiteDatabase getSqliteDatabase()
    {
        // The cast holds when the session was built over a StandardDatabase, as
        // DaoMasterSys.openDatabase does. Writes through this raw handle do not pass through the
        // identity scopes, so cached entities can go stale until clearCaches runs.
        return (SQLiteDatabase)getDatabase().getRawDatabase();
    }

    public TrashWhiteListInfoDao getTrashWhiteListInfoDao() {
        return trashWhiteListInfoDao;
    }

    public AdsGarbageModelDao getAdsGarbageModelDao() {
        return adsGarbageModelDao;
    }

    public AdsGarbageVersionDao getAdsGarbageVersionDao() {
        return adsGarbageVersionDao;
    }

    public AdsGarbagePathWhiteListModelDao getAdsGarbagePathWhiteListModelDao() {
        return adsGarbagePathWhiteListModelDao;
    }

    public AdsGarbageWhiteListModelDao getAdsGarbageWhiteListModelDao() {
        return adsGarbageWhiteListModelDao;
    }

    public AdsGarbageWhiteListVersionDao getAdsGarbageWhiteListVersionDao() {
        return adsGarbageWhiteListVersionDao;
    }

    public AppCacheVersionDao getAppCacheVersionDao() {
        return appCacheVersionDao;
    }

    public AppWhiteListModelDao getAppWhiteListModelDao() {
        return appWhiteListModelDao;
    }

    public AppCacheModelDao getAppCacheModelDao() {
        return appCacheModelDao;
    }

    public AppWhiteListVersionDao getAppWhiteListVersionDao() {
        return appWhiteListVersionDao;
    }

    public MulteLanguageConfigDao getMulteLanguageConfigDao() {
        return multeLanguageConfigDao;
    }

    public WhiteListModelDao getWhiteListModelDao() {
        return whiteListModelDao;
    }

    public WhiteListVersionDao getWhiteListVersionDao() {
        return whiteListVersionDao;
    }

    public AdsGarbagePathWhiteListVersionDao getAdsGarbagePathWhiteListVersionDao() {
        return adsGarbagePathWhiteListVersionDao;
    }

    public WallpaperEntityDao getWallpaperEntityDao() {
        return wallpaperEntityDao;
    }

    public WallpaperNewEntityDao getWallpaperNewEntityDao() {
        return wallpaperNewEntityDao;
    }

    public WallpaperJsonEntityDao getWallpaperJsonEntityDao() {
        return wallpaperJsonEntityDao;
    }

    public WallpaperTransEntityDao getWallpaperTransEntityDao() {
        return wallpaperTransEntityDao;
    }

    public WallpaperTransAgentEntityDao getWallpaperTransAgentEntityDao() {
        return wallpaperTransAgentEntityDao;
    }

    /**
     * Listed apart from the other getters, but it returns the DAO built over
     * themesLayoutEntityConfig, like the field.
     */
    public ThemesLayoutEntityDao getThemesLayoutEntityDao() {
        return themesLayoutEntityDao;
    }

    /**
     * Last getter; a new table needs one like it, returning its DAO field.
     */
    public MyWidgetEntityDao getMyWidgetEntityDao() {
        return myWidgetEntityDao;
    }
}

/*
 * Reads and writes greenDAO tables reached through CoreService's system DAO session. The tables
 * hold icon span placements by screen and cell; hidden, recent and recommended apps; notes,
 * widgets, wallpapers, themes and layouts; and the white-list, app-cache, ads-garbage and trash
 * records, each set with version rows whose first row is read. No DAO is kept: each property
 * fetches it again from CoreService on every access. Many methods catch exceptions and return
 * null, empty, zero, false or a (0, -1) version, while most trash and white-list methods let
 * failures reach the caller. Saves either upsert by a looked-up key or clear a table and reinsert
 * the whole list, and some writes run on a background task, so the caller returns before the rows
 * land.
 */
package com.syvitia.im.core.module.app

import android.text.TextUtils

import bolts.Task

import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.api.model.response.AppCategoryInfo
import com.syvitia.im.core.dao.AdsGarbageModelDao
import com.syvitia.im.core.dao.AdsGarbagePathWhiteListModelDao
import com.syvitia.im.core.dao.AdsGarbagePathWhiteListVersionDao
import com.syvitia.im.core.dao.AdsGarbageVersionDao
import com.syvitia.im.core.dao.AdsGarbageWhiteListModelDao
import com.syvitia.im.core.dao.AdsGarbageWhiteListVersionDao
import com.syvitia.im.core.dao.AppCacheModelDao
import com.syvitia.im.core.dao.AppCacheVersionDao
import com.syvitia.im.core.dao.AppCategoryEntityDao
import com.syvitia.im.core.dao.AppInfoEntityDao
import com.syvitia.im.core.dao.AppSpanEntityDao
import com.syvitia.im.core.dao.AppWhiteListModelDao
import com.syvitia.im.core.dao.AppWhiteListVersionDao
import com.syvitia.im.core.dao.HideAppEntityDao
import com.syvitia.im.core.dao.HistoryAppEntityDao
import com.syvitia.im.core.dao.MulteLanguageConfigDao
import com.syvitia.im.core.dao.MyWidgetEntityDao
import com.syvitia.im.core.dao.NoteInfoEntityDao
import com.syvitia.im.core.dao.RecommendAppEntityDao
import com.syvitia.im.core.dao.ThemesEntityDao
import com.syvitia.im.core.dao.ThemesLayoutEntityDao
import com.syvitia.im.core.dao.TrashWhiteListInfoDao
import com.syvitia.im.core.dao.WallpaperTransAgentEntityDao
import com.syvitia.im.core.dao.WallpaperTransEntityDao
import com.syvitia.im.core.dao.WhiteListModelDao
import com.syvitia.im.core.dao.WhiteListVersionDao
import com.syvitia.im.core.dao.model.AdsGarbageModel
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListModel
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListVersion
import com.syvitia.im.core.dao.model.AdsGarbageVersion
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListModel
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListVersion
import com.syvitia.im.core.dao.model.AppCacheModel
import com.syvitia.im.core.dao.model.AppCacheVersion
import com.syvitia.im.core.dao.model.AppCategoryEntity
import com.syvitia.im.core.dao.model.AppInfoEntity
import com.syvitia.im.core.dao.model.AppSpanEntity
import com.syvitia.im.core.dao.model.AppWhiteListModel
import com.syvitia.im.core.dao.model.AppWhiteListVersion
import com.syvitia.im.core.dao.model.HideAppEntity
import com.syvitia.im.core.dao.model.HistoryAppEntity
import com.syvitia.im.core.dao.model.MulteLanguageConfig
import com.syvitia.im.core.dao.model.MyWidgetEntity
import com.syvitia.im.core.dao.model.NoteInfoEntity
import com.syvitia.im.core.dao.model.RecommendAppEntity
import com.syvitia.im.core.dao.model.ThemesEntity
import com.syvitia.im.core.dao.model.ThemesLayoutEntity
import com.syvitia.im.core.dao.model.TrashWhiteListInfo
import com.syvitia.im.core.dao.model.WallpaperTransAgentEntity
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.dao.model.WhiteListModel
import com.syvitia.im.core.dao.model.WhiteListVersion
import com.syvitia.im.core.listener.AppDBSimpleListener
import com.syvitia.im.core.module.BaseModule
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import com.syvitia.im.core.module.clean.bean.TrashChild
import com.syvitia.im.core.module.clean.bean.TrasjChildDetails
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.LanguageUtils
import com.syvitia.im.core.utils.TypeUtil

import java.io.File

import org.greenrobot.greendao.Property
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition

/**
 * Query and update methods over the system session's tables; none of them keeps results between
 * calls, so every read goes back to the database.
 */
class AppDBModule : CoreServiceModule<AppDBSimpleListener>() {
    @JvmField
    val logTag: String = "AppDbManager"

    /**
     * Every DAO property from here down is a getter that resolves
     * CoreService.getInstance().dbModule.daoSessionSys on each access, so it always reaches the
     * session the service holds at that moment and nothing is cached here.
     */
    private val adsGarbageModelDao: AdsGarbageModelDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.adsGarbageModelDao

    private val adsGarbagePathWhiteListModelDao: AdsGarbagePathWhiteListModelDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.adsGarbagePathWhiteListModelDao

    private val adsGarbagePathWhiteListVersionDao: AdsGarbagePathWhiteListVersionDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.adsGarbagePathWhiteListVersionDao

    private val adsGarbageVersionDao: AdsGarbageVersionDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.adsGarbageVersionDao

    private val adsGarbageWhiteListModelDao: AdsGarbageWhiteListModelDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.adsGarbageWhiteListModelDao

    private val adsGarbageWhiteListVersionDao: AdsGarbageWhiteListVersionDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.adsGarbageWhiteListVersionDao

    private val appCacheModelDao: AppCacheModelDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appCacheModelDao

    private val appCacheVersionDao: AppCacheVersionDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appCacheVersionDao

    private val appCategoryEntityDao: AppCategoryEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appCategoryEntityDao

    private val appInfoEntityDao: AppInfoEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appInfoEntityDao

    private val appSpanEntityDao: AppSpanEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appSpanEntityDao

    private val appWhiteListModelDao: AppWhiteListModelDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appWhiteListModelDao

    private val appWhiteListVersionDao: AppWhiteListVersionDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.appWhiteListVersionDao

    private val hideAppEntityDao: HideAppEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.hideAppEntityDao

    private val historyAppEntityDao: HistoryAppEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.historyAppEntityDao

    private val multeLanguageConfigDao: MulteLanguageConfigDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.multeLanguageConfigDao

    private val myWidgetEntityDao: MyWidgetEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.myWidgetEntityDao

    private val noteInfoEntityDao: NoteInfoEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.noteInfoEntityDao

    private val recommendAppEntityDao: RecommendAppEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.recommendAppEntityDao

    private val themesEntityDao: ThemesEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.themesEntityDao

    private val themesLayoutEntityDao: ThemesLayoutEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.themesLayoutEntityDao

    private val trashWhiteListInfoDao: TrashWhiteListInfoDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.trashWhiteListInfoDao

    private val wallpaperTransAgentEntityDao: WallpaperTransAgentEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.wallpaperTransAgentEntityDao

    private val wallpaperTransEntityDao: WallpaperTransEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.wallpaperTransEntityDao

    private val whiteListModelDao: WhiteListModelDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.whiteListModelDao

    private val whiteListVersionDao: WhiteListVersionDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.whiteListVersionDao

    /**
     * Loads every span row and writes one debug line per row with its title, screen, folder,
     * package, cell and span before returning the list. Any exception is dropped without logging
     * and gives null, so callers must handle null as well as an empty list.
     */
    val appSpanList: List<AppSpanEntity>?
        get() {
            try {
                val list = appSpanEntityDao.queryBuilder().list()
                MLog.logDebugWithTag(logTag, "getAppSpanList size:" + list?.size)
                if (list != null) {
                    for (app in list) {
                        MLog.logDebugWithTag(logTag, "getAppSpanList " + app.title + " screen:" + app.screenId +
                                " folderId:" + app.folderId +
                                " packageName:" + app.packName +
                                " cell:" + app.cellX + "," + app.cellY + " span:" + app.spanX + "," + app.spanY)
                    }
                }
                return list
            } catch (e: Exception) {
            }
            return null
        }
    /**
     * All hidden-app rows, or null when the query throws; the exception is swallowed without being
     * printed.
     */
    val hideAppList: List<HideAppEntity>?
        get() {
            try {
                return hideAppEntityDao.queryBuilder().list()
            } catch (e: Exception) {
            }
            return null
        }
    /**
     * Delegates to getRecentNotes with limit 0, which that method treats as no limit, so every
     * note comes back with the latest ModifyTime first; a failure gives an empty list, never null.
     */
    val noteInfoList: List<NoteInfoEntity>
        get() {
            return getRecentNotes(0)
        }

    /**
     * Every stored app-info row through loadAll, or null after printing the exception.
     */
    val appInfoList: List<AppInfoEntity>?
        get() {
            try {
                return appInfoEntityDao.loadAll()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    val myWidgetList: List<MyWidgetEntity>?
        get() {
            try {
                return myWidgetEntityDao.queryBuilder().list()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    /**
     * Row count of the widget table, or 0 when counting throws; saveMyWidgets uses this to choose
     * its branch, so a failed count sends it down the first-save path.
     */
    val myWidgetCount: Long
        get() {
            try {
                return myWidgetEntityDao.queryBuilder().count()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }
    val wallpaperTransList: List<WallpaperTransEntity>?
        get() {
            try {
                // Ordered by the server id, with _id breaking ties between rows that share one.
                return wallpaperTransEntityDao.queryBuilder().orderDesc(WallpaperTransEntityDao.Properties.Id).orderDesc(WallpaperTransEntityDao.Properties._id).list()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    /**
     * Row count of the wallpaper table, or 0 on failure; saveWallpaperTransList branches on this
     * value the same way saveMyWidgets does on the widget count.
     */
    val wallpaperTransCount: Long
        get() {
            try {
                return wallpaperTransEntityDao.queryBuilder().count()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

    /**
     * Projects each WhiteListModel row to its path, in query order. There is no try here, so a
     * database error reaches the caller; getTrashInfoMapByPackage wraps this read in its own
     * catch.
     */
    val whiteListPaths: List<String>
        get() {
            val stringList: MutableList<String> = ArrayList()
            for (wm in CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(WhiteListModel::class.java).list()) {
                stringList.add(wm.path)
            }
            return stringList
        }

    // An empty table makes list[0] throw, which also falls back to the default version
    val whiteListVersion: WhiteListVersion
        get() {
            try {
                val whiteListVersionList = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(WhiteListVersion::class.java).list()
                return if (whiteListVersionList == null) {
                    // (0, -1) is the fallback version object that each of the six version getters
                    // below returns when nothing usable is stored.
                    WhiteListVersion(0, -1)
                } else whiteListVersionList[0]
            } catch (e: Exception) {
                return WhiteListVersion(0, -1)
            }
        }


    /**
     * Null, an empty table and a thrown query all give (0, -1) here; otherwise the first stored
     * row is returned.
     */
    val appWhiteListVersion: AppWhiteListVersion
        get() {
            try {
                val appWhiteListVersionList = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppWhiteListVersion::class.java).list()
                return if (appWhiteListVersionList == null) {
                    AppWhiteListVersion(0, -1)
                } else if (appWhiteListVersionList.isEmpty()) {
                    AppWhiteListVersion(0, -1)
                } else appWhiteListVersionList[0]
            } catch (e: Exception) {
                return AppWhiteListVersion(0, -1)
            }
        }

    /**
     * Null or empty results give (0, -1), but this getter has no try, so a query exception
     * propagates to the caller.
     */
    val appCacheVersion: AppCacheVersion
        get() {
            val appCacheVersionList =
                CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheVersion::class.java).list() ?: return AppCacheVersion(0, -1)
            return if (appCacheVersionList.isEmpty()) {
                AppCacheVersion(0, -1)
            } else appCacheVersionList[0]
        }


    /**
     * Copies the query result into a local list. A failed query instead adds a (0, -1) entry, so
     * list[0] then returns that fallback, and the isEmpty check covers an empty table.
     */
    val adsGarbagePathWhiteListVersion: AdsGarbagePathWhiteListVersion
        get() {
            val list = mutableListOf<AdsGarbagePathWhiteListVersion>()
            try {
                list.addAll(CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AdsGarbagePathWhiteListVersion::class.java).list());
            } catch (e: Exception) {
                list.add(AdsGarbagePathWhiteListVersion(0, -1));
            }
            return if (list.isEmpty()) {
                    AdsGarbagePathWhiteListVersion(0, -1)
                } else list[0]
        }

    val adsGarbageVersion: AdsGarbageVersion
        get() {
            // A thrown query is printed and becomes null, and the elvis operator turns null into
            // an immediate (0, -1) return, the same result an empty table gets below.
            val adsGarbageCacheVersionList = try {
                CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AdsGarbageVersion::class.java).list()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: return AdsGarbageVersion(0, -1)
            return if (adsGarbageCacheVersionList.isEmpty()) {
                AdsGarbageVersion(0, -1)
            } else adsGarbageCacheVersionList[0]

        }

    val adsGarbageWhiteListVersion: AdsGarbageWhiteListVersion
        get() {
            // Same fallback shape as adsGarbagePathWhiteListVersion: a failed query leaves one (0,
            // -1) entry in the list, and an empty table yields a fresh one.
            val list = mutableListOf<AdsGarbageWhiteListVersion>()
            try {
                list.addAll(CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AdsGarbageWhiteListVersion::class.java).list());
            } catch (e: Exception) {
                list.add(AdsGarbageWhiteListVersion(0, -1));
            }
            return if (list.isEmpty()) {
                AdsGarbageWhiteListVersion(0, -1)
            } else list[0]
        }

    val adsGarbageWhiteList: List<String>
        get() {
            val stringList: MutableList<String> = ArrayList()
            for (wm in CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AdsGarbageWhiteListModel::class.java).list()) {
                stringList.add(wm.path)
            }
            return stringList
        }

    /**
     * Paths read by getTrashFileMapByPackage, which catches any exception this uncaught query
     * throws.
     */
    val adsGarbagePathWhiteList: List<String>
        get() {
            val stringList: MutableList<String> = ArrayList()
            for (wm in CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AdsGarbagePathWhiteListModel::class.java).list()) {
                stringList.add(wm.path)
            }
            return stringList
        }

    /**
     * Rows whose TrashType equals any one of the five listed values. whereOr joins the conditions
     * with OR, so one match is enough, and the results are ordered newest Timestamp first.
     */
    val trashListOfMainTypes: List<TrashWhiteListInfo>
        get() = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(TrashWhiteListInfo::class.java).whereOr(
            TrashWhiteListInfoDao.Properties.TrashType.eq(6),
            TrashWhiteListInfoDao.Properties.TrashType.eq(9),
            TrashWhiteListInfoDao.Properties.TrashType.eq(10),
            TrashWhiteListInfoDao.Properties.TrashType.eq(8),
            TrashWhiteListInfoDao.Properties.TrashType.eq(4)
        ).orderDesc(TrashWhiteListInfoDao.Properties.Timestamp).list()

    /**
     * Runs a raw SELECT DISTINCT on the cache-type column of the ads garbage table and collects
     * column 0 of each row. There is no ORDER BY, so the order is whatever SQLite returns, and the
     * finally block closes the cursor even when reading throws.
     */
    val adsGarbageCacheTypes: List<String>
        get() {
            val mutableList = mutableListOf<String>();
            val cursor = CoreService.getInstance().dbModule.daoSessionSys.getDatabase().rawQuery("SELECT DISTINCT " + AdsGarbageModelDao.Properties.CacheType.columnName + " FROM " + AdsGarbageModelDao.TABLENAME, null);
            try {
                if (cursor.moveToFirst()) {
                    do {
                        mutableList.add(cursor.getString(0))
                    } while (cursor.moveToNext())
                }
            } finally {
                cursor.close()
            }
            return mutableList
        }

    /**
     * Keys the main-type rows by path. The source list is newest first and later puts overwrite
     * earlier ones, so a path stored twice maps to its oldest row: rows (p, t=200) then (p, t=100)
     * leave p mapped to the t=100 row. The result is never null.
     */
    val trashInfoMapByTypes: MutableMap<String, TrashWhiteListInfo>?
        get() {
            val trashWhiteList = trashListOfMainTypes
            val result = mutableMapOf<String, TrashWhiteListInfo>()
            for (temp in trashWhiteList) {
                result[temp.path] = temp
            }
            return result
        }

    /**
     * Path-keyed map of type-4 rows, built the same way, so a repeated path keeps its oldest row.
     */
    val apkWhiteListByPath: MutableMap<String, TrashWhiteListInfo>
        get() {
            val result = mutableMapOf<String, TrashWhiteListInfo>()
            for (temp in getTrashInfosByType(4)) {
                result[temp.path] = temp
            }
            return result
        }


    /**
     * No try here, so a query failure propagates instead of giving null.
     */
    val appCategoryList: List<AppCategoryEntity>?
        get() {
            return appCategoryEntityDao.queryBuilder().list()
        }

    /**
     * All config rows for one language in query order; getLocalizedString narrows the same query
     * further by key.
     */
    fun getMulteLanguageConfigsByLanguage(language: String?): List<MulteLanguageConfig> {
        return CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(MulteLanguageConfig::class.java).where(MulteLanguageConfigDao.Properties.Language.eq(language)).list()
    }

    /**
     * Package names of every app white-list row, in query order; errors propagate.
     */
    val appWhiteListPackageNames: List<String>
        get() {
            val stringList: MutableList<String> = ArrayList()
            for (wm in CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppWhiteListModel::class.java).list()) {
                stringList.add(wm.pkg_name)
            }
            return stringList
        }

    val appCacheModelList: List<AppCacheModel>
        get() = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheModel::class.java).list()

    /**
     * Rows whose Name equals the argument, unordered and uncaught.
     */
    fun getAppCacheModelsByName(name: String?): List<AppCacheModel>? = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheModel::class.java).where(AppCacheModelDao.Properties.Name.eq(name)).list()

    fun getAppCacheModels(packageName: String?): List<AppCacheModel>? = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheModel::class.java).where(AppCacheModelDao.Properties.packageNameProperty.eq(packageName)).list()

    /**
     * Rebuilds ThemesData from each stored theme row. adId, which saveThemes fills from
     * ThemesData.id, goes to the second constructor argument. type is narrowed to Int, and free
     * becomes true only when the stored value is 1, with null treated as 0. The other numeric
     * arguments are zero and the last flag is false. An exception discards the partial result and
     * gives null.
     */
    val themesDataList: List<ThemesData>?
        get() {
            try {
                val result = mutableListOf<ThemesData>()
                val list = themesEntityDao.queryBuilder().build().list()
                if (list != null && !list.isEmpty()) {
                    for (e in list) {
                        result.add(
                            ThemesData(
                                0,
                                e.adId,
                                0,
                                0,
                                0,
                                e.type.toInt(),
                                e.name,
                                e.cover,
                                e.url,
                                e.defaultName,
                                (e.free ?: 0) == 1,
                                false
                            )
                        )
                    }
                }
                return result
            } catch (e: Exception) {
            }
            return null
        }
    /**
     * Layout counterpart of themesDataList: serverId takes the second argument, the type argument
     * is always 0 and the url argument null, mirroring the fields saveThemesLayouts stores.
     */
    val themesLayoutDataList: List<ThemesData>?
        get() {
            try {
                val result = mutableListOf<ThemesData>()
                val list = themesLayoutEntityDao.queryBuilder().build().list()
                if (!list.isNullOrEmpty()) {
                    for (e in list) {
                        result.add(
                            ThemesData(
                                0,
                                e.serverId,
                                0,
                                0,
                                0,
                                0,
                                e.name,
                                e.cover,
                                null,
                                e.defaultName,
                                (e.free ?: 0) == 1,
                                false
                            )
                        )
                    }
                }
                return result
            } catch (e: Exception) {
            }
            return null
        }

    /**
     * Path map of every type-1 row plus the general white-list paths, with no package filter.
     */
    val trashWhiteListMap: HashMap<String, TrashWhiteListInfo>
        get() = getTrashInfoMapByPackage(null)

    /**
     * Path map of every type-33 row plus the ads-garbage path white list, with no package filter.
     */
    val trashFileWhiteListMap: HashMap<String, TrashWhiteListInfo>
        get() = getTrashFileMapByPackage(null)

    /**
     * The count properties below differ in failure handling: the language-config and app-cache
     * counts have no try, while the trash total returns 0 after printing the error.
     */
    val multeLanguageConfigCount: Long
        get() = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(MulteLanguageConfig::class.java).count()
    val appCacheModelCount: Long
        get() = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheModel::class.java).count()
    val trashInfoTotalCount: Long
        get() = try {
            CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(TrashWhiteListInfo::class.java).count()
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }

    // Entries of other types count one by one, type 33 entries count once per cache type
    val trashFileCountGrouped: Long
        get() = CoreService.getInstance().dbModule.daoSessionSys
            .queryBuilder(TrashWhiteListInfo::class.java)
            .where(TrashWhiteListInfoDao.Properties.TrashType.notEq(33))
            .orderDesc(TrashWhiteListInfoDao.Properties.Timestamp)
            .count() + trashWhiteListInfoDao.queryBuilder()
            .where(TrashWhiteListInfoDao.Properties.TrashType.eq(33), WhereCondition.StringCondition(
                " 1 GROUP BY " + TrashWhiteListInfoDao.Properties.CacheType.columnName))
            .build()
            .list()
            .size.toLong()

    /**
     * buildCount counts rows in SQL without loading them; any row makes this true, and a failure
     * prints the error and gives false.
     */
    val hasHideApps: Boolean
        get() {
            try {
                return hideAppEntityDao.queryBuilder().buildCount().count() > 0
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false

        }

    /**
     * One UPDATE sets IsRead to 0 on every widget row; errors are printed and not rethrown.
     */
    fun resetMyWidgetFlags() {
        try {
            myWidgetEntityDao.execSqlSafely("update " + MyWidgetEntityDao.TABLENAME + " set " + MyWidgetEntityDao.Properties.IsRead.columnName + " = 0")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same reset for the wallpaper table's IsRead column, issued through executeSql.
     */
    fun resetWallpaperTransFlags() {
        try {
            wallpaperTransEntityDao.executeSql("update " + WallpaperTransEntityDao.TABLENAME + " set " + WallpaperTransEntityDao.Properties.IsRead.columnName + " = 0")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Duplicate test for getHistoryAppsOrdered. When the already-kept entry has an empty class
     * name, a package match alone counts as a duplicate; otherwise package and class must both
     * match. Kept (a, "") against candidate (a, X) is a duplicate, while kept (a, X) against
     * candidate (a, Y) is not.
     */
    private fun containsHistoryApp(apps: List<HistoryAppEntity>, app: HistoryAppEntity): Boolean {
        for (temp in apps) {
            if (TextUtils.isEmpty(temp.className)) {
                if (temp.packName == app.packName) {
                    return true;
                }
            } else {
                if (temp.packName == app.packName && temp.className == app.className) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when at least one hidden row has this package. Any exception is swallowed silently and
     * reads as not hidden.
     */
    fun isAppHidden(packageName: String): Boolean {
        try {
            return hideAppEntityDao.queryBuilder().where(HideAppEntityDao.Properties.PackName.eq(packageName)).buildCount().count() > 0
        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Row-count test on the recommended table; recordRecommendApp calls it to skip packages
     * already stored.
     */
    fun isAppRecommended(packageName: String): Boolean {
        try {
            return recommendAppEntityDao.queryBuilder().where(RecommendAppEntityDao.Properties.PackName.eq(packageName)).buildCount().count() > 0
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false

    }

    /**
     * Reloads the whole ordered wallpaper list and sets isUsed to 1 only on the row whose local
     * _id equals wallpaperId, and to 0 on every other row, then writes all rows back in one
     * transaction. This matches _id, not the Id property that findWallpaperTransById queries. With
     * _ids 3, 5, 7 and wallpaperId 5, the flags become 0, 1, 0.
     */
    fun markWallpaperUsed(wallpaperId: Long) {
        try {
            val entities = wallpaperTransList
            if (entities != null) {
                for (entity in entities) {
                    if (entity._id != null && entity._id == wallpaperId) {
                        entity.isUsed = 1
                    } else {
                        entity.isUsed = 0
                    }
                }
            }
            wallpaperTransEntityDao.updateInTx(entities)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the display name for cacheType in the current language, with zh_TW read as en, and
     * gets getLocalizedString's fallback string when no row matches. A row whose path does not
     * exist as stored gets the external storage path prepended, and every row gets the same
     * cacheTypeName. These fields are set on the returned objects; no save or update is called
     * here.
     */
    fun getAdsGarbageList(cacheType: String?): List<AdsGarbageModel> {
        var language = LanguageUtils.currentLanguage()
        if ("zh_TW" == language) {
            language = "en"
        }
        val internalPath = DeviceUtil.getExternalStoragePath()
        val cacheTypeName = getLocalizedString(language, cacheType)
        val adsGarbageList = getAdsGarbageByCacheType(cacheType)
        for (model in adsGarbageList) {
            if (!File(model.path).exists()) {
                model.path = internalPath + model.path
            }
            model.cacheTypeName = cacheTypeName
        }
        return adsGarbageList
    }

    /**
     * Removes every history row for the package whatever its class, with the package passed
     * through escapeSql into a quoted raw DELETE.
     */
    fun deleteHistoryAppByPackage(packageName: String) {
        try {
            historyAppEntityDao.executeSql("delete from " + HistoryAppEntityDao.TABLENAME + " where " + HistoryAppEntityDao.Properties.PackName.columnName + " = '" + escapeSql(packageName) + "'")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Empties the widget table; errors are printed, not thrown.
     */
    fun clearMyWidgets() {
        try {
            myWidgetEntityDao.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun clearWallpaperTrans() {
        try {
            wallpaperTransEntityDao.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This clear and the three after it have no try, so a failure reaches the caller, unlike
     * clearMyWidgets and clearWallpaperTrans.
     */
    fun clearWhiteListModels() {
        whiteListModelDao.deleteAll()
    }

    fun clearAppWhiteList() {
        appWhiteListModelDao.deleteAll()
    }

    fun clearAdsGarbagePathWhiteList() {
        adsGarbagePathWhiteListModelDao.deleteAll()
    }

    fun clearAdsGarbageWhiteList() {
        adsGarbageWhiteListModelDao.deleteAll()
    }


    fun clearAdsGarbage() {
        adsGarbageModelDao.deleteAll()
    }

    fun loadAllAdsGarbage(): List<AdsGarbageModel> = adsGarbageModelDao.loadAll()

    /**
     * Only deletes every AppCacheModel row, inside runInTx so the delete commits or rolls back as
     * one unit.
     */
    fun initAppCacheSchema() {
        CoreService.getInstance().dbModule.daoSessionSys.runInTx {
            CoreService.getInstance().dbModule.daoSessionSys.deleteAll(AppCacheModel::class.java)
        }
    }

    /**
     * Deletes by Id in SQL; executeDeleteWithoutDetachingEntities leaves any entity objects
     * already cached in the session's identity scope in place.
     */
    fun deleteTrashInfo(id: Long) {
        trashWhiteListInfoDao.queryBuilder().where(TrashWhiteListInfoDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /**
     * Builds a path-keyed map of type-1 rows, limited to the package when one is given; null or
     * empty means all packages. Each general white-list path is then put as a bare
     * TrashWhiteListInfo with only path set, so a path present in both ends up mapped to the bare
     * entry. A failed white-list read is printed and keeps the type-1 entries, while a failed
     * type-1 query propagates.
     */
    fun getTrashInfoMapByPackage(packageName: String?): HashMap<String, TrashWhiteListInfo> {
        val trashWhiteList = if (packageName == null || TextUtils.isEmpty(packageName)) {
            getTrashInfosByType(1)
        } else {
            getTrashInfosByTypeAndPackage(1, packageName)
        }
        val result = HashMap<String, TrashWhiteListInfo>()
        for (temp in trashWhiteList) {
            result[temp.path] = temp
        }
        try {
            val paths = whiteListPaths
            if (paths != null) {
                for (s in paths) {
                    val m = TrashWhiteListInfo()
                    m.path = s
                    result.put(s, m)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Same construction as getTrashInfoMapByPackage, but over type-33 rows, with the ads-garbage
     * path white list overlaid as bare entries.
     */
    fun getTrashFileMapByPackage(packageName: String?): HashMap<String, TrashWhiteListInfo> {
        val trashWhiteList = if (packageName == null || TextUtils.isEmpty(packageName)) {
            getTrashInfosByType(33)
        } else {
            getTrashInfosByTypeAndPackage(33, packageName)
        }
        val result = HashMap<String, TrashWhiteListInfo>()
        for (temp in trashWhiteList) {
            result[temp.path] = temp
        }
        try {
            val paths: List<String> = adsGarbagePathWhiteList
            if (paths != null) {
                for (s in paths) {
                    val m = TrashWhiteListInfo()
                    m.path = s
                    result[s] = m
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result

    }

    /**
     * Type 0 orders by AddTime, and any other value orders by UseCount, both descending.
     */
    fun getHistoryApps(limit: Int, type: Int): List<HistoryAppEntity>? {
        return if (type == 0) {
            getHistoryAppsOrdered(limit, HistoryAppEntityDao.Properties.AddTime)
        } else {
            getHistoryAppsOrdered(limit, HistoryAppEntityDao.Properties.UseCount)
        }
    }

    /**
     * Both conditions passed to where are ANDed, so only rows with this cache type and this trash
     * type are deleted.
     */
    fun deleteTrashInfosByCacheType(cacheType: String, trashType: Int) {
        val where = TrashWhiteListInfoDao.Properties.CacheType.eq(cacheType)
        val and = TrashWhiteListInfoDao.Properties.TrashType.eq(trashType)
        trashWhiteListInfoDao.queryBuilder().where(where, and).buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /**
     * The limit applies to rows before de-duplication: with limit 5 and two duplicates among them,
     * three apps come back. A limit of 0 or less means unbounded. The first occurrence, which is
     * the highest in the chosen order, is kept. An exception gives null.
     */
    fun getHistoryAppsOrdered(limit: Int, orderProperty: Property): List<HistoryAppEntity>? {
        return try {
            val builder: QueryBuilder<HistoryAppEntity> = historyAppEntityDao.queryBuilder().orderDesc(orderProperty)
            if (limit > 0) {
                builder.limit(limit)
            }
            val list = builder.list()
            val apps: MutableList<HistoryAppEntity> = ArrayList()
            for (app in list) {
                if (!containsHistoryApp(apps, app)) {
                    apps.add(app)
                }
            }
            apps
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * An empty label means delete: the row matching the package and the class, with a null class
     * read as '', is removed. Otherwise the row is looked up by package, and also by class when
     * the class is not empty, so an empty class reuses any row of that package and stores '' as
     * its class. Every field is overwritten, nulls become '', addTime is set in seconds, and the
     * row is upserted.
     */
    fun saveAppInfo(appId: Long, packageName: String, className: String?, appLabel: String?) {
        try {
            if (TextUtils.isEmpty(appLabel)) {
                appInfoEntityDao.executeSql("delete from " + AppInfoEntityDao.TABLENAME +
                        " where " + AppInfoEntityDao.Properties.PackName.columnName + " = '" + escapeSql(packageName) + "' and " + AppInfoEntityDao.Properties.ClassName.columnName + "='" + escapeSql(className ?: "") + "' ")
                return
            }
            val condition: WhereCondition = AppInfoEntityDao.Properties.PackName.eq(packageName)
            val list = if (!TextUtils.isEmpty(className)) {
                val classCondition: WhereCondition = AppInfoEntityDao.Properties.ClassName.eq(className)
                appInfoEntityDao.queryBuilder().where(condition, classCondition).list()
            } else {
                appInfoEntityDao.queryBuilder().where(condition).list()
            }
            val model = if (list != null && !list.isEmpty()) {
                list[0]
            } else {
                AppInfoEntity()
            }
            model.appId = appId
            model.packName = packageName
            model.className = if (className != null) className else ""
            model.appLabel = if (appLabel != null) appLabel else ""
            model.addTime = TimeUtil.currentTimeSeconds()
            appInfoEntityDao.insertOrReplace(model)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs removeAppSpanIcon on a BaseModule background task and returns at once; the empty title
     * only affects that method's log line.
     */
    fun removeAppSpanIconAsync(screenId: Int, cellX: Int, cellY: Int) {
        BaseModule.runTask(object : AsyncResultCallable<Int?, Int>() {
            override fun runBackground(param: Int?): Int {
                removeAppSpanIcon("", screenId, cellX, cellY)
                return 0
            }
        })
    }

    /**
     * An empty class is stored and matched as '', so the lookup, the UPDATE's WHERE and the insert
     * all use the same value. If a row exists, one raw UPDATE sets AddTime to now and adds 1 to
     * UseCount inside SQL, without reading the count first. Otherwise a new row starts at useCount
     * 1, so a second launch of the same app leaves it at 2.
     */
    fun saveHistoryApp(packageName: String, className: String?, appLabel: String?) {
        if (TextUtils.isEmpty(packageName)) {
            return
        }
        try {
            val className = if (TextUtils.isEmpty(className)) "" else className;
            val condition: WhereCondition = HistoryAppEntityDao.Properties.PackName.eq(packageName)
            val classCondition: WhereCondition = HistoryAppEntityDao.Properties.ClassName.eq(className)
            val list = historyAppEntityDao.queryBuilder().where(condition, classCondition).list()
            if (list != null && !list.isEmpty()) {
                val sql = "update " + HistoryAppEntityDao.TABLENAME + " set " + HistoryAppEntityDao.Properties.AddTime.columnName + " = " + TimeUtil.currentTimeSeconds() + " " + ", " + HistoryAppEntityDao.Properties.UseCount.columnName + " = " + HistoryAppEntityDao.Properties.UseCount.columnName + "+1 " + " where " + HistoryAppEntityDao.Properties.PackName.columnName + " = '" + escapeSql(packageName) + "' and " + HistoryAppEntityDao.Properties.ClassName.columnName + " = '" + escapeSql(className) + "' "
                MLog.logDebugWithTag(logTag, "saveHistoryApp:$sql")
                historyAppEntityDao.executeSql(sql)
                return
            }
            val model = HistoryAppEntity()
            model.packName = packageName
            model.className = className
            model.addTime = TimeUtil.currentTimeSeconds()
            model.appLabel = appLabel
            model.useCount = 1
            historyAppEntityDao.insertOrReplace(model)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private fun escapeSql(value: String?): String? {
        return value?.replace("'", "''")
    }

    /**
     * A positive limit caps the newest-first list; 0 or less returns every note, and a failure
     * gives an empty list.
     */
    fun getRecentNotes(limit: Int): List<NoteInfoEntity> {
        return try {
            val dao = noteInfoEntityDao
            if (limit > 0) {
                dao.queryBuilder().orderDesc(NoteInfoEntityDao.Properties.ModifyTime).limit(limit).list()
            } else {
                dao.queryBuilder().orderDesc(NoteInfoEntityDao.Properties.ModifyTime).list()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Upserts the whole list in one transaction; an error is printed and the transaction does not
     * commit.
     */
    fun saveHistoryApps(apps: List<HistoryAppEntity>) {
        try {
            historyAppEntityDao.insertOrReplaceInTx(apps)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null or empty list does nothing. Otherwise a background task converts each info, with
     * category through TypeUtil.toInt, upserts all rows in one transaction, and only then asks the
     * app module to reload categories, so the reload sees the new rows. Elements must be non-null:
     * info!! throws before any row is written.
     */
    fun saveAppCategories(categories: List<AppCategoryInfo>?) {
        if (categories != null && !categories.isEmpty()) {
            BaseModule.runTask(object : AsyncResultCallable<List<AppCategoryInfo?>?, Int?>(categories) {
                override fun runBackground(appCategoryInfos: List<AppCategoryInfo?>?): Int {
                    val appCategoryList: MutableList<AppCategoryEntity> = ArrayList()
                    if (appCategoryInfos != null) {
                        for (info in appCategoryInfos) {
                            val entity = AppCategoryEntity()
                            entity.app_id = info!!.app_id
                            entity.category = TypeUtil.toInt(info.category)
                            entity.pack_name = info.pack_name
                            entity.rank = info.rank
                            appCategoryList.add(entity)
                        }
                    }
                    appCategoryEntityDao.insertOrReplaceInTx(appCategoryList)
                    service.appModule.reloadCategories()
                    return 0
                }
            })
        }
    }

    /**
     * Null returns without touching the table, while an empty list empties it. On a Bolts
     * background task, every theme row is deleted by raw SQL and the converted list is inserted in
     * one transaction; the delete and the insert are separate statements, not one transaction.
     */
    fun saveThemes(themes: List<ThemesData>?) {
        if (themes == null) {
            return
        }
        Task.callInBackground(object : AsyncResultCallable<List<ThemesData>?, String?>(themes) {
            override fun runBackground(themeInfos: List<ThemesData>?): String? {
                themesEntityDao.executeSql("delete from " + ThemesEntityDao.TABLENAME)
                val list = mutableListOf<ThemesEntity>()
                if (themeInfos != null) {
                    for (themeInfo in themeInfos) {
                        val themesEntity = ThemesEntity()
                        themesEntity.cover = themeInfo.cover
                        themesEntity.name = themeInfo.name
                        themesEntity.type = themeInfo.type
                        themesEntity.url = themeInfo.url
                        themesEntity.defaultName = themeInfo.default_name
                        themesEntity.free = if (themeInfo.free) 1 else 0
                        themesEntity.adId = themeInfo.id
                        list.add(themesEntity)
                    }
                }
                themesEntityDao.insertOrReplaceInTx(list)
                return null
            }
        })

    }

    /**
     * On a background task, inserts one recommended row only when the package is not stored yet,
     * stamping endShowTime with the current seconds and setting isInstall to 1.
     */
    fun recordRecommendApp(packageName: String, appLabel: String?) {
        Task.callInBackground(object : AsyncResultCallable<String, Int>(packageName) {
            override fun runBackground(input: String): Int {
                if (!isAppRecommended(input)) {
                    val entity = RecommendAppEntity()
                    entity.packName = input
                    entity.endShowTime = TimeUtil.currentTimeSeconds()
                    entity.appLabel = appLabel
                    entity.isInstall = 1
                    recommendAppEntityDao.insertOrReplace(entity)
                }
                return 0
            }
        })
    }

    /**
     * With rows already stored, each incoming entity is matched by server id: unseen ones get
     * isRead 1 and stored ones keep their isUsed. The table is then cleared and the rows are
     * inserted one by one in ascending id. Stored ids 1 and 2, with 2 used, plus incoming ids 2
     * and 3, leave 2 used and 3 with isRead 1. On a first save only the free flag is set, and the
     * rows are inserted sorted in one transaction.
     */
    fun saveWallpaperTransList(data: List<WallpaperTransEntity>, freeIds: String?) {
        try {
            if (wallpaperTransCount > 0) {
                for (entity in data) {
                    val id = entity.id
                    val temp = findWallpaperTransById(id.toLong())
                    if (temp == null) {
                        entity.isRead = 1
                    } else {
                        entity.isUsed = temp.isUsed
                    }
                    entity.isFree = matchWallpaperFreeFlag(freeIds, entity.id.toLong())
                }
                clearWallpaperTrans()
                for (entity in data.sortedBy { it.id }) {
                    wallpaperTransEntityDao.insertOrReplace(entity)
                }
            } else {
                for (entity in data) {
                    entity.isFree = matchWallpaperFreeFlag(freeIds, entity.id.toLong())
                }
                wallpaperTransEntityDao.insertOrReplaceInTx(data.sortedBy { it.id })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same replace pattern as saveThemes for the layout table: null is ignored, and otherwise a
     * raw delete of all rows is followed by a transactional insert of the converted list.
     */
    fun saveThemesLayouts(layouts: List<ThemesData>?) {
        if (layouts == null) {
            return
        }
        Task.callInBackground(object : AsyncResultCallable<List<ThemesData>?, String?>(layouts) {
            override fun runBackground(themeInfos: List<ThemesData>?): String? {
                themesLayoutEntityDao.executeSql("delete from " + ThemesLayoutEntityDao.TABLENAME)
                val list = mutableListOf<ThemesLayoutEntity>()
                if (themeInfos != null) {
                    for (themeInfo in themeInfos) {
                        val entity = ThemesLayoutEntity()
                        entity.cover = themeInfo.cover
                        entity.name = themeInfo.name
                        entity.defaultName = themeInfo.default_name
                        entity.free = if (themeInfo.free) 1 else 0
                        entity.serverId = themeInfo.id
                        list.add(entity)
                    }
                }
                themesLayoutEntityDao.insertOrReplaceInTx(list)
                return null
            }
        })

    }

    /**
     * Matches on the note's id (its createTime) and returns the first row, or null when there is none or the query fails.
     */
    fun getNoteInfo(id: Long): NoteInfoEntity? {
        return try {
            val entities = noteInfoEntityDao.queryBuilder().where(NoteInfoEntityDao.Properties.createTime.eq(id)).list()
            if (entities == null || entities.isEmpty()) null else entities[0]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Inserts only when no row has this package, so an existing row keeps its old label and
     * addTime; exceptions are swallowed silently.
     */
    fun addHideApp(packageName: String, appName: String) {
        try {
            val list: MutableList<HideAppEntity> = hideAppEntityDao.queryBuilder().where(HideAppEntityDao.Properties.PackName.eq(packageName)).list()
            if (list.isEmpty()) {
                val hideAppEntity = HideAppEntity()
                hideAppEntity.packName = packageName
                hideAppEntity.appLabel = appName
                hideAppEntity.addTime = TimeUtil.currentTimeSeconds()
                hideAppEntityDao.insertOrReplace(hideAppEntity)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Loads by the DAO's primary key through load(), unlike findWallpaperTransById, which queries
     * the Id property; there is no try here.
     */
    fun getWallpaperTrans(id: Long): WallpaperTransEntity? {
        return wallpaperTransEntityDao.load(id)
    }

    /**
     * saveWallpaperTransAgent sets id to the wallpaper id, which load() looks up here; a missing
     * row gives false, and a failed lookup prints the error and reports true.
     */
    fun hasWallpaperTransAgent(wallpaperId: Long): Boolean {
        return try {
            wallpaperTransAgentEntityDao.load(wallpaperId) != null
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * Returns {spanX, spanY} of the first span row at this screen and cell, or {1, 1} when there
     * is none or the query throws; the array is never null. A row stored with span 2 by 3 gives
     * {2, 3}.
     */
    fun getAppSpanSize(screenId: Int, cellX: Int, cellY: Int): IntArray? {
        val spanSize = IntArray(2)
        try {
            val condition = AppSpanEntityDao.Properties.ScreenId.eq(screenId)
            val cellXCondition = AppSpanEntityDao.Properties.CellX.eq(cellX)
            val cellYCondition = AppSpanEntityDao.Properties.CellY.eq(cellY)
            val list = appSpanEntityDao.queryBuilder().where(condition, cellXCondition, cellYCondition).build().list()
            if (!list.isEmpty()) {
                val appSpanEntity = list[0]
                spanSize[0] = appSpanEntity.spanX.toInt()
                spanSize[1] = appSpanEntity.spanY.toInt()
            } else {
                spanSize[0] = 1
                spanSize[1] = 1
            }
        } catch (e: Exception) {
            spanSize[0] = 1
            spanSize[1] = 1
        }
        return spanSize
    }

    /**
     * Rows are found by folderId only when it is positive, so a save with folderId 0 or less never
     * reuses a row and inserts a new one. A 1x1 span with no row for the folder is deleted by
     * screen and cell; with such a row, every row of the folder is deleted. A larger span reuses
     * the folder's first row, or a new one, overwrites its fields (title only when not null) and
     * upserts it.
     */
    fun saveAppSpan(folderId: Long, title: CharSequence?, packName: String?, className: String?, screenId: Int, cellX: Int, cellY: Int, spanX: Int, spanY: Int) {
        try {
            val list: List<AppSpanEntity>
            list = if (folderId > 0) {
                val condition: WhereCondition = AppSpanEntityDao.Properties.FolderId.eq(folderId)
                appSpanEntityDao.queryBuilder().where(condition).build().list()
            } else {
                ArrayList<AppSpanEntity>()
            }
            // A 1x1 span needs no placeholder, so the stored one is removed
            if (spanX == 1 && spanY == 1) {
                if (list.isEmpty()) {
                    removeAppSpanIcon(title, screenId, cellX, cellY)
                    return
                }
                val sql = "delete from " + AppSpanEntityDao.TABLENAME +
                        " where " + AppSpanEntityDao.Properties.FolderId.columnName + " = " + folderId
                appSpanEntityDao.executeSql(sql)
                MLog.logDebugWithTag(logTag, "saveAppSpanByApp 删除图标占位 $sql")
                return
            }
            val entity = if (list.isEmpty()) {
                AppSpanEntity()
            } else {
                list[0]
            }
            if (title != null) {
                entity.title = title.toString()
            }
            entity.folderId = folderId
            entity.packName = packName
            entity.className = className
            entity.cellX = cellX
            entity.cellY = cellY
            entity.screenId = screenId
            entity.spanX = spanX
            entity.spanY = spanY
            appSpanEntityDao.insertOrReplace(entity)
            MLog.logDebugWithTag(logTag, "saveAppSpanByApp 保存图标占位 " + folderId + " " + entity.title +
                    " screenId:" + screenId + ";cell:" + cellX + "," + cellY + ";span:" + spanX + "," + spanY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null path becomes IS NULL, because a SQL equality with NULL never matches; the first row
     * with this path and trash type is returned, or null.
     */
    fun findTrashInfo(path: String?, trashType: Int): TrashWhiteListInfo? {
        val condition: WhereCondition =
            if (path == null) TrashWhiteListInfoDao.Properties.Path.isNull() else TrashWhiteListInfoDao.Properties.Path.eq(path)
        val and = TrashWhiteListInfoDao.Properties.TrashType.eq(trashType)
        val list = trashWhiteListInfoDao.queryBuilder().where(condition, and).list()
        return if (list != null && !list.isEmpty()) {
            list[0]
        } else null
    }

    /**
     * Rows of one trash type and package, ANDed, with the newest Timestamp first.
     */
    fun getTrashInfosByTypeAndPackage(trashType: Int, packageName: String): List<TrashWhiteListInfo> {
        return CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(TrashWhiteListInfo::class.java).where(
            TrashWhiteListInfoDao.Properties.TrashType.eq(trashType), TrashWhiteListInfoDao.Properties.PackageName.eq(packageName)).orderDesc(TrashWhiteListInfoDao.Properties.Timestamp).list()
    }

    /**
     * Both null arguments map to IS NULL. saveTrashChild and saveTrashChildDetails use this lookup
     * to find the row to overwrite.
     */
    fun findTrashInfoByPathAndPackage(path: String?, packageName: String?): TrashWhiteListInfo? {
        val condition: WhereCondition =
            if (path == null) TrashWhiteListInfoDao.Properties.Path.isNull() else TrashWhiteListInfoDao.Properties.Path.eq(path)
        val and: WhereCondition =
            if (packageName == null) TrashWhiteListInfoDao.Properties.PackageName.isNull() else TrashWhiteListInfoDao.Properties.PackageName.eq(packageName)
        val list = trashWhiteListInfoDao.queryBuilder().where(condition, and).list()
        return if (list != null && !list.isEmpty()) {
            list[0]
        } else null
    }

    /**
     * Rows of one trash type, newest Timestamp first; callers that key these rows by path keep the
     * oldest row for a repeated path.
     */
    fun getTrashInfosByType(trashType: Int): MutableList<TrashWhiteListInfo> {
        return CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(TrashWhiteListInfo::class.java).where(TrashWhiteListInfoDao.Properties.TrashType.eq(trashType)).orderDesc(TrashWhiteListInfoDao.Properties.Timestamp).list()
    }

    fun getAdsGarbageByCacheType(cacheType: String?): List<AdsGarbageModel> = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AdsGarbageModel::class.java).where(AdsGarbageModelDao.Properties.CacheType.eq(cacheType)).list()

    /**
     * Queries the server Id property, not the local _id key, and returns the first match or null,
     * also after an error; saveWallpaperTransList uses it to carry isUsed over.
     */
    fun findWallpaperTransById(id: Long): WallpaperTransEntity? {
        return try {
            val entities = wallpaperTransEntityDao.queryBuilder().where(WallpaperTransEntityDao.Properties.Id.eq(id)).list()
            if (entities == null || entities.isEmpty()) null else entities[0]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Upserts one agent row keyed by the wallpaper id, replacing any earlier status and addTime.
     */
    fun saveWallpaperTransAgent(wallpaperId: Long, status: Int) {
        try {
            val entity = WallpaperTransAgentEntity()
            entity.id = wallpaperId
            entity.status = status
            entity.addTime = TimeUtil.currentTimeSeconds()
            wallpaperTransAgentEntityDao.insertOrReplace(entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * First widget with this Id, or null when absent or failing; saveMyWidgets treats null as a
     * new widget and marks it isRead 1.
     */
    fun getMyWidget(id: Long): MyWidgetEntity? {
        return try {
            val entities = myWidgetEntityDao.queryBuilder().where(MyWidgetEntityDao.Properties.Id.eq(id)).list()
            if (entities == null || entities.isEmpty()) null else entities[0]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Deletes all rows matching path and package, with each null argument matched by IS NULL.
     */
    fun deleteTrashInfos(path: String?, packageName: String?) {
        val where: WhereCondition = if (path == null) TrashWhiteListInfoDao.Properties.Path.isNull() else TrashWhiteListInfoDao.Properties.Path.eq(path)
        val and: WhereCondition = if (packageName == null) TrashWhiteListInfoDao.Properties.PackageName.isNull() else TrashWhiteListInfoDao.Properties.PackageName.eq(packageName)
        trashWhiteListInfoDao.queryBuilder().where(where, and).buildDelete().executeDeleteWithoutDetachingEntities()
    }

    /**
     * Removes the package's hidden rows through a raw DELETE with the value passed through
     * escapeSql; errors are printed.
     */
    fun deleteHideAppByPackage(packageName: String) {
        try {
            hideAppEntityDao.executeSql("delete from " + HideAppEntityDao.TABLENAME +
                    " where " + HideAppEntityDao.Properties.PackName.columnName + " = '" + escapeSql(packageName) + "'")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Local _id of the first row with this path, or -1 when none exists; saveAppCache reads -1 as
     * not stored yet.
     */
    fun getAppCacheIdByPath(path: String?): Long {
        val appCacheModelList = CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheModel::class.java)
            .where(AppCacheModelDao.Properties.Path.eq(path))
            .list()
        return if (appCacheModelList.isEmpty()) {
            -1
        } else appCacheModelList[0]._id!!
    }

    /**
     * Deletes by createTime, the same column getNoteInfo matches on.
     */
    fun deleteNoteInfo(id: Long) {
        try {
            noteInfoEntityDao.queryBuilder().where(NoteInfoEntityDao.Properties.createTime.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The value of the first row for this language and key, or a fixed fallback string when none
     * matches; getAdsGarbageList uses this fallback as the cache-type name.
     */
    fun getLocalizedString(language: String, key: String?): String {
        return CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(MulteLanguageConfig::class.java)
            .where(MulteLanguageConfigDao.Properties.Language.eq(language), MulteLanguageConfigDao.Properties.Key.eq(key))
            .list()
            .let { if (it.isEmpty()) "unknow" else { it[0].value } }
    }

    /**
     * Deletes every span row on the screen; screenId is an Int, so the concatenated SQL holds only
     * its digits.
     */
    fun removeAppSpansOnScreen(screenId: Int) {
        try {
            val sql = "delete from " + AppSpanEntityDao.TABLENAME +
                    " where " + AppSpanEntityDao.Properties.ScreenId.columnName + " = " + screenId + " "
            appSpanEntityDao.executeSql(sql)
            MLog.logDebugWithTag(logTag, "saveAppSpanByApp 删除一屏的APP占位 sql:$sql")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes span rows at this exact screen and cell; title is used only in the debug log.
     */
    fun removeAppSpanIcon(title: CharSequence?, screenId: Int, cellX: Int, cellY: Int) {
        try {
            val sql = "delete from " + AppSpanEntityDao.TABLENAME +
                    " where " + AppSpanEntityDao.Properties.ScreenId.columnName + " = " + screenId +
                    " and " + AppSpanEntityDao.Properties.CellX.columnName + " = " + cellX +
                    " and " + AppSpanEntityDao.Properties.CellY.columnName + " = " + cellY
            appSpanEntityDao.executeSql(sql)
            MLog.logDebugWithTag(logTag, "saveAppSpanByApp 删除图标占位 $title screenId:$screenId;cell:$cellX,$cellY")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * insertOrReplace writes the row whatever its key; saveTrashInfo below uses save, which
     * inserts when the key is null and updates otherwise.
     */
    fun updateTrashInfo(trashWhite: TrashWhiteListInfo) {
        trashWhiteListInfoDao.insertOrReplace(trashWhite)
    }

    fun saveTrashInfo(trashWhite: TrashWhiteListInfo) {
        trashWhiteListInfoDao.save(trashWhite)
    }

    /**
     * Upserts all rows in one transaction; no exception is caught.
     */
    fun saveTrashInfos(apps: List<TrashWhiteListInfo>) {
        trashWhiteListInfoDao.insertOrReplaceInTx(apps)
    }

    /**
     * Upsert by path: the stored _id is copied onto the model, so insertOrReplace replaces that
     * row and does not add a second one with the same path. If path p is stored as _id 12, the
     * model gets _id 12 and row 12 is replaced. True means the returned row id is not -1.
     */
    fun saveAppCache(model: AppCacheModel): Boolean {
        val itemId = getAppCacheIdByPath(model.path)
        if (itemId == -1L) {
            if (appCacheModelDao.insertOrReplace(model) != -1L) {
                return true
            }
        } else {
            model._id = itemId
            if (appCacheModelDao.insertOrReplace(model) != -1L) {
                return true
            }
        }
        return false
    }

    /**
     * These version savers use save, which inserts when the object's key is null and updates
     * otherwise, and they catch nothing; the insert* versions below use insertOrReplace and report
     * the result.
     */
    fun saveWhiteListVersion(whiteVersion: WhiteListVersion?) {
        whiteListVersionDao.save(whiteVersion)
    }

    fun saveAdsGarbagePathWhiteListVersion(whiteVersion: AdsGarbagePathWhiteListVersion?) {
        adsGarbagePathWhiteListVersionDao.save(whiteVersion)
    }

    fun saveAppWhiteListVersion(whiteVersion: AppWhiteListVersion?) {
        appWhiteListVersionDao.save(whiteVersion)
    }

    fun saveAppCacheVersion(cacheVersion: AppCacheVersion?) {
        appCacheVersionDao.save(cacheVersion)
    }

    fun saveAdsGarbageWhiteListVersion(adsGarbageCacheVersion: AdsGarbageWhiteListVersion?) {
        adsGarbageWhiteListVersionDao.save(adsGarbageCacheVersion)
    }

    fun saveAdsGarbageVersion(cacheVersion: AdsGarbageVersion) {
        adsGarbageVersionDao.save(cacheVersion)
    }

    // Returns 1 when the id is listed in the semicolon-separated freeIds
    private fun matchWallpaperFreeFlag(freeIds: String?, id: Long): Int {
        if (TextUtils.isEmpty(freeIds)) {
            return 0
        }
        // Each piece is compared as a Long: freeIds "3;7" gives 1 for id 7 and 0 for id 5.
        val split: List<String>? = freeIds?.split(";")
        if (split != null) {
            for (tr in split) {
                if (id == TypeUtil.toLong(tr)) {
                    return 1
                }
            }
        }
        return 0
    }

    /**
     * True only when an agent row exists and its status equals the argument; a missing row gives
     * false, and a failed load prints the error and gives true.
     */
    fun isWallpaperStatus(wallpaperId: Long, status: Int): Boolean {
        return try {
            val wallpaperTransAgent = wallpaperTransAgentEntityDao.load(wallpaperId)
            val agentStatus: Int? = wallpaperTransAgent?.status
            agentStatus != null && agentStatus == status
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }

    /**
     * With stored rows, every incoming widget gets its free flag, and those missing from the table
     * get isRead 1; the table is then cleared and the list is inserted in one transaction, in the
     * given order. Unlike wallpapers, nothing is carried over from the old rows.
     */
    fun saveMyWidgets(data: List<MyWidgetEntity>, freeIds: String?) {
        try {
            if (myWidgetCount > 0) {
                for (entity in data) {
                    entity.isFree = matchWallpaperFreeFlag(freeIds, entity.id.toLong())
                    if (getMyWidget(entity.id.toLong()) == null) {
                        entity.isRead = 1
                    }
                }
                clearMyWidgets()
                myWidgetEntityDao.insertOrReplaceInTx(data)
            } else {
                for (entity in data) {
                    entity.isFree = matchWallpaperFreeFlag(freeIds, entity.id.toLong())
                }
                myWidgetEntityDao.insertOrReplaceInTx(data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Upserts the note; a failure is logged through MLog with the exception message and not
     * rethrown.
     */
    fun saveNoteInfo(noteInfoEntity: NoteInfoEntity) {
        try {
            noteInfoEntityDao.insertOrReplace(noteInfoEntity)
        } catch (e: Exception) {
            MLog.logErrorWithTag(logTag, "saveNoteInfo:" + e.message)
        }
    }

    fun saveAppCacheModel(model: AppCacheModel?) {
        appCacheModelDao.save(model)
    }

    fun insertAppCacheVersion(version: AppCacheVersion?): Boolean {
        return appCacheVersionDao.insertOrReplace(version) != -1L
    }

    /**
     * Upserts a non-empty list in one transaction and returns true in every case, including null
     * or empty input.
     */
    fun saveAppCacheModels(models: List<AppCacheModel>?): Boolean {
        if (models != null && !models.isEmpty()) {
            appCacheModelDao.insertOrReplaceInTx(models)
        }
        return true
    }

    /**
     * True when no AppCacheModel row has this path; a null path is passed to eq as it is.
     */
    fun isAppCachePathAbsent(path: String?): Boolean {
        return CoreService.getInstance().dbModule.daoSessionSys.queryBuilder(AppCacheModel::class.java).where(AppCacheModelDao.Properties.Path.eq(path)).list().isEmpty()
    }

    fun saveMulteLanguageConfig(multeLanguageConfig: MulteLanguageConfig): Boolean {
        return multeLanguageConfigDao.insertOrReplace(multeLanguageConfig) != -1L
    }

    /**
     * One row per path, all sharing one timestamp. name comes from trashChild.path, packageName
     * from summary, trashType from count and cacheType from groupKey. All rows are upserted in one
     * transaction, with no lookup of existing rows, unlike saveTrashChild.
     */
    fun saveTrashChildPaths(trashChild: TrashChild, paths: List<String>) {
        val trashs = mutableListOf<TrashWhiteListInfo>()
        val timestamp = System.currentTimeMillis()
        for (path in paths) {
            val m = TrashWhiteListInfo()
            m.name = trashChild.path
            m.path = path
            m.packageName = trashChild.summary
            m.trashType = trashChild.count
            m.cacheType = trashChild.groupKey
            m.timestamp = timestamp
            trashs.add(m)
        }
        trashWhiteListInfoDao.insertOrReplaceInTx(trashs)
    }

    /**
     * This and the simple insert methods that follow, except saveAdsGarbage, upsert one row and
     * return true when insertOrReplace gives a row id other than -1; none catches exceptions.
     */
    fun saveWhiteListModel(whiteListConfig: WhiteListModel): Boolean {
        return whiteListModelDao.insertOrReplace(whiteListConfig) != -1L
    }

    fun insertWhiteListVersion(whiteVersion: WhiteListVersion?): Boolean {
        return whiteListVersionDao.insertOrReplace(whiteVersion) != -1L
    }

    fun saveAdsGarbagePathWhiteList(model: AdsGarbagePathWhiteListModel): Boolean {
        return adsGarbagePathWhiteListModelDao.insertOrReplace(model) != -1L
    }

    fun insertAdsGarbagePathWhiteListVersion(whiteVersion: AdsGarbagePathWhiteListVersion?): Boolean {
        return adsGarbagePathWhiteListVersionDao.insertOrReplace(whiteVersion) != -1L
    }

    fun saveAppWhiteList(model: AppWhiteListModel): Boolean {
        return appWhiteListModelDao.insertOrReplace(model) != -1L
    }

    fun insertAppWhiteListVersion(whiteVersion: AppWhiteListVersion?): Boolean {
        return appWhiteListVersionDao.insertOrReplace(whiteVersion) != -1L
    }

    /**
     * Same path-keyed upsert as saveAppCache: firstOrNull gives the stored _id or -1, and a found
     * id is copied onto the model so the existing row is replaced.
     */
    fun saveAdsGarbage(model: AdsGarbageModel): Boolean {
        val itemId = adsGarbageModelDao.queryBuilder().where(AdsGarbageModelDao.Properties.path.eq(model.path)).list().firstOrNull()?._id ?: -1L
        if (itemId == -1L) {
            if (adsGarbageModelDao.insertOrReplace(model) != -1L) {
                return true
            }
        } else {
            model._id = itemId
            if (adsGarbageModelDao.insertOrReplace(model) != -1L) {
                return true
            }
        }
        return false
    }

    fun saveAdsGarbageWhiteList(model: AdsGarbageWhiteListModel): Boolean {
        return adsGarbageWhiteListModelDao.insertOrReplace(model) != -1L
    }

    fun insertAdsGarbageWhiteListVersion(whiteVersion: AdsGarbageWhiteListVersion?): Boolean {
        return adsGarbageWhiteListVersionDao.insertOrReplace(whiteVersion) != -1L
    }

    fun insertAdsGarbageVersion(cacheVersion: AdsGarbageVersion): Boolean {
        return adsGarbageVersionDao.insertOrReplace(cacheVersion) != -1L
    }


    /**
     * Reuses the row matching filePath and summary, or starts a new one, and overwrites name,
     * path, package, type and timestamp; cacheType is not set, so a reused row keeps its old
     * value.
     */
    fun saveTrashChild(trashChild: TrashChild) {
        var trash = findTrashInfoByPathAndPackage(trashChild.filePath, trashChild.summary)
        if (trash == null) {
            trash = TrashWhiteListInfo()
        }
        trash.name = trashChild.path
        trash.path = trashChild.filePath
        trash.packageName = trashChild.summary
        trash.trashType = trashChild.count
        trash.timestamp = System.currentTimeMillis()
        trashWhiteListInfoDao.insertOrReplace(trash)
    }

    /**
     * name takes summary, or description when summary is empty. The row is found by path and
     * package and overwritten, cacheType included, with a fresh timestamp.
     */
    fun saveTrashChildDetails(trashChildDetils: TrasjChildDetails) {
        var trash = findTrashInfoByPathAndPackage(trashChildDetils.path, trashChildDetils.packageName)
        if (trash == null) {
            trash = TrashWhiteListInfo()
        }
        trash.name = if (TextUtils.isEmpty(trashChildDetils.summary)) trashChildDetils.description else trashChildDetils.summary
        trash.cacheType = trashChildDetils.cacheType
        trash.path = trashChildDetils.path
        trash.packageName = trashChildDetils.packageName
        trash.trashType = trashChildDetils.type
        trash.timestamp = System.currentTimeMillis()
        trashWhiteListInfoDao.insertOrReplace(trash)
    }

    /**
     * Does nothing when the file is missing. Otherwise it reuses the row for this path and type,
     * or starts a new one, sets name to the file name, clears packageName to null, and stamps the
     * current time.
     */
    fun addTrashFile(path: String, trashType: Int) {
        val file = File(path)
        if (!file.exists()) {
            return
        }
        var trash = findTrashInfo(path, trashType)
        if (trash == null) {
            trash = TrashWhiteListInfo()
        }
        trash.name = file.name
        trash.path = path
        trash.packageName = null
        trash.trashType = trashType
        trash.timestamp = System.currentTimeMillis()
        trashWhiteListInfoDao.insertOrReplace(trash)
    }
}

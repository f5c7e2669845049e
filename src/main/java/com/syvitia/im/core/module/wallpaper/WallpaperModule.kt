/*
 * Keeps a local wallpaper catalog filled from remote JSON files whose URLs arrive as one
 * semicolon-separated string. saveWallpaperJson stores each URL as an unsaved row in the JSON
 * table. checkDownloadWallpaperJson then takes one unsaved row at a time, parses a local copy or
 * downloads it with OKDownload, and calls itself again after each file. parseWallpaperJsonFile
 * writes the entries into the main wallpaper table until the initial-data flag is set, and into
 * the staging "new" table after that. refreshWallpaperData later moves a few staged rows into the
 * main table, at most once a day inside an evening window unless forced; listeners hear about
 * results through dispatch.
 */
package com.syvitia.im.core.module.wallpaper

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.agent.PostClientErrorUtil
import com.syvitia.im.core.api.model.request.Image
import com.syvitia.im.core.api.model.request.WallpaperData
import com.syvitia.im.core.dao.WallpaperEntityDao
import com.syvitia.im.core.dao.WallpaperJsonEntityDao
import com.syvitia.im.core.dao.WallpaperNewEntityDao
import com.syvitia.im.core.dao.model.WallpaperEntity
import com.syvitia.im.core.dao.model.WallpaperJsonEntity
import com.syvitia.im.core.dao.model.WallpaperNewEntity
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import com.syvitia.im.core.module.download.DownloadSimpleListener
import com.syvitia.im.core.module.download.OKDownloadUtils
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.task.ListenerCallable
import com.syvitia.im.core.thread.AsyncResultCallable
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.cause.EndCause
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.Calendar
import java.util.Random

/**
 * Shared state lives in three DAO-backed tables, a few KeyValMng keys and the three guard fields
 * below, so callers never pass data between the steps directly.
 */
class WallpaperModule : CoreServiceModule<WallpaperSimpleListener>() {

    companion object {

        /**
         * 每次随机移入壁纸表的最大条数
         */
        const val MAX_RANDOM_PAGES = 3

        /**
         * 1天的总秒数：24 * 60 * 60
         */
        const val SECONDS_PER_DAY = 24 * 60 * 60

        /**
         * 随机插入壁纸读取表数据的开始小时
         */
        const val NEW_DATA_START_HOUR = 18

        /**
         * 随机插入壁纸读取表数据的结束小时
         */
        const val NEW_DATA_END_HOUR = 21

        /**
         * 解析出来的json文件数据累计达到60条后就认为初始数据已保存
         */
        const val INIT_DATA_THRESHOLD = 60
    }

    /**
     * True from the moment saveWallpaperJson schedules its background task until that task's
     * finally block; any call in between returns at once.
     */
    private var savingJson = false

    /**
     * Counts failed downloads of the current JSON URL; it is reset to 0 on success, when offline,
     * on other end causes and after the second failure, so each URL gets at most one retry.
     */
    private var retryCount = 0

    /**
     * Set while a JSON file is being parsed or downloaded; each path clears it before calling
     * checkDownloadWallpaperJson again, because the recursive call would otherwise return
     * immediately.
     */
    private var checkingJson = false

    private val tag: String
        get() = "WallpaperModule"

    /**
     * Passing true resumes downloads only if an earlier run left the pending-download flag set;
     * the daily refresh is then tried on its own conditions.
     */
    fun refreshAll() {
        checkDownloadWallpaperJson(true)
        refreshIfDue()
    }

    /**
     * Skips the login, once-a-day and hour-window checks in refreshWallpaperData.
     */
    fun forceRefresh() {
        refreshWallpaperData(true)
    }

    /**
     * 检查并刷新壁纸数据，如果满足刷新条件
     */
    private fun refreshIfDue() {
        refreshWallpaperData(false)
    }

    /**
     * Without force, three gates apply: logged in, at least a full day since the stored time and
     * an hour of 18 to 21. Example: stored t, now t+86399 returns; now t+86400 at 19:30 passes,
     * and 21:59 still passes because only hours above 21 are rejected.
     */
    private fun refreshWallpaperData(force: Boolean) {
        if (!force) {
            if (!service.accountModule.isLoggedIn()) {
                return
            }

            val lastRefreshTime = KeyValMng.getLong("key_long_wallpaper_new_data_time", 0L)
            val currentTime = TimeUtil.currentTimeSeconds()
            if (currentTime - lastRefreshTime < SECONDS_PER_DAY) {
                return
            }

            val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            if (currentHour < NEW_DATA_START_HOUR || currentHour > NEW_DATA_END_HOUR) {
                return
            }
        }

        // The timestamp is written before the staging-count check and before the background move,
        // so the next unforced refresh waits a day even if nothing was moved or the move fails.
        KeyValMng.putLong("key_long_wallpaper_new_data_time", TimeUtil.currentTimeSeconds())
        if (wallpaperNewEntityCount == 0L) {
            MLog.logDebugWithTag(tag, "freshWallpaperReadData 壁纸更新表没有数据可以更新")
            return
        }

        MLog.logDebugWithTag(tag, "freshWallpaperReadData 检测刷新壁纸表更新,插入壁纸表")
        // The move runs off the caller's thread; the Int result is always 0 and is not used.
        runTask(object : AsyncResultCallable<Int, Int>() {

            public override fun runBackground(integer: Int?): Int {
                try {
                    // nextInt(3) yields 0 to 2, so each refresh moves 1 to 3 rows.
                    val randomPageCount: Int = Random().nextInt(MAX_RANDOM_PAGES) + 1
                    // Rows with the highest enterCount are moved first.
                    val wallpaperNewEntities = wallpaperNewEntityDao.queryBuilder()
                            .orderDesc(WallpaperNewEntityDao.Properties.enterCount)
                            .limit(randomPageCount)
                            .list()

                    if (wallpaperNewEntities.isNotEmpty()) {
                        val wallpaperEntities = mutableListOf<WallpaperEntity>()
                        for (wallpaperNewEntity in wallpaperNewEntities) {
                            // addTime is the move time, not the time the row was parsed, and
                            // isRead = 1 makes the row count in countNewWallpapers until
                            // clearIsRead resets it.
                            val wallpaperEntity = WallpaperEntity().apply {
                                id = wallpaperNewEntity.id
                                videoUrl = wallpaperNewEntity.videoUrl
                                duration = wallpaperNewEntity.duration
                                thumbnail = wallpaperNewEntity.thumbnail
                                webpUrl = wallpaperNewEntity.webpUrl
                                title = wallpaperNewEntity.title
                                enterCount = wallpaperNewEntity.enterCount
                                likeCount = wallpaperNewEntity.likeCount
                                commentCount = wallpaperNewEntity.commentCount
                                addTime = TimeUtil.currentTimeSeconds()
                                isRead = 1
                            }
                            wallpaperEntities.add(wallpaperEntity)
                        }

                        // Inserted before deleting from staging; if the insert throws, the delete
                        // is skipped and the rows stay in staging for a later refresh.
                        wallpaperEntityDao.insertOrReplaceInTx(wallpaperEntities)
                        wallpaperNewEntityDao.deleteInTx(wallpaperNewEntities)
                        // Listeners receive how many rows were moved, from 1 to 3.
                        onWallpaperNewCount(wallpaperNewEntities.size)
                        MLog.logDebugWithTag(tag, "freshWallpaperReadData 检测刷新壁纸表更新,插入壁纸表:" + wallpaperNewEntities.size + "条")
                    } else {
                        MLog.logDebugWithTag(tag, "freshWallpaperReadData 检测刷新壁纸表更新,没有数据")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MLog.logErrorWithTag(tag, e.message)
                }
                return 0
            }
        })
    }

    /**
     * Only delegates to the base class; the module keeps no extra setup.
     */
    override fun init(service: CoreService?, context: Context?) {
        super.init(service, context)
    }

    /**
     * Counts main-table rows still marked isRead = 1 by refreshWallpaperData; returns 0 on any
     * error.
     */
    fun countNewWallpapers(): Long {
        return try {
            wallpaperEntityDao.queryBuilder()
                    .where(WallpaperEntityDao.Properties.isRead.eq(1))
                    .count()

        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
            0L
        }
    }

    /**
     * Expects comma-separated numeric _id values, e.g. "3, 7,,9" becomes [3, 7, 9] and the SQL
     * ends "in(3,7,9)". One non-numeric part makes toLong throw, the exception is caught, and no
     * row is updated.
     */
    fun clearIsRead(_ids: String) {
        try {
            val idList = _ids.split(",")
                    .map { it.trim() }
                    .filter { it.isNotEmpty() }
                    .map { it.toLong() }
            // An empty or all-blank string would produce "in()", so it returns here instead.
            if (idList.isEmpty()) {
                return
            }
            val sql = "update " + WallpaperEntityDao.TABLENAME + " set " + WallpaperEntityDao.Properties.isRead.columnName + " = 0" + " where " + WallpaperEntityDao.Properties._id.columnName + " in(" + idList.joinToString(",") + ")"
            wallpaperEntityDao.executeSql(sql)
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
        }
    }

    /**
     * Pages newest first by _id. id <= 0 gives the first page; otherwise only rows below id, e.g.
     * id = 50 and count = 20 returns up to 20 rows from _id 49 downward.
     */
    fun queryWallpaperEntities(id: Long, count: Int): List<WallpaperEntity> {
        return try {
            val qb = wallpaperEntityDao.queryBuilder()
            if (id > 0) {
                qb.where(WallpaperEntityDao.Properties._id.lt(id))
            }
            qb.orderDesc(WallpaperEntityDao.Properties._id)
                    .limit(count)
                    .list()
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
            mutableListOf()
        }
    }

    /**
     * Skips empty input, a save already in progress, and a string equal to the last one stored in
     * config.
     */
    fun saveWallpaperJson(pJsonUrls: String?) {
        if (savingJson || TextUtils.isEmpty(pJsonUrls)) {
            return
        }

        val dontDownloadJson = CoreService.getInstance().settingModule.config.wallpaperJsonUrls
        if (!TextUtils.isEmpty(dontDownloadJson) && TextUtils.equals(pJsonUrls, dontDownloadJson)) {
            return
        }

        savingJson = true
        MLog.logDebugWithTag(tag, "saveWallpaperJson 保存壁纸url中的json到json表中")

        runTask(object : AsyncResultCallable<String, Int>(pJsonUrls) {

            public override fun runBackground(param: String): Int {
                // The string is stored in config at the start of the background work, before the
                // rows are written, so the same string is skipped on later calls even if this pass
                // throws.
                CoreService.getInstance().settingModule.config.wallpaperJsonUrls = param
                try {
                    // Checked once so the per-URL lookup in hasJsonUrl runs only when the table
                    // already has rows.
                    val hasWallpaperJsonEntities = hasWallpaperJsonEntities()
                    val wallpaperJsonEntities = mutableListOf<WallpaperJsonEntity>()
                    // "a.json;b.json" yields two new rows with isSaveDb = 0, minus any URL already
                    // present in the table.
                    val json = param.split(";")

                    for (jsonUrl in json) {
                        if (hasWallpaperJsonEntities && hasJsonUrl(jsonUrl)) {
                            continue
                        }

                        wallpaperJsonEntities.add(WallpaperJsonEntity().apply {
                            addTime = TimeUtil.currentTimeSeconds()
                            url = jsonUrl
                            isSaveDb = 0
                        })
                    }

                    wallpaperJsonEntityDao.insertOrReplaceInTx(wallpaperJsonEntities)
                    MLog.logDebugWithTag(tag, "saveWallpaperJson 壁纸json数据保存成功")

                    // Stamps the refresh time, so refreshWallpaperData waits a full day after a
                    // new URL list is saved.
                    KeyValMng.putLong("key_long_wallpaper_new_data_time", TimeUtil.currentTimeSeconds())
                    // false bypasses the pending-download flag so the new URLs start downloading
                    // now.
                    checkDownloadWallpaperJson(false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    MLog.logErrorWithTag(tag, e.message)
                } finally {
                    savingJson = false
                }
                return 0
            }
        })
    }

    /**
     * Handles one unsaved JSON row per call and chains to the next by calling itself when that
     * file is done. Nothing runs if a chain is active, the user is logged out or the JSON table is
     * empty.
     */
    fun checkDownloadWallpaperJson(checkFlag: Boolean) {
        if (checkingJson || !service.accountModule.isLoggedIn()) {
            return
        }

        // With checkFlag true, work continues only if an earlier run stopped and left the pending
        // flag set.
        if (checkFlag && !KeyValMng.getBoolean("key_is_wallpaper_service_download_json", false)) {
            return
        }

        if (!hasWallpaperJsonEntities()) {
            return
        }

        checkingJson = true
        // A null result means every row has isSaveDb = 1, so the pending flag is cleared and the
        // chain ends.
        val firstUnsavedJsonEntity = getFirstUnsavedJsonEntity()
        if (firstUnsavedJsonEntity == null) {
            MLog.logDebugWithTag(tag, "checkWallpaperSaveByJson json文件已全部下载完成了")
            KeyValMng.putBoolean("key_is_wallpaper_service_download_json", false)
            checkingJson = false
            return
        }

        val jsonUrl = firstUnsavedJsonEntity.url
        // The local name is the last path segment, e.g. ".../list/p1.json" gives p1.json in the
        // themes directory, so a file already saved under that name is parsed instead of
        // downloaded.
        val jsonFileName = jsonUrl.split("/").last() // json文件名称
        val localJsonFile = File(FileUtil.getThemesDir(context), jsonFileName) // json文件路径
        if (localJsonFile.exists()) {
            MLog.logDebugWithTag(tag, "checkWallpaperSaveByJson 本地已有json文件,直接解析数据并保存 url:$jsonUrl")
            runTask(object : AsyncResultCallable<File, Int>(localJsonFile) {
                public override fun runBackground(param: File): Int {
                    parseWallpaperJsonFile(jsonUrl, param)
                    checkingJson = false
                    retryCount = 0
                    checkDownloadWallpaperJson(checkFlag)
                    return 0
                }
            })
        } else {
            // When offline, the pending flag is set so refreshAll can resume later. If the main
            // table is empty, listeners get a failure rather than waiting for data.
            if (!DeviceUtil.isNetworkConnected(context)) {
                retryCount = 0
                checkingJson = false
                KeyValMng.putBoolean("key_is_wallpaper_service_download_json", true)
                if (!hasWallpaperEntities()) {
                    onWallpaperEntityList(false, null)
                }
                return
            }

            MLog.logDebugWithTag(tag, "checkWallpaperSaveByJson download start url:$jsonUrl,保存位置：" + localJsonFile.path)
            val themesDir = FileUtil.getThemesDir(context)
            // Saves the file into the same themes directory and file name that the exists() check
            // above looks at.
            OKDownloadUtils.createTask(
                    jsonUrl,
                    themesDir,
                    jsonFileName,
                    object : DownloadSimpleListener() {

                        override fun taskEnd(
                            task: DownloadTask,
                            cause: EndCause,
                            realCause: Exception?,
                            taskSpeed: SpeedCalculator
                        ) {
                            // Parsing runs in a background task, and the chain then moves on to
                            // the next unsaved URL.
                            if (cause == EndCause.COMPLETED) {
                                MLog.logDebugWithTag(tag, "checkWallpaperSaveByJson download success url:$jsonUrl")
                                runTask(object : AsyncResultCallable<String?, Int>(jsonUrl) {
                                    public override fun runBackground(param: String?): Int {
                                        val file = task.file
                                        // task.file is the downloaded file in the themes
                                        // directory.
                                        parseWallpaperJsonFile(param!!, file!!)
                                        retryCount = 0
                                        checkingJson = false
                                        checkDownloadWallpaperJson(checkFlag)
                                        return 0
                                    }
                                })
                            } else if (cause == EndCause.ERROR) {
                                MLog.logErrorWithTag(tag, "checkWallpaperSaveByJson download error url:$jsonUrl")
                                // The first error retries the same URL at once. The second gives
                                // up: it sets the pending flag, reports failure to listeners if
                                // the main table is empty, and sends an error report with
                                // connectivity, network type, locale country and the URL.
                                if (retryCount < 1) {
                                    retryCount++
                                    checkingJson = false
                                    checkDownloadWallpaperJson(checkFlag)
                                } else {
                                    retryCount = 0
                                    checkingJson = false
                                    KeyValMng.putBoolean("key_is_wallpaper_service_download_json", true)
                                    if (!hasWallpaperEntities()) {
                                        onWallpaperEntityList(false, null)
                                    }
                                    val bNetwork: Boolean = DeviceUtil.isNetworkConnected(context)
                                    val tyNet: String = getNetworkType(context)
                                    val bCountry: String = DeviceUtil.getCurrentLocale().getCountry()
                                    PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_10004, "download json file error,net:$bNetwork,netType:$tyNet,localCountry:$bCountry,url:$jsonUrl")
                                }
                            } else {
                                // Any other end cause stops the chain with the pending flag set
                                // and without notifying listeners.
                                retryCount = 0
                                checkingJson = false
                                KeyValMng.putBoolean("key_is_wallpaper_service_download_json", true)
                            }
                        }
                    }
            )
        }
    }

    /**
     * The target table is chosen once per file from the init flag. Example: the main table holds
     * 40 rows and the file yields 25, so 65 >= 60 sets the flag and later files go to staging. If
     * the file yields 15 instead, 55 leaves the flag unset and the next file also fills the main
     * table.
     */
    private fun parseWallpaperJsonFile(pJsonUrl: String, pJsonFile: File) {
        val isWallpaperDataInit = !KeyValMng.getBoolean("key_is_wallpaper_init_data_save", false) // 是否显示首页数据

        val countWallpaper = getWallpaperEntityCount()
        // The outer finally marks the URL saved whether parsing worked or not, so a broken file is
        // not parsed again and the chain moves on.
        try {
            try {
                val datas: MutableList<WallpaperEntity> = mutableListOf()
                val newWallpaperEntities: MutableList<WallpaperNewEntity> = mutableListOf()

                val absolutePath = pJsonFile.absolutePath
                val json = readFileText(absolutePath)
                val wallpaperData = Gson().fromJson(json, WallpaperData::class.java)
                // A null result or a missing data or list leaves both lists empty. In init mode
                // with an empty table, listeners then get success with an empty list.
                if (wallpaperData?.data?.list != null) {
                    for (item in wallpaperData.data.list) {
                        var videoUrl: String? = null
                        var videoDur: Long = 0
                        // Uses the first version with a non-empty URL; if none has one, videoUrl
                        // stays null and the duration 0.
                        for (version in item.content.video.videoVersions) {
                            if (!TextUtils.isEmpty(version.url)) {
                                videoUrl = version.url
                                videoDur = version.duration.toLong()
                                break
                            }
                        }

                        var thumbnail: String? = null
                        var webpUrl: String? = null
                        var maxSizeImage: Image? = null
                        // Keeps the tallest image; the strict < keeps the earlier one on ties,
                        // e.g. heights 720, 1080, 1080 pick the second image.
                        for (image in item.content.images) {
                            if (maxSizeImage == null) {
                                maxSizeImage = image
                                thumbnail = image.url
                                webpUrl = image.webpUrl
                            } else {
                                if (maxSizeImage.height < image.height) {
                                    maxSizeImage = image
                                    thumbnail = image.url
                                    webpUrl = image.webpUrl
                                }
                            }
                        }

                        MLog.logDebugWithTag(tag, "解析json文件,并入库 title:" + item.content.title + ",入库的表名：" + if (isWallpaperDataInit) WallpaperEntityDao.TABLENAME else WallpaperNewEntityDao.TABLENAME)
                        if (isWallpaperDataInit) {
                            val wallpaperEntity = WallpaperEntity().apply {
                                id = item.content.id.toString()
                                this.videoUrl = videoUrl
                                duration = videoDur
                                this.thumbnail = thumbnail
                                this.webpUrl = webpUrl
                                title = item.content.title
                                enterCount = item.content.enterCount.toLong()
                                likeCount = item.content.likeCount.toLong()
                                commentCount = item.content.commentCount.toLong()
                            }
                            datas.add(wallpaperEntity)
                        } else {
                            val wallpaperNewEntity = WallpaperNewEntity().apply {
                                id = item.content.id.toString()
                                this.videoUrl = videoUrl
                                duration = videoDur
                                this.thumbnail = thumbnail
                                this.webpUrl = webpUrl
                                title = item.content.title
                                enterCount = item.content.enterCount.toLong()
                                likeCount = item.content.likeCount.toLong()
                                commentCount = item.content.commentCount.toLong()
                            }
                            newWallpaperEntities.add(wallpaperNewEntity)
                        }
                    }
                }

                if (isWallpaperDataInit) {
                    wallpaperEntityDao.insertOrReplaceInTx(datas)
                    if (datas.size + countWallpaper >= INIT_DATA_THRESHOLD) {
                        KeyValMng.putBoolean("key_is_wallpaper_init_data_save", true)
                    }

                    // Only when the main table was empty before this file do listeners get the
                    // parsed list directly; otherwise they read it through queryWallpaperEntities.
                    if (countWallpaper == 0L) {
                        onWallpaperEntityList(true, datas)
                    }
                } else {
                    wallpaperNewEntityDao.insertOrReplaceInTx(newWallpaperEntities)
                }
                MLog.logDebugWithTag(tag, "解析json文件,并入库成功 url:$pJsonUrl,入库的表名：" + if (isWallpaperDataInit) WallpaperEntityDao.TABLENAME else WallpaperNewEntityDao.TABLENAME)
            } catch (e: Exception) {
                e.printStackTrace()
                MLog.logErrorWithTag(tag, "解析json文件,并入库,失败:" + e.message)
                // In init mode with an empty main table, a parse or insert error is reported to
                // listeners as failure.
                if (isWallpaperDataInit) {
                    if (countWallpaper == 0L) {
                        onWallpaperEntityList(false, null)
                    }
                }
            }
        } finally {
            markJsonSaved(pJsonUrl)
        }
    }

    private fun onWallpaperNewCount(newCount: Int) {
        // dispatch runs notifyListener for registered listeners, and null listeners are skipped.
        dispatch(object : ListenerCallable<WallpaperSimpleListener?>() {

            override fun notifyListener(listener: WallpaperSimpleListener?) {
                listener?.onWallpaperNewCount(newCount)
            }
        })
    }

    private fun onWallpaperEntityList(isSuccess: Boolean, dataList: List<WallpaperEntity>?) {
        MLog.logDebugWithTag(tag, "onWallpaperEntityList isSuccess:$isSuccess")
        dispatch(object : ListenerCallable<WallpaperSimpleListener?>() {

            override fun notifyListener(listener: WallpaperSimpleListener?) {
                listener?.onGetWallpapers(isSuccess, dataList)
            }
        })
    }

    /**
     * Resolved through CoreService's system DAO session on every access rather than cached.
     */
    private val wallpaperEntityDao: WallpaperEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.wallpaperEntityDao

    private fun hasWallpaperEntities(): Boolean {
        return getWallpaperEntityCount() > 0
    }

    /**
     * Returns 0 on error, so hasWallpaperEntities treats a failed query as an empty table and
     * callers may report failure to listeners.
     */
    private fun getWallpaperEntityCount(): Long {
        return try {
            wallpaperEntityDao.queryBuilder().count()

        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
            0
        }
    }

    /**
     * Takes one row with isSaveDb = 0 and no ordering, so the processing order is whatever the
     * query returns.
     */
    private fun getFirstUnsavedJsonEntity(): WallpaperJsonEntity? {
        try {
            val wallpaperJsonEntities = wallpaperJsonEntityDao.queryBuilder()
                    .where(WallpaperJsonEntityDao.Properties.isSaveDb.eq(0))
                    .limit(1)
                    .list()

            if (wallpaperJsonEntities != null && wallpaperJsonEntities.isNotEmpty()) {
                return wallpaperJsonEntities[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
        }
        return null
    }

    private val wallpaperJsonEntityDao: WallpaperJsonEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.wallpaperJsonEntityDao

    /**
     * Returns false on error, which makes checkDownloadWallpaperJson stop early and
     * saveWallpaperJson skip the duplicate check.
     */
    private fun hasWallpaperJsonEntities(): Boolean {
        var hasWallpaperJsonEntities = false
        try {
            if (wallpaperJsonEntityDao.queryBuilder().count() > 0) {
                hasWallpaperJsonEntities = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
        }
        return hasWallpaperJsonEntities
    }

    /**
     * Returns 0 on error, which makes refreshWallpaperData return without moving rows.
     */
    private val wallpaperNewEntityCount: Long
        get() = try {
            wallpaperNewEntityDao.queryBuilder().count()

        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
            0
        }

    private val wallpaperNewEntityDao: WallpaperNewEntityDao
        get() = CoreService.getInstance().dbModule.daoSessionSys.wallpaperNewEntityDao

    /**
     * Produces the label used only in the download error report; unrecognised types become
     * "other".
     */
    private fun getNetworkType(context: Context): String {
        return when (DeviceUtil.getNetworkType(context)) {
            DeviceUtil.NETWORK_WAP -> "Wap"
            DeviceUtil.NETWORK_2G -> "2G"
            DeviceUtil.NETWORK_3G -> "4G"
            DeviceUtil.NETWORK_WIFI -> "WIFI"
            else -> "other"
        }
    }

    /**
     * True if any JSON row already has this URL; false on error, so the URL is then inserted
     * again.
     */
    private fun hasJsonUrl(jsonUrl: String?): Boolean {
        var isJsonExists = false
        try {
            if (wallpaperJsonEntityDao.queryBuilder()
                            .where(WallpaperJsonEntityDao.Properties.url.eq(jsonUrl))
                            .count() > 0) {
                isJsonExists = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
        }

        return isJsonExists
    }

    /**
     * A directory gives ""; otherwise the lines are joined without separators, e.g. "{\n\"a\":1}"
     * becomes "{\"a\":1}", which leaves JSON valid. On an I/O error, whatever was read so far is
     * returned.
     */
    private fun readFileText(path: String): String {
        var jsonText = ""
        val f = File(path)
        if (f.isDirectory) {
            return jsonText
        }

        try {
            val inputStream = FileInputStream(f)
            val br = BufferedReader(
                    InputStreamReader(
                            FileInputStream(f),
                            "UTF-8"
                    )
            )
            var lineText: String?
            while (br.readLine().also { lineText = it } != null) {
                jsonText += lineText
            }
            br.close()
            inputStream.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return jsonText
    }

    /**
     * Sets isSaveDb = 1 on every row with this URL; a quote doubles, e.g. a'b becomes 'a''b'. The
     * Boolean result is not used by parseWallpaperJsonFile.
     */
    private fun markJsonSaved(jsonUrl: String): Boolean {
        try {
            // 转义单引号，避免url中的引号破坏sql语句
            val sql = "update " + WallpaperJsonEntityDao.TABLENAME + " set " + WallpaperJsonEntityDao.Properties.isSaveDb.columnName + " = 1" + " where " + WallpaperJsonEntityDao.Properties.url.columnName + " = '" + jsonUrl.replace("'", "''") + "' "
            wallpaperJsonEntityDao.executeSql(sql)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logErrorWithTag(tag, e.message)
            return false
        }
    }
}

/*
 * Finds reclaimable storage and memory on the device and deletes or kills what the caller picks.
 * Each scan builds a result object and posts TrashSizeCommand events on EventBus as sizes are
 * found. The scans cover APK archives from MediaStore and a walk of the Android data path,
 * ad-trash entries from the app database, per-app cache folders, system caches through
 * StorageStatsManager or reflective getPackageSizeInfo, and folders left by removed packages.
 * State shared on the singleton includes scanCancelled, which the tree walks check between
 * entries, a cached memory percentage, and two package lists. markCachePackagesCleaned merges
 * those lists and stores a per-day date in KeyValMng. Whitelist maps from appDbModule lose each
 * entry on its first match, so a whitelisted path is skipped once per map instance.
 */
package com.syvitia.android.iggim.clean.utils

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.IPackageStatsObserver
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageStats
import android.database.Cursor
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import androidx.collection.ArrayMap

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.AppsProvider
import com.syvitia.android.iggim.clean.bean.AdTotalTrash
import com.syvitia.android.iggim.clean.bean.AdTrash
import com.syvitia.android.iggim.clean.bean.AppCache
import com.syvitia.android.iggim.clean.bean.AppInfo
import com.syvitia.android.iggim.clean.bean.DCIMThumbnails
import com.syvitia.android.iggim.clean.bean.SystemCache
import com.syvitia.android.iggim.clean.bean.TrashFile
import com.syvitia.android.iggim.clean.bean.UninstallResidual
import com.syvitia.android.iggim.clean.bean.UselessApk
import com.syvitia.android.iggim.clean.receiver.AppInstallReceiver
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.DeviceUtils
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.PermissionsHelper
import com.syvitia.android.iggim.utils.NotificationRemoteUtils
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.constant.TrashConstants
import com.syvitia.im.core.eventbus.ScanningCommand
import com.syvitia.im.core.eventbus.TrashSizeCommand
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.AppCachePathHelper
import com.syvitia.im.core.module.clean.bean.ApkInfo
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.MLogHelper

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale
import java.util.UUID

import org.greenrobot.eventbus.EventBus

object CleanUtils {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    const val sizeLimit = 10 * 1024 * 1024L
    /**
     * Scales measured directory sizes in scanAdTrash and getAppExternalCache, truncated by toLong:
     * a folder measured at 1,000,000 bytes is reported as 1,200,000.
     */
    const val sizeFactor = 1.2f

    /**
     * 1 shl 0 = 1; getAppExternalCache gives this type to per-app cache entries, while the
     * system-cache entry built by the scan functions gets type 0.
     */
    const val defaultFlag = 1 shl 0
    /** 是否被取消了  */
    var scanCancelled = false
        /**
         * Only resumeScan and cancelScan change the flag; scanDirectoryTree and
         * scanUninstallResidual read it between entries, so a cancel takes effect at the next
         * entry, not inside a size measurement already running.
         */
        private set

    /**
     * Number of getPackageSizeInfo answers (or failed requests) in the current scanSystemCache
     * run; reset to 0 at its start and compared with the package count to end the wait.
     */
    var statsCompletedCount = 0

    val TAG = "CleanUtils"

    /**
     * Columns asked of MediaStore; collectUselessApks reads each one with getColumnIndexOrThrow,
     * so dropping a column makes every row throw and be skipped by that row's catch.
     */
    private val mediaColumns = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.SIZE,
        MediaStore.Files.FileColumns.TITLE
    )
    /**
     * The same array instance as mediaColumns; getMediaProjection and getMediaColumns both return
     * it, so a caller that edits the returned array changes the projection of later APK queries.
     */
    private val mediaProjection = mediaColumns
    /**
     * Suffix list checked case-sensitively by matchesAnySuffix on every MediaStore row.
     */
    val apkSuffixes = arrayOf(".apk")

    /**
     * Negative means not yet measured; getMemoryUsage computes the value on first use and then
     * returns the cached value unless forced.
     */
    private var memoryUsagePercent = -1f

    /**
     * Packages whose system cache was marked cleaned on the stored date; scanAppSystemCache leaves
     * them out and empties this list once the stored date is not today.
     */
    var cleanedCachePackages: ArrayList<String> = ArrayList()
    /**
     * Packages queried in the latest scanAppSystemCache run; markCachePackagesCleaned appends them
     * to cleanedCachePackages, so a later scan on the same day moves on to other packages.
     */
    var scannedCachePackages: ArrayList<String> = ArrayList()

    // 系统缓存扫描时等待回调完成用的锁
    val lock = Object()

    // 用于主线程刷新的 Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 统一刷新通知栏（线程安全）
    private fun postNotificationUpdate() {
        // Posting to the main looper runs the notification update on the main thread whichever
        // thread measured the memory.
        mainHandler.post {
            refreshNotification()
        }
    }

    fun refreshNotification() {
        // Reads the cached percentage without forcing; a forced read would post another refresh
        // from getMemoryUsage and come back here again.
        NotificationRemoteUtils.refreshMemoryPercent(getMemoryUsagePercentRounded(false))
    }

    /**
     * Sums the lengths of all regular files below path depth-first; directories add nothing for
     * themselves. A missing path gives 0, and when listFiles returns null (a regular file or an
     * unreadable directory) the path's own length is returned, so for a file path the result is
     * its size. Example: dir with a.txt (100) and sub/b.txt (50) gives 150.
     */
    fun getDirectorySize(path: String): Long {
        var size: Long = 0
        val file = File(path)
        if (file.exists()) {
            val files = file.listFiles()
            if (files == null) return file.length()
            for (f in files) {
                size += if (f.isDirectory) {
                    getDirectorySize(f.path)
                } else {
                    getFileLength(f)
                }
            }
        }
        return size
    }

    /**
     * For a directory this is File.length of the directory entry itself, not of its contents; use
     * getDirectorySize for contents. Missing path gives 0.
     */
    fun getFileSize(path: String): Long {
        val file = File(path)
        return if (file.exists()) file.length() else 0
    }

    /**
     * getMemoryUsage(true) already posts a notification refresh, so this call posts a second one
     * for the same fresh value.
     */
    fun refreshMemoryUsage() {
        getMemoryUsage(true)
        postNotificationUpdate()
    }

    fun updatePushCleanTime() {
        // The timestamp is stored only when the days setting read from KeyValMng is positive; with
        // 0 or unset, nothing is written.
        if (KeyValMng.getInt("key_int_push_ps_days", 0) > 0) {
            KeyValMng.putLong("key_long_do_something_last_time_for_clean_push", System.currentTimeMillis())
        }
    }

    /**
     * 恢复扫描
     *
     */
    fun resumeScan() {
        // Must run before a new scan after cancelScan, because the true flag stays set and
        // scanDirectoryTree and scanUninstallResidual would stop at their first entry.
        scanCancelled = false
    }

    /**
     * 暂停扫描
     */
    fun cancelScan() {
        // Stops the walks at their next flag check; results gathered so far are still returned.
        scanCancelled = true
    }

    /**
     * On an io thread: fetch running processes, measure free RAM, kill them, measure again, and
     * deliver the gain to recordLastCleanRamTime on the main thread; any error only goes to
     * logThrowable. The Disposable returned by subscribe is not kept, so nothing cancels the chain
     * once started.
     */
    fun cleanMemory(context: Context) {
        Observable.create<List<RunningAppProcessInfo>> { emitter ->
            emitRunningProcesses(context, emitter)
        }.map { runningAppProcesses ->
            val freeRamBefore = DeviceUtils.getFreeRAM(context)
            MLog.logDebug(
                ("RunningAppProcessInfo size " + runningAppProcesses.size + "clean 前  getFreeRAM : " + freeRamBefore).trimIndent()
            )
            killBackgroundProcesses(context, runningAppProcesses)
            MLog.logDebug("clean 后 getFreeRAM : " + DeviceUtils.getFreeRAM(context))
            // Gain is after minus before, in whatever unit DeviceUtils.getFreeRAM reports: 1200
            // before and 1350 after gives 150; it goes negative if free RAM fell meanwhile.
            DeviceUtils.getFreeRAM(context) - freeRamBefore
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ ram: Double ->
                recordLastCleanRamTime(
                    ram
                )
            }) { throwable: Throwable -> logThrowable(throwable) }
    }

    /**
     * Emits one list, so the map stage above runs once per cleanMemory call.
     */
    private fun emitRunningProcesses(
        context: Context,
        emitter: ObservableEmitter<List<RunningAppProcessInfo>>
    ) {
        val runningProcesses = AppsProvider.getRunningAppProcesses(context)
        emitter.onNext(runningProcesses)
    }

    /**
     * Each process name is passed to ActivityManager.killBackgroundProcesses one at a time; an
     * exception for one entry is swallowed so the rest are still tried.
     */
    fun killBackgroundProcesses(
        context: Context,
        runningProcessesList: List<RunningAppProcessInfo>
    ) {
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        for (appProcessInfo in runningProcessesList) {
            try {
                MLog.logDebugWithTag(TAG, "cleanupMemory " + appProcessInfo.processName)
                mActivityManager.killBackgroundProcesses(appProcessInfo.processName)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The stored time is wall-clock milliseconds; the RAM gain is only logged, not stored.
     */
    private fun recordLastCleanRamTime(ram: Double) {
        KeyValMng.putLong("key_long_last_clean_ram_time", System.currentTimeMillis())
        MLog.logDebug("clean 了 getFreeRAM : $ram")
    }

    /**
     * Logs only the message text, without the stack trace.
     */
    private fun logThrowable(throwable: Throwable) {
        MLog.logDebug(throwable.message)
    }

    /**
     * 获取已安装app包信息
     */
    fun getInstalledPackages(context: Context?): List<PackageInfo> {
        // A null context falls back to the CoreService context; on an exception the list holds
        // whatever was copied before it, often nothing.
        val ctx: Context = context ?: CoreService.getInstance().context
        val packages = arrayListOf<PackageInfo>()
        try {
            ctx.packageManager.getInstalledPackages(0).forEach { packages.add(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return packages
    }

    /**
     * Shares the object monitor with scanAdTrash, so an APK scan and an ad-trash scan never run at
     * the same time.
     */
    @Synchronized
    fun getUselessApk(instantly: Boolean): UselessApk? {
        val context = CoreService.getInstance().context

        return scanApkFiles(context, instantly)
    }

    /**
     * 扫描apk,全盘
     */
    private fun scanApkFiles(context: Context, instantly: Boolean): UselessApk {
        //全局扫描
        val uri = MediaStore.Files.getContentUri("external")
        // Queries the whole external Files table for rows whose DATA matches '%.apk', newest first
        // by DATE_ADDED; rows are filtered again by suffix in collectUselessApks.
        val cursor = context.contentResolver.query(
            uri,
            mediaProjection,
            "(${MediaStore.MediaColumns.DATA} LIKE '%.apk')",
            null,
            "${MediaStore.MediaColumns.DATE_ADDED} DESC"
        )

        val uselessApk: UselessApk?
        val scanstart: Long
        Log.d("C&C", "全局扫描apk start")
        // Both branches walk ANDROID_DATA_PATH after the MediaStore phase; the whitelist map left
        // on uselessApk by collectUselessApks is reused there, so a path matched in the first
        // phase is no longer in it.
        if (cursor != null) {
            uselessApk = collectUselessApks(cursor, instantly)
            cursor.close()
            // The start time is taken after the cursor phase, so the logged duration covers only
            // the directory walk.
            scanstart = System.currentTimeMillis()
            scanApkDirectory(uselessApk, TrashConstants.ANDROID_DATA_PATH, instantly)
        } else {
            uselessApk = UselessApk()
            scanstart = System.currentTimeMillis()
            scanApkDirectory(uselessApk, TrashConstants.ANDROID_DATA_PATH, instantly)
        }
        // The whitelist map is dropped from the returned object once both phases are done.
        uselessApk.whiteListMap = null

        Log.d("C&C", "全局扫描apk end ${System.currentTimeMillis() - scanstart}")
        return uselessApk
    }


    /**
     * Walks every cursor row, keeps .apk paths, skips and removes whitelisted paths, parses each
     * archive with getApkInfoFromPath and adds it unless an equal entry is already in the list.
     * Any exception inside a row is printed and only that row is skipped.
     */
    private fun collectUselessApks(cursor: Cursor, instantly: Boolean): UselessApk {
        val uselessApk = UselessApk()
        MLog.logDebugWithTag("FileScanner", "getUselessApkFromCursor  start")
        //获取apk文件白名单
        val getAppList = CoreService.getInstance().appDbModule.apkWhiteListByPath
        // The same map is stored on uselessApk so scanApkDirectory continues with the entries this
        // phase has not yet consumed.
        uselessApk.whiteListMap = getAppList

        while (cursor.moveToNext()) {
            try {
                @Suppress("UNUSED_VARIABLE") val file_id = cursor.getInt(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns._ID
                    )
                )

                val file_path = cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.MediaColumns.DATA
                    )
                )

                val fileName = cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        MediaStore.Files.FileColumns.TITLE
                    )
                )

                // MediaStore.Video.Media.MIME_TYPE is the shared mime_type column of MediaColumns,
                // so it resolves in this Files query.
                val mimeType =
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))

                // SIZE is read as a string and parsed; a null or non-numeric value throws and the
                // row is skipped by the catch below.
                val size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)).toLong()

                if (file_path != null && matchesAnySuffix(apkSuffixes, file_path)) {
                    MLog.logDebugWithTag("FileScanner", " APK size: $size")
                    //apk文件的白名单 去除
                    if (getAppList.size > 0 ) {
                        if (getAppList.containsKey(file_path)) {
                            getAppList.remove(file_path)
                            MLog.logDebugWithTag("FileScanner", "排除白名单文件 APK path: $file_path")
                            continue
                        }
                    }

                    val info = getApkInfoFromPath(file_path, fileName, size)
                    if (info != null) {
                        // With instantly set, each parsed APK's MediaStore size is posted at once
                        // so listeners can add it to a running total.
                        if (instantly) {
                            EventBus.getDefault().post(
                                TrashSizeCommand(size, instantly)
                            )
                        }
                        MLog.logDebugWithTag("FileScanner", " APK mimeType: $mimeType")
                        // A null or empty type is stored as an empty string, so info.mimeType is
                        // never null after this step.
                        if (mimeType != null && !TextUtils.isEmpty(mimeType)) {
                            info.mimeType = mimeType
                        } else {
                            info.mimeType = ""
                        }

                        // Pauses the calling thread 1 ms per parsed APK; an interrupt is printed
                        // and the row continues.
                        try {
                            Thread.sleep(1)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        // Relies on ApkInfo's equality to avoid adding the same archive twice from
                        // this cursor.
                        if (!uselessApk.apkList.contains(info)) {
                            uselessApk.addApk(info)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return uselessApk
    }


    /**
     * Recursive walk under rootPath: names starting with "." are skipped, directories are entered
     * only when they list at least one entry, and each .apk file goes through the whitelist and
     * getApkInfo. Each level has its own try, so an exception ends the remaining entries of that
     * level only; the levels above continue.
     */
    private fun scanApkDirectory(
        uselessApk: UselessApk,
        rootPath: String,
        instantly: Boolean
    ) {
        try {
            val rootDir = File(rootPath)
            // A missing root ends this level quietly, with nothing added.
            if (!rootDir.exists()) return
            val files = rootDir.listFiles()
            if (files != null) {
                for (file in files) {
                    val strFileName = file.absolutePath
                    if (CleanUnitUtil.startsWith(file.name, ".")) {
                        continue
                    }
                    if (file.isDirectory) {
                        // A second listFiles call; null (unreadable) counts as 0 entries and the
                        // directory is not entered.
                        if ((file.listFiles()?.size ?: 0) > 0) {
                            scanApkDirectory(uselessApk, strFileName, instantly)
                        }
                    } else {
                        if (strFileName.endsWith(".apk")) {
                            //apk文件的白名单 去除
                            if (uselessApk.whiteListMap == null) {
                                // Loaded here when no cursor phase ran, so the whitelist is still
                                // applied when MediaStore gave no cursor.
                                uselessApk.whiteListMap = CoreService.getInstance().appDbModule.apkWhiteListByPath
                            }

                            val whiteListMap = uselessApk.whiteListMap!!
                            if (whiteListMap.size > 0 ) {
                                if (whiteListMap.containsKey(strFileName)) {
                                    whiteListMap.remove(strFileName)
                                    MLog.logDebugWithTag("FileScanner", "排除白名单文件 APK path: $strFileName")
                                    continue
                                }
                            }

                            val pkgManager = CoreService.getInstance().context.packageManager
                            // The size event below uses File.length from getApkInfo, not a
                            // MediaStore value.
                            val apkInfo = getApkInfo(pkgManager, file)
                            if (apkInfo != null) {
                                uselessApk.addApk(apkInfo)
                                if (instantly) {
                                    EventBus.getDefault().post(
                                        TrashSizeCommand(
                                            apkInfo.size,
                                            instantly
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MLog.logDebug("scanApk err :" + e.message)
        }
    }


    /**
     * Parses the archive with getPackageArchiveInfo and returns null when that yields no package
     * or no applicationInfo. Fields are filled as assigned below: versionName gets the package
     * name, appId the version name, packageName the file name and cacheSize the file's
     * last-modified time; readers of ApkInfo must use this same mapping.
     */
    fun getApkInfo(pm: PackageManager, file: File): ApkInfo? {
        val apkInfo = ApkInfo()
        val filePath = file.absolutePath
        val pkgInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA)
        if (null == pkgInfo || null == pkgInfo.applicationInfo) {
            return null
        }
        // AppInstallReceiver.isInstalled's answer becomes isChecked further down.
        val isInstalled = AppInstallReceiver.isInstalled(pkgInfo.packageName)
        val appInfo = pkgInfo.applicationInfo!!
        // loadLabel and loadIcon read resources through these source paths, so both must point at
        // the archive before the label and icon are loaded.
        appInfo.sourceDir = filePath
        appInfo.publicSourceDir = filePath
        val label = appInfo.loadLabel(pm).toString()
        apkInfo.versionName = pkgInfo.packageName
        apkInfo.label = label
        apkInfo.appId = pkgInfo.versionName

        // Any Throwable while loading the icon is printed and the icon is left unset; the entry is
        // still returned.
        try {
            apkInfo.icon = appInfo.loadIcon(pm)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        apkInfo.isChecked = isInstalled
        apkInfo.packageName = file.name
        apkInfo.path = filePath
        apkInfo.size = file.length()
        apkInfo.cacheSize = file.lastModified()
        return apkInfo
    }

    /**
     * 路径是否以指定后缀之一结尾
     *
     * @param types 后缀列表
     * @param path 文件路径
     * @return boolean
     */
    fun matchesAnySuffix(types: Array<String>, path: String): Boolean {
        // True when any suffix ends the path; an empty suffix array always gives false.
        return types.any { path.endsWith(it) }
    }

    /**
     * Same parsing and field mapping as getApkInfo, but packageName and size come from the
     * MediaStore title and SIZE passed in, cacheSize is not set, and version codes for both the
     * archive and the installed package are recorded so callers can compare them.
     */
    fun getApkInfoFromPath(file_path: String, fileName: String, size: Long): ApkInfo? {

        val pm = CoreService.getInstance().context.packageManager
        val apkInfo = ApkInfo()

        val pkgInfo = pm.getPackageArchiveInfo(file_path, PackageManager.GET_META_DATA)
        if (null == pkgInfo || null == pkgInfo.applicationInfo) {
            return null
        }
        val isInstalled = AppInstallReceiver.isInstalled(pkgInfo.packageName)
        val appInfo = pkgInfo.applicationInfo!!
        appInfo.sourceDir = file_path
        appInfo.publicSourceDir = file_path
        val label = appInfo.loadLabel(pm).toString()
        apkInfo.versionName = pkgInfo.packageName
        apkInfo.label = label
        apkInfo.appId = pkgInfo.versionName

        try {
            apkInfo.icon = appInfo.loadIcon(pm)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        apkInfo.isChecked = isInstalled
        apkInfo.packageName = fileName
        apkInfo.path = file_path
        apkInfo.size = size
        // longVersionCode exists from API 28; below that the int versionCode is widened to Long.
        apkInfo.longVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pkgInfo.longVersionCode
        } else {
            pkgInfo.versionCode.toLong()
        }
        // Installed version as known to AppInstallReceiver.
        val installedLongVersionCode =
            AppInstallReceiver.getInstalledVersionCode(pkgInfo.packageName)
        apkInfo.installedLongVersionCode = installedLongVersionCode
        return apkInfo
    }

    /**
     * Returns a non-null object in every case; trashFile is set only when the thumbnails folder
     * exists, with its size taken from getDirectorySize.
     */
    fun getDcimThumbnails(): DCIMThumbnails? {
        val dcimThumbnails = DCIMThumbnails()
        val trashFile = TrashFile()
        val path = TrashConstants.EXTERNAL_STORAGE_ROOT + "/DCIM/.thumbnails"

        val file = File(path)
        if (file.exists()) {
            trashFile.path = path
            trashFile.size = getDirectorySize(
                path
            )
            dcimThumbnails.trashFile = trashFile
            MLog.logDebug("getDcimThumbnails  path : " + trashFile.getPath() + "  size = " + trashFile.getSize())
        } else {
            MLog.logDebug("getDcimThumbnails : 不存在")
        }
        return dcimThumbnails
    }


    /**
     * Builds two lists under fixed keys: every installed package except this app, and the subset
     * without FLAG_SYSTEM. The subset uses separate AppInfo objects, so getAppExternalCache can
     * set paths and sizes on them without touching the full list. Keys are added only after the
     * loop, so an exception leaves the map without them.
     */
    fun getInstalledAppMap(context: Context): ArrayMap<String, MutableList<AppInfo>> {
        val installAppList: ArrayList<AppInfo> = ArrayList()
        val noSystemAppList: ArrayList<AppInfo> = ArrayList()
        val result: ArrayMap<String, MutableList<AppInfo>> = ArrayMap()
        try {
            val packageManager = context.packageManager
            val packageInfoList = packageManager.getInstalledPackages(0)

            for (pkgInfo in packageInfoList) {
                // This app's own package is left out of both lists.
                if (pkgInfo.packageName != CoreService.getInstance().context.packageName) {
                    val appInfo = AppInfo()
                    appInfo.packageName = pkgInfo.packageName
                    appInfo.applicationInfo = pkgInfo.applicationInfo
                    // apkPath is the package's folder under ANDROID_DATA_PATH and is the folder
                    // getAppExternalCache lists for cache-named children; the USER_DATA_PATH
                    // folder is stored through setVersionName.
                    appInfo.apkPath =
                        TrashConstants.ANDROID_DATA_PATH + pkgInfo.packageName
                    appInfo.setVersionName(
                        TrashConstants.USER_DATA_PATH + pkgInfo.packageName
                    )
                    appInfo.setSystem(false)
                    appInfo.appName = pkgInfo.applicationInfo!!.loadLabel(packageManager).toString()
                    installAppList.add(appInfo)

                    // Infix and binds tighter than ==, so this tests (flags and FLAG_SYSTEM) == 0,
                    // meaning the app is not a system app.
                    if (pkgInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0) {
                        val noSystemAppInfo = AppInfo()
                        noSystemAppInfo.packageName = pkgInfo.packageName
                        noSystemAppInfo.applicationInfo = pkgInfo.applicationInfo
                        noSystemAppInfo.apkPath = TrashConstants.ANDROID_DATA_PATH + pkgInfo.packageName
                        noSystemAppInfo.setVersionName(
                            TrashConstants.USER_DATA_PATH + pkgInfo.packageName
                        )
                        noSystemAppInfo.setSystem(false)
                        noSystemAppInfo.appName = pkgInfo.applicationInfo!!.loadLabel(packageManager).toString()
                        noSystemAppList.add(noSystemAppInfo)
                    }
                }
            }
            // getAppExternalCache reads these two keys; "no_system_app_key" is the one it iterates
            // for per-app caches.
            result["install_app_key"] = installAppList
            result["no_system_app_key"] = noSystemAppList
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


    /**
     * Returns regular files below path whose own names do not start with "."; every directory is
     * descended, hidden ones included, so b.txt inside .x/ is returned. An unreadable or missing
     * path gives an empty list.
     */
    fun listNonHiddenFiles(path: String): ArrayList<File> {
        val programDirectory = File(path)
        val files = programDirectory.listFiles()
        val list: ArrayList<File> = ArrayList()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    list.addAll(
                        listNonHiddenFiles(
                            file.absolutePath
                        )
                    )
                } else {
                    val name = file.name
                    if (!name.startsWith(".")) {
                        list.add(file)
                    }
                }
            }
        }
        return list
    }


    /**
     * Counts with hideFile false, so hidden files count too; a file path gives 1 and a missing
     * path 0.
     */
    fun countFiles(path: String): Int {
        return countFilesInDir(File(path), false)
    }

    /**
     * Depth-first over non-hidden directories only, posting a ScanningCommand with each directory
     * path before descending into it and pausing 100 ms per directory. Regular files are ignored;
     * any exception, including an interrupted sleep, ends only the current level.
     */
    fun scanDirectoryTree(strPath: String?) {
        try {
            val rootDir = File(strPath)
            if (!rootDir.exists()) return
            val files = rootDir.listFiles()
            for (file in files!!) {
                val strFileName = file.absolutePath
                // Checked before each entry and again after each subtree, so a cancel set during
                // deep recursion unwinds every level without visiting further entries.
                if (scanCancelled) {
                    return
                }
                if (!CleanUnitUtil.startsWith(file.name, ".") && file.isDirectory) {
                    Thread.sleep(100)
                    EventBus.getDefault().post(
                        ScanningCommand(strFileName)
                    )
                    scanDirectoryTree(file.absolutePath)
                    if (scanCancelled) {
                        return
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts regular files recursively; with hideFile true, entries whose names start with "." are
     * skipped along with everything under them. A plain file path counts as 1, a missing or
     * unreadable directory as 0. Example: a.txt, .nomedia and sub/b.txt give 3 with false and 2
     * with true.
     */
    fun countFilesInDir(rootDir: File, hideFile: Boolean): Int {
        var counter = 0
        if (rootDir.exists()) {
            val files = rootDir.listFiles()
            if (files == null) {
                return if (rootDir.isFile)
                    1
                else
                    0
            } else {
                for (file in files) {
                    // With hideFile false the name test is skipped entirely, so every entry is
                    // counted.
                    if (!hideFile || !CleanUnitUtil.startsWith(
                            file.name,
                            "."
                        )
                    ) {
                        if (file.isDirectory) {
                            counter += countFilesInPath(
                                file.path,
                                hideFile
                            )
                        } else {
                            counter++
                        }
                    }
                }
            }
        }
        return counter
    }

    fun countFilesInPath(path: String, hideFile: Boolean): Int {
        return countFilesInDir(File(path), hideFile)
    }

    fun getFileLength(file: File): Long {
        return file.length()
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    fun getMediaProjection(): Array<String> {
        return mediaProjection
    }

    fun getMediaColumns(): Array<String> {
        return mediaColumns
    }

    /**
     * Math.round on a Float rounds half up: 45.5 becomes 46.
     */
    fun getMemoryUsagePercentRounded(forceUpdate: Boolean): Int {
        return Math.round(getMemoryUsage(forceUpdate))
    }

    /**
     * Recomputes when no value is cached or when forced; otherwise returns the cached percentage.
     * Used RAM is total minus free, and the percentage is CleanUnitUtil.divide(used, total) * 100:
     * total 8000 and free 2000 give 6000 / 8000 * 100 = 75.
     */
    fun getMemoryUsage(forceUpdate: Boolean): Float {
        if (memoryUsagePercent < 0 || forceUpdate) {
            val totalMemory = DeviceUtils.getTotalRAM()
            val used = totalMemory.toDouble() - DeviceUtils.getFreeRAM(CoreService.getInstance().context)
            // A total of 0 stores 0 instead of dividing; because 0 is not negative, that value
            // stays cached until a forced call.
            memoryUsagePercent =
                if (totalMemory != 0L)
                    (CleanUnitUtil.divide(
                        used,
                        totalMemory.toDouble()
                    ) * 100).toFloat()
                else 0f
            // Only forced updates push the new value to the notification; first-time lazy
            // computation does not.
            if (forceUpdate) {
                postNotificationUpdate()
            }
        }
        return memoryUsagePercent
    }

    /**
     * For each ad cache type from the database that is not in the excluded list, collects its
     * listed paths minus whitelisted ones, sizes them, and builds one AdTrash per type with a
     * positive total. Any Throwable ends the whole scan, and the types finished so far are still
     * returned.
     */
    @Synchronized
    fun scanAdTrash(instantly: Boolean): AdTotalTrash {
        val result = AdTotalTrash()
        try {
            //获取广告垃圾文件白名单
            val whiteMap = CoreService.getInstance().appDbModule.trashFileWhiteListMap

            // Cache types come from appDbModule; types also present in the excluded list are
            // skipped below.
            val cacheTypeList = CoreService.getInstance().appDbModule.adsGarbageCacheTypes
            //提取排除掉的广告缓存类型
            val notTypeList = CoreService.getInstance().appDbModule.adsGarbageWhiteList

            MLog.logDebugWithTag(
                CleanUtils.TAG,
                "AdsGarbageHelper 广告项条数: " + cacheTypeList.size
            )
            for (cacheType in cacheTypeList) {
                if (notTypeList.contains(cacheType)) {
                    continue
                }
                val adsGarbageFiles = CoreService.getInstance().appDbModule.getAdsGarbageList(
                    cacheType
                )
                val trashFiles = ArrayList<TrashFile>()
                var size = 0L
                var count = 0
                MLog.logDebugWithTag(
                    CleanUtils.TAG,
                    "广告垃圾: " + "扫描的cacheType: " + cacheType
                )
                // An "Empty_folders" type adds only existing directories that list zero entries;
                // every other type adds each path with its scaled size, even a missing path, which
                // sizes to 0.
                for (adsFile in adsGarbageFiles!!) {
                    val path = adsFile.path

                    //广告垃圾文件的白名单 去除
                    if (whiteMap.size > 0 ) {
                        if (whiteMap.containsKey(path)) {
                            whiteMap.remove(path)
                            continue
                        }
                    }

                    if ("Empty_folders" == cacheType) {

                        val adsGarbage = File(path)
                        if (adsGarbage.exists()) {
                            val list = adsGarbage.listFiles()
                            // fileNum is Int?; a null listing (a plain file or unreadable path) is
                            // not equal to 0, so such paths are not added.
                            val fileNum = list?.size

                            if (fileNum == 0) {
                                MLog.logDebugWithTag(
                                    CleanUtils.TAG,
                                    "广告垃圾: " + "添加空文件夹 path: " + path
                                )
                                val trashFile = TrashFile()
                                trashFile.path = path
                                // An empty folder's size is the directory's own File.length, and
                                // countFiles adds 0 for it; the type is reported only if these
                                // lengths sum above zero.
                                trashFile.size = adsGarbage.length()
                                size += trashFile.size
                                count += countFiles(path)
                                trashFiles.add(trashFile)
                            }
                        }
                    } else {
                        val trashFile = TrashFile()
                        trashFile.path = path
                        // Example: a folder measured at 500,000 bytes is recorded as 600,000 by
                        // sizeFactor.
                        trashFile.size = (getDirectorySize(path) * sizeFactor).toLong()
                        size += trashFile.size
                        count += countFiles(path)
                        trashFiles.add(trashFile)
                    }
                }
                // Types whose paths all sized to 0 produce no event and no AdTrash.
                if (size > 0) {
                    EventBus.getDefault().post(
                        TrashSizeCommand(size, instantly)
                    )
                    // Name and ad type come from the first database entry of this type, whether or
                    // not that entry was whitelisted; adUrl receives the cacheType string.
                    val type = adsGarbageFiles[0]!!.cacheTypeName
                    val adTrash = AdTrash(type)
                    adTrash.adId = adsGarbageFiles[0]!!.adsGarbageType
                    adTrash.adUrl = cacheType
                    adTrash.addSize(size)
                    adTrash.count = count
                    adTrash.getFiles().addAll(trashFiles)
                    result.addAd(adTrash)
                    // An interrupt here is caught by the Throwable handler below, ending the scan.
                    Thread.sleep(1)
                }
            }
        } catch (t: Throwable) {
            MLog.logDebugWithTag(
                CleanUtils.TAG,
                "scan trash getAdTrash err : " + MLogHelper.getStackTraceString(t)
            )
            t.printStackTrace()
        }
        return result
    }

    /**
     * Reports the size measured before deletion, and 0 unless deletion succeeded. For a directory,
     * the size is the total of its contents.
     */
    fun deletePathAndGetSize(path: String): Long {
        val file = File(path)
        var size: Long = 0
        if (file.exists()) {
            val appSize = if (file.isDirectory) getDirectorySize(path) else file.length()
            // deleteRecursively reports only whether the top folder itself went away, so when some
            // child cannot be deleted the result is 0 even though part of the content was removed.
            val isDelete =
                if (file.isDirectory) deleteRecursively(file) else file.delete()
            if (isDelete) {
                size += appSize
            }
        }
        return size
    }

    /**
     * Deletes children depth-first, ignoring each child's result, then deletes folder; the return
     * value is that last delete alone, which fails while anything remains inside. A plain file is
     * deleted directly because listFiles returns null for it; a missing path returns false.
     */
    fun deleteRecursively(folder: File): Boolean {
        if (folder.exists()) {
            val files = folder.listFiles() ?: return folder.delete()
            for (child in files) {
                if (child.isDirectory) {
                    deleteRecursively(child)
                } else {
                    child.delete()
                }
            }
        }
        return folder.delete()
    }


    /**
     * First adds one system-cache entry, then for each non-system, non-whitelisted package gathers
     * cache paths from AppCachePathHelper plus cache-named children of its apkPath folder, drops
     * whitelisted paths, and adds the package with its scaled total. An exception stops the
     * remaining packages; what was collected is still returned.
     */
    fun getAppExternalCache(
        appInfoMaps: ArrayMap<String, MutableList<AppInfo>>,
        onlyAppCache: Boolean
    ): AppCache {
        val appPathHelper: AppCachePathHelper = AppCachePathHelper.getInstance()
        val appCache = AppCache()
        val appCacheMap = CoreService.getInstance().appDbModule.trashWhiteListMap

        val whitelistApp = CoreService.getInstance().appDbModule.appWhiteListPackageNames

        MLog.logInfo("===============包名白名单===================")
        if (null == whitelistApp) {
            MLog.logInfo("包名白名单为空")
        } else {
            MLog.logInfo("包名白名单size:" + whitelistApp.size)
        }
        for (s in whitelistApp!!) {
            MLog.logInfo("包名白名单:$s")
        }

        try {
            // From API 26 the full installed list goes to scanAppSystemCache; below that the
            // non-system list goes to scanSystemCache, which returns null once a scan date for
            // today is stored.
            val sysCacheItem: AppInfo? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val installedApps = appInfoMaps["install_app_key"]
                if (installedApps == null) {
                    null
                } else {
                    val context = CoreService.getInstance().context
                    scanAppSystemCache(
                        context,
                        installedApps, onlyAppCache
                    )
                }
            } else {
                val context = CoreService.getInstance().context
                // A missing key falls back to an empty list, which gives a system-cache entry with
                // no items.
                val noSystemApps = appInfoMaps["no_system_app_key"] ?: emptyList()
                scanSystemCache(
                    context,
                    noSystemApps,
                    onlyAppCache
                )
            }

            if (sysCacheItem != null) {
                appCache.addAppWithSize(sysCacheItem)
            }

            // 扫描App内部缓存
            val notSystemApps = appInfoMaps["no_system_app_key"]!!
            for (pkgItem in notSystemApps) {

                // Packages on the package-name whitelist get no per-app cache entry.
                if (whitelistApp.contains(pkgItem.packageName)) continue
                // Known cache locations for the package; their paths are the first candidates.
                val fileList = appPathHelper.getAppCacheModels(pkgItem.packageName)
                val paths = ArrayList<String>()


                for (item in fileList) {
                    val cacheRoot = item.path
                    paths.add(cacheRoot)
                }


                // apkPath was set to the package's folder under ANDROID_DATA_PATH by
                // getInstalledAppMap.
                val files = File(pkgItem.apkPath)
                if (files.exists()) {
                    //遍历Android下文件
                    val listFiles = files.listFiles() ?: emptyArray()
                    for (file in listFiles) {
                        val fileName = file.name
                        // Case-insensitive match on the name only: "Cache", "webcache" and "CACHE"
                        // all qualify; only direct children are checked, not deeper levels.
                        if (fileName.lowercase(Locale.getDefault()).contains("cache")) {
                            // Skips a child already listed by AppCachePathHelper, so the same
                            // folder is not sized twice.
                            if (!paths.contains(file.absolutePath)) {
                                paths.add(file.absolutePath)
                            }
                        }
                    }
                }

                // Packages with no candidate path are skipped before any size is measured.
                if (paths.isEmpty()) {
                    continue
                }

                // filePaths gets every candidate first; whitelisted ones are taken out again at
                // the loop below so filePaths ends up matching trashFiles.
                pkgItem.setDescription(pkgItem.apkPath + "/")
                pkgItem.addFilePaths(paths)
                val trashFiles = ArrayList<TrashFile>()
                var appSize: Long = 0
                val shouldbeRemovedPaths = ArrayList<String>()
                for (i in paths.indices) {
                    val path = paths[i]


                    //白名单 去除
                    if (appCacheMap.size > 0 ) {
                        // Consuming the whitelist entry means the same path listed for a second
                        // package in this scan would be sized.
                        if (appCacheMap.containsKey(path) == true) {
                            appCacheMap.remove(path)
                            shouldbeRemovedPaths.add(path)
                            continue
                        }
                    }

                    val trashFile = TrashFile()
                    trashFile.path = path
                    // Missing paths size to 0 but still become TrashFile entries.
                    trashFile.size = (getDirectorySize(path) * sizeFactor).toLong()
                    appSize += trashFile.size
                    trashFiles.add(trashFile)
                }

                // Removes from the package's filePaths only the paths excluded by the whitelist
                // above.
                for (i in shouldbeRemovedPaths.indices) {
                    val path = shouldbeRemovedPaths[i]
                    pkgItem.getFilePaths().remove(path)
                }

                // A package whose paths total 0 is left out of appCache even though its
                // description and filePaths were already set.
                if (appSize > 0) {
                    EventBus.getDefault().post(
                        TrashSizeCommand(appSize, onlyAppCache)
                    )
                    pkgItem.setSize(appSize)
                    // defaultFlag (1) marks per-app cache entries, unlike the system-cache entry,
                    // whose type is 0.
                    pkgItem.setType(defaultFlag)
                    appCache.addApp(pkgItem, trashFiles)
                    Thread.sleep(1)
                    Log.e("tttt", "scan trash getAppExternalCache appPkgName: " + pkgItem.getPackageName())
                    for (trashFile in trashFiles) {
                        Log.e("tttt", "scan trash getAppExternalCache trashFilePath: " + trashFile.path)
                    }
                    Log.e("tttt", "====================================")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MLog.logDebug("scan trash getAppExternalCache err : " + MLogHelper.getStackTraceString(e))
        }
        return appCache
    }

    /**
     * 获取应用程序UID
     */
    private fun getPackageUid(context: Context, packageName: String): Int {
        val mPackageManager = context.packageManager
        try {
            val packageInfo = mPackageManager.getApplicationInfo(
                packageName,
                PackageManager.GET_META_DATA
            )
            if (packageInfo != null) {
                return packageInfo.uid
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * 获取系统缓存信息
     *
     * @param context         context
     * @param appInfoList     安装的app
     * @param onlyAppCache
     */
    fun scanSystemCache(
        context: Context,
        appInfoList: List<AppInfo>,
        onlyAppCache: Boolean
    ): AppInfo? {
        // The whole method runs holding lock, and statsCompletedCount is reset before any request
        // is sent.
        synchronized(lock) {
            statsCompletedCount = 0
            // android o 之前通过 PackageManager 的 getPackageSizeInfo 获取缓存，之后需要先获得授权
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                PermissionsHelper.hasUsageStatsPermission(context) && PermissionsHelper.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
            ) {
                val todayFomrat = TimeUtil.formatToday()
                val key = "key_string_last_clean_system_cache_time"
                // When the key was never written, the default is empty and the scan runs. After
                // markCachePackagesCleaned stores today's date, it returns null for the rest of the day.
                val lastTime =
                    KeyValMng.getString(key, "")
                // 今天已扫描过则不再扫描
                if (todayFomrat == lastTime) {
                    return null
                }
                val sysCacheItem = AppInfo()
                sysCacheItem.setAppName(context.resources.getString(R.string.L))
                val systemCaches = ArrayList<SystemCache>()

                // On pre-O devices each iteration sends one asynchronous getPackageSizeInfo
                // request; the answers arrive on binder threads and block on lock until this
                // thread reaches wait below.
                for (pkgItem in appInfoList) {

                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            // Android O之前，通过反射调用 PackageManager 的 getPackageSizeInfo 获取缓存数据
                            val pm = context.packageManager
                            try {
                                val method = PackageManager::class.java.getMethod(
                                    "getPackageSizeInfo",
                                    String::class.java, IPackageStatsObserver::class.java
                                )
                                // The observer is created per package and captures pkgItem, so
                                // each answer is recorded against the package it was requested
                                // for.
                                method.invoke(pm, pkgItem.packageName, object : IPackageStatsObserver.Stub() {
                                    @Throws(RemoteException::class)
                                    override fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
                                        // Same monitor as the outer method, so updates to
                                        // statsCompletedCount, systemCaches and sysCacheItem
                                        // happen one callback at a time.
                                        synchronized(lock) {
                                        // The count goes up for every answered package, including
                                        // those with no cache. It reaches appInfoList.size only
                                        // once every package has reported or failed.
                                        statsCompletedCount++
                                        val cacheSize = pStats.cacheSize
                                        //如果返回的缓存大于0，说明有缓存数据
                                        if (cacheSize > 0) {
                                            //利用Item数据模型来显示
                                            val cacheItem = SystemCache()
                                            cacheItem.cacheSize = cacheSize
                                            cacheItem.label = pkgItem.packageName
                                            cacheItem.packageName = pkgItem.appName
                                            cacheItem.appInfo = pkgItem.applicationInfo
                                            cacheItem.icon = pkgItem.icon
                                            systemCaches.add(cacheItem)
                                            sysCacheItem.addSize(cacheSize)
                                            EventBus.getDefault().post(
                                                TrashSizeCommand(cacheSize, onlyAppCache)
                                            )
                                            try {
                                                Thread.sleep(1)
                                            } catch (e: InterruptedException) {
                                                e.printStackTrace()
                                            }

                                            MLog.logDebug(
                                                statsCompletedCount.toString() + " : getAppExternalCache getPackageSizeInfo: " + pkgItem.packageName + "  cacheSize : " + cacheSize
                                            )
                                        }

                                        // 全部回调完成后唤醒等待线程
                                        if (statsCompletedCount == appInfoList.size) {
                                            synchronized(lock) {
                                                lock.notify()
                                                MLog.logDebug(" getPackageSizeInfo notifyAll: ")
                                            }
                                        }
                                        }
                                    }
                                })
                            } catch (e: Exception) {
                                // A request that could not be sent still counts as answered, so
                                // the wait loop can reach appInfoList.size.
                                statsCompletedCount++
                                MLog.logDebug("getAppExternalCache getPackageSizeInfo exc : " + MLogHelper.getStackTraceString(e))
                            } catch (e: AbstractMethodError) {
                                statsCompletedCount++
                                MLog.logDebug("getAppExternalCache getPackageSizeInfo err : " + MLogHelper.getStackTraceString(e))
                            }
                        }
                    } catch (e: Exception) {
                        MLog.logDebug("getAppExternalCache getAppSystemCache err : " + MLogHelper.getStackTraceString(e))
                        e.printStackTrace()
                    }
                }

                try {
                    MLog.logDebug(" getPackageSizeInfo wait: ")
                    // wait() releases the monitor taken at the top of this method, so the
                    // binder-thread callbacks can enter synchronized(lock) and notify. Waiting
                    // ends once every package has answered or failed to be queried.
                    while (statsCompletedCount < appInfoList.size) lock.wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                // systemCaches holds only packages that reported a cache above 0.
                sysCacheItem.systemCaches = systemCaches
                sysCacheItem.type = 0
                MLog.logDebug("getPackageSizeInfo return systemCacheItem size = " + sysCacheItem.systemCaches.size)
                return sysCacheItem
            }
        }
        return null
    }




    /**
     * Sums each package's cache across storage volumes (API 26+) or asks getPackageSizeInfo per
     * package (below API 26), and returns a system-cache entry holding at most 15 items. Packages
     * in cleanedCachePackages are removed from appInfoList, which changes the caller's list in
     * place.
     */
    fun scanAppSystemCache(
        context: Context,
        appInfoList: MutableList<AppInfo>,
        onlyAppCache: Boolean
    ): AppInfo? {
        // 扫描系统缓存：
        // android o 之前通过 PackageManager 的 getPackageSizeInfo
        // android o 之后通过 StorageStatsManager 的 queryStatsForUid，需要先获得授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 both usage-stats access and storage permissions are required; without
            // them the method returns null and the caller adds no system-cache entry.
            if (!PermissionsHelper.hasUsageStatsPermission(context) || !PermissionsHelper.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) return null
        }
        val todayFormat = TimeUtil.formatToday()
        val key = "key_string_last_clean_system_cache_time"
        // The default is today, so when the date key was never written the cleaned list is kept.
        val lastTime =
            KeyValMng.getString(key, todayFormat)
        // A stored date other than today means the last clean was on an earlier day, so every
        // package becomes eligible again.
        if (todayFormat != lastTime) {
            cleanedCachePackages.clear()
        }
        // Refilled by this run, so markCachePackagesCleaned only adds packages from the latest
        // scan.
        scannedCachePackages.clear()
        val alreadyScanned = ArrayList<AppInfo>()
        for (item in appInfoList) {
            if (cleanedCachePackages.contains(item.packageName)) {
                alreadyScanned.add(item)
            }
        }
        // Collected first and removed afterwards, so the list is not changed while being iterated.
        appInfoList.removeAll(alreadyScanned)
        val sysCacheItem = AppInfo()
        sysCacheItem.setAppName(context.resources.getString(R.string.L))
        val systemCaches = ArrayList<SystemCache>()
        for (appInfo in appInfoList) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Android O之后（含O）
                    val storageStatsManager = context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager

                    var cacheSize: Long = 0
                    val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
                    // Every volume is queried and the cache bytes summed per package.
                    val storageVolumes = storageManager.storageVolumes

                    for (storageVolume in storageVolumes) {
                        val uuid = storageVolume.uuid
                        // A null uuid is the primary volume and maps to UUID_DEFAULT; a uuid that
                        // is not in standard UUID form makes UUID.fromString throw, and that
                        // volume is skipped.
                        val storageUuid = if (uuid == null) StorageManager.UUID_DEFAULT else try { UUID.fromString(uuid) } catch (e: IllegalArgumentException) { continue }
                        val appPackageName = appInfo.packageName
                        // Exceptions from this query, such as when getPackageUid returned -1, go
                        // to the catch below and skip only this package.
                        val storageStats = storageStatsManager.queryStatsForUid(storageUuid, getPackageUid(context, appPackageName))
                        cacheSize += storageStats.cacheBytes
                    }

                    // Packages with no cache get no item but are still recorded as scanned below.
                    if (cacheSize > 0) {
                        val cacheItem = SystemCache()
                        cacheItem.cacheSize = cacheSize
                        cacheItem.label = appInfo.packageName
                        cacheItem.packageName = appInfo.appName
                        cacheItem.appInfo = appInfo.applicationInfo
                        cacheItem.icon = appInfo.icon
                        systemCaches.add(cacheItem)
                        sysCacheItem.addSize(cacheSize)
                        EventBus.getDefault().post(
                            TrashSizeCommand(cacheSize, onlyAppCache)
                        )
                        Thread.sleep(1)
                    }
                    // Added for every queried package, so after markCachePackagesCleaned even
                    // packages with 0 cache are skipped for the rest of the day.
                    scannedCachePackages.add(appInfo.packageName)

                    // Stops at 15 items; the later packages are neither queried nor marked
                    // scanned, so after a clean the next scan the same day continues with them.
                    if (systemCaches.size == 15) {
                        MLog.logDebug("getAppExternalCache getAppSystemCache break systemCaches.size() : " + systemCaches.size)
                        break
                    }
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // The request is asynchronous: its callback adds to systemCaches and
                    // sysCacheItem later on another thread, and this method does not wait for it
                    // before returning.
                    run {
                        // Android O之前，通过反射调用 PackageManager 的 getPackageSizeInfo 获取缓存数据
                        requestPackageSize(context, sysCacheItem, systemCaches, appInfo, onlyAppCache)
                    }
                }
            } catch (e: Exception) {
                MLog.logDebug("getAppExternalCache getAppSystemCache err : " + e.message)
                e.printStackTrace()
            }
        }
        // The 15-item cap is enforced by the break above on API 26+ and by the size check inside
        // requestPackageSize's callback below that.
        sysCacheItem.systemCaches = systemCaches
        sysCacheItem.type = 0
        MLog.logDebug("getAppExternalCache return systemCacheItem size = " + sysCacheItem.systemCaches.size)
        return sysCacheItem
    }


    /**
     * Sends one reflective getPackageSizeInfo request; the callback appends to the lists passed
     * in, which are shared with the caller and touched without a lock. A package is marked scanned
     * only when it reported a cache and the 15-item cap was not reached.
     */
    fun requestPackageSize(
        context: Context,
        sysCacheItem: AppInfo,
        systemCaches: MutableList<SystemCache>,
        appInfo: AppInfo,
        onlyAppCache: Boolean
    ) {
        val pm = context.packageManager
        try {
            val method = PackageManager::class.java.getMethod(
                "getPackageSizeInfo", String::class.java,
                IPackageStatsObserver::class.java
            )
            method.invoke(pm, appInfo.packageName, object : IPackageStatsObserver.Stub() {
                @Throws(RemoteException::class)
                override fun onGetStatsCompleted(pStats: PackageStats, succeeded: Boolean) {
                    // Answers arriving after 15 items are ignored entirely, including their
                    // scanned mark.
                    if (systemCaches.size < 15) {
                        //如果返回的缓存大于0，说明有缓存数据
                        val cacheSize = pStats.cacheSize
                        if (cacheSize > 0) {
                            //利用Item数据模型来显示
                            val cacheItem = SystemCache()
                            cacheItem.cacheSize = cacheSize
                            cacheItem.label = appInfo.packageName
                            cacheItem.packageName = appInfo.appName
                            cacheItem.appInfo = appInfo.applicationInfo
                            cacheItem.icon = appInfo.icon
                            systemCaches.add(cacheItem)
                            sysCacheItem.addSize(cacheSize)
                            EventBus.getDefault().post(
                                TrashSizeCommand(cacheSize, onlyAppCache)
                            )
                            try {
                                Thread.sleep(1)
                            } catch (e: InterruptedException) {
                                e.printStackTrace()
                            }

                            // Only packages added as items here are marked, unlike the API 26+
                            // path, which marks every package it queries.
                            scannedCachePackages.add(appInfo.packageName)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Failure to find or call the method is logged and nothing is added for the package.
            MLog.logDebug("getAppExternalCache getPackageSizeInfo exc : " + e.message)
        } catch (e: AbstractMethodError) {
            MLog.logDebug("getAppExternalCache getPackageSizeInfo err : " + e.message)
        }
    }

    /**
     * 扫描未卸载软件垃圾
     *
     * @param packName
     * @param appInfoList
     * @param onlyAppCache
     */
    fun scanUninstallResidual(
        packName: String?,
        appInfoList: List<AppInfo?>,
        onlyAppCache: Boolean
    ): UninstallResidual? {
        // Treats packName as the storage root: candidates are each subdirectory of its
        // Android/data, named after the folder, plus every AppCachePathHelper location. A
        // candidate becomes a TrashFile when its package is neither in appInfoList nor known to
        // PackageManager, the path exists and its size is above 0. Example:
        // Android/data/com.example.gone holding 3,145,728 bytes with no such package installed
        // gives one entry of that size.
        val list: ArrayList<TrashFile> = ArrayList<TrashFile>()
        val result = UninstallResidual()
        val pm = CoreService.getInstance().context.packageManager
        // Names from the caller's list as a set; null entries and null names are dropped.
        val installed = appInfoList.mapNotNull { it?.packageName }.toHashSet()
        // Folders left by apps that are gone: Android/data/<package>, and the paths the path
        // library knows for a package, keyed by path.
        val candidates = LinkedHashMap<String, String>()
        // A missing or unreadable Android/data gives a null listing and adds no candidates.
        File(packName, "Android/data").listFiles()?.forEach {
            if (it.isDirectory) candidates[it.absolutePath] = it.name
        }
        for (model in AppCachePathHelper.getInstance().allAppCacheModels) {
            // Uses model.path as-is when it exists, otherwise prefixes it with packName.
            val path = if (File(model.path).exists()) model.path else packName + model.path
            // First mapping for a path wins, so an Android/data folder keeps its folder-name
            // package even when a model names the same path.
            if (!candidates.containsKey(path)) candidates[path] = model.packageName
        }
        for ((path, pkg) in candidates) {
            // LinkedHashMap keeps insertion order, so Android/data folders are checked before the
            // AppCachePathHelper locations, and a cancel stops the loop with the entries found so
            // far.
            if (scanCancelled) break
            // Both the caller's list and PackageManager must fail to know the package before its
            // folder counts as residual.
            if (installed.contains(pkg) || isInstalled(pm, pkg) || !File(path).exists()) continue
            val size = getDirectorySize(path)
            if (size <= 0) continue
            // The 0 and pkg passed to TrashFile are kept as given; the measured size is set
            // separately.
            val trashFile = TrashFile(0, pkg, path)
            trashFile.size = size
            list.add(trashFile)
        }
        result.setFileList(list)
        return result
    }

    /**
     * Null or empty names count as not installed; getPackageInfo throws NameNotFoundException for
     * an unknown package, which is turned into false.
     */
    private fun isInstalled(pm: PackageManager, packageName: String?): Boolean {
        if (packageName.isNullOrEmpty()) return false
        return try {
            pm.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun markCachePackagesCleaned() {
        // Appends without checking for duplicates, so a package can appear more than once in the
        // cleaned list.
        cleanedCachePackages.addAll(scannedCachePackages)

        // Writing today's date makes scanSystemCache return null for the rest of the day and lets
        // scanAppSystemCache keep cleanedCachePackages until the date changes.
        KeyValMng.putString(
            "key_string_last_clean_system_cache_time",
            TimeUtil.formatToday()
        )
    }

    fun addTotalCleanedSize(cleanedSize: Long) {

        // Reads the stored total (0 when never written), adds the new amount and writes it back:
        // 5,000 stored plus 1,200 gives 6,200.
        var totalCleanedSize =
            KeyValMng.getLong("key_long_total_clean_trash_size", 0L)
        totalCleanedSize += cleanedSize
        KeyValMng.putLong("key_long_total_clean_trash_size", totalCleanedSize)

    }
}

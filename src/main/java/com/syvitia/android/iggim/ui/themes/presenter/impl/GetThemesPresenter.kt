/*
 * Runs the theme screen's work: it loads and refreshes the theme list, then downloads, unpacks and
 * applies a chosen theme, reporting each step back to the view. getThemes shows any themes cached
 * in the database first and then asks the server, which marks free and new themes and saves the
 * list again. applyTheme starts a download, and a completed download goes to
 * handleDownloadedTheme, which unpacks the zip and calls the view's onDownloadSuccess. applyThemes
 * loads the skin and wallpaper from that folder, and applyThemesSuccess saves the theme settings
 * and may ask how to arrange icons. Every async callback first checks the shared destroyed flag,
 * and failures are written to KeyValMng and reported.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import bolts.Task
import cn.feng.skin.manager.listener.ILoaderListener
import cn.feng.skin.manager.loader.SkinManager
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.google.gson.JsonObject
import com.syvitia.android.iggim.ConfigUtil
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.presenter.IGetThemesPresenter
import com.syvitia.android.iggim.ui.themes.utils.ThemesUtils
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.util.permission.RxPermissionsHelp
import com.syvitia.app.framework.util.system.NetUtils
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.BuildCfg
import com.syvitia.common.DeviceUtil
import com.syvitia.common.IOUtil
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.common.ZipUtils
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.agent.PostClientErrorUtil
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.ShapeConf
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.api.model.request.ThemesReq
import com.syvitia.im.core.api.model.response.ConfigResp
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.download.DownloadSimpleListener
import com.syvitia.im.core.module.download.OKDownloadUtils
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.GsonUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import java.io.File
import java.util.ArrayList

class GetThemesPresenter(val mView: IGetThemesPresenter.IView) : LifePresenter(), IGetThemesPresenter {
    private val TAG = "GetThemesPresenter"
    /**
     * The current theme download; applyTheme and onDestroy cancel it, and each retry replaces it
     * with a new task.
     */
    private var downloadTask: DownloadTask? = null
    /**
     * Counts automatic retries of the current download; applyTheme and a completed download set it
     * back to 0 so each theme gets the full retry budget.
     */
    private var retryCount = 0
    private val maxRetry = 40
    /**
     * Posts the delayed retries; Handler() binds to the looper of the thread that builds the
     * presenter.
     */
    private val handler = Handler()
    /**
     * Holds the signal level from refreshThemes and goes into each download failure report; it
     * stays 0 until refreshThemes has called back.
     */
    private var netDbm = 0

    override fun onDestroy() {
        // Set before cancelling, so the download listener and the other async callbacks see it and
        // stop without touching the view.
        destroyed = true
        downloadTask?.let {
            OKDownloadUtils.cancelTask(it)
        }
        super.onDestroy()
    }

    /**
     * Reads the cached list in the background and then runs the server request on the UI thread.
     * Because the cached list is passed on, the server result can mark new themes, and an error is
     * shown only when nothing was displayed.
     */
    override fun getThemes(context: Context) {
        Task.callInBackground(object : AsyncResultCallable<String, List<ThemesData>>() {

            override fun runBackground(from: String?): List<ThemesData>? {
                return CoreService.getInstance().appDBModule.themesDataList
            }

            override fun onResultUI(themesDatas: List<ThemesData>?) {
                if (destroyed) {
                    return
                }

                // An empty cache counts as no cache, so requestServerThemes gets null, marks no
                // theme as new and reports errors to the view.
                if (themesDatas.isNullOrEmpty()) {
                    requestServerThemes(null)
                } else {
                    val cache = themesDatas as ArrayList<ThemesData>
                    mView.showThemes(false, cache)
                    requestServerThemes(cache)
                }
            }
        })
    }

    /**
     * localThemes is the list already on screen, or null; when it is non-null, failures stay
     * silent so the cached list remains visible.
     */
    private fun requestServerThemes(localThemes: ArrayList<ThemesData>?) {
        if (!checkCanProceed(true)) {
            if (localThemes == null) {
                mView.getThemesError()
            }
            return
        }

        // The subscription is passed to addToComposite below so it is tied to this presenter.
        val disposable = ApiHttp.getService()
            .getThemes()
            .compose(applyGeneralHandle())
            .subscribeWith(object : HttpCallback<ThemesReq>() {
                override fun onSuccess(response: HttpBaseResponse<ThemesReq>) {
                    MLog.logDebugWithTag(TAG, "onSuccess")
                    // A reply that arrives but is not a success is treated like a network error:
                    // the message is saved as the last error and reported together with the last
                    // success info, if any.
                    if (!response.isSuccess) {
                        val code = "${response.code}"
                        val serverErrorMsg = response.msg.toString()
                        val errorMsg = "get_themes failed code:$code,msg:$serverErrorMsg,net:${AppTools.getNetworkType(
                            appContext
                        )},time:${TimeUtil.formatNowFull()},localCountry:${DeviceUtil.getCurrentLocale().country}"
                        val successInfo = KeyValMng.getString("key_last_theme_success_info")
                        KeyValMng.saveString("key_last_theme_error_info", errorMsg)
                        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_20003, if (!successInfo.isNullOrEmpty()) "$errorMsg,last success info:$successInfo" else errorMsg)
                        if (localThemes == null) {
                            mView.getThemesError()
                        }
                        return
                    }
                    if (response.data != null) {
                        // The shapes JSON is saved here so that applyThemesSuccess can later find
                        // a ShapeConf by a theme's shape_type.
                        KeyValMng.saveString("key_theme_shapes", GsonUtils.toJson(response.data?.shapes))

                        val serverThemes = response.data?.themes as ArrayList<ThemesData>
                        val serverThemeIds = response.data?.free_theme_ids
                        // 标记免费主题
                        if (serverThemeIds != null && !serverThemeIds.isNullOrEmpty()) {
                            // free_theme_ids is a semicolon list; for "3;7" every server theme
                            // whose id equals "3" or "7" gets free = true.
                            val serverIds = serverThemeIds.split(";")
                            for (id in serverIds) {
                                for (item in serverThemes) {
                                    if (TextUtils.equals(item.id, id)) {
                                        item.free = true
                                    }
                                }
                            }
                        }
                        // 保存主题
                        CoreService.getInstance().appDBModule.saveThemes(response.data?.themes)
                        // 保存桌面壁纸json
                        CoreService.getInstance().wallpaperModule.saveWallpaperJson(response.data?.wallpaper_url)

                        // 主题是否有新增
                        var themeLastId = 0
                        // Ids are parsed as integers to find the highest; for ids 5, 12 and 9,
                        // themeLastId is 12.
                        serverThemes.onEach { item ->
                            item.id.toInt().let {
                                if (it > themeLastId) themeLastId = it
                            }
                        }
                        val oldThemeLastId = KeyValMng.getInt("key_int_themes_last_id", 0)
                        MLog.logDebugWithTag(TAG, "themeLastId: $themeLastId , localLastId: $oldThemeLastId")
                        // If the stored highest id was 10, then 12 is saved and the new count is
                        // reset to 0; an equal or lower id leaves both keys unchanged.
                        if (themeLastId > oldThemeLastId) {
                            KeyValMng.saveInt("key_int_themes_last_id", themeLastId)
                            KeyValMng.saveInt("key_int_themes_new_count", 0)
                        }
                        // With a cached list, a server theme is new only if no cached theme has
                        // the same id; with no cache (first load), nothing is marked new.
                        if (localThemes != null) {
                            serverThemes.onEach { item -> item.new = true }
                            serverThemes.onEach { serverItem ->
                                for (localItem in localThemes) {
                                    if (TextUtils.equals(serverItem.id, localItem.id)) {
                                        serverItem.new = false
                                        break
                                    }
                                }
                            }
                        } else {
                            serverThemes.onEach { item -> item.new = false }
                        }

                        // The flag is true here and false for the cached list in getThemes, which
                        // tells the view where the list came from.
                        mView.showThemes(true, response.data?.themes as ArrayList<ThemesData>?)
                    }

                    // Runs for every successful reply, even with no data. A saved error is cleared
                    // and reported together with this success, so each failure streak is reported
                    // once when it ends.
                    val errorMsg = KeyValMng.getString("key_last_theme_error_info")
                    val successMsg = "get_themes success,net:${AppTools.getNetworkType(appContext)},time:${TimeUtil.formatNowFull()},localCountry:${DeviceUtil.getCurrentLocale().country}"
                    KeyValMng.saveString("key_last_theme_success_info", successMsg)
                    if (!errorMsg.isNullOrEmpty()) {
                        KeyValMng.removeString("key_last_theme_error_info")
                        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_20003, "$successMsg;last error info:$errorMsg")
                    }
                }

                // Mirrors the non-success branch above: the error is saved and reported, and the
                // view is told only if no cached list is shown.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    MLog.logErrorWithTag(TAG, "onError:${e.message}")
                    val serverErrorMsg = e.message.toString()
                    val errorMsg = "get_themes error message:$serverErrorMsg net:${AppTools.getNetworkType(appContext)},time:${TimeUtil.formatNowFull()},localCountry:${DeviceUtil.getCurrentLocale().country}"
                    val successInfo = KeyValMng.getString("key_last_theme_success_info")
                    KeyValMng.saveString("key_last_theme_error_info", errorMsg)
                    PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_20003, if (!successInfo.isNullOrEmpty()) "$errorMsg,last success info:$successInfo" else errorMsg)
                    if (localThemes == null) {
                        mView.getThemesError()
                    }
                }
            })
        addToComposite(disposable)
    }

    override fun prepareTheme(context: Context, data: ThemesData) {
        ThemesUtils.applyTheme(context, data)
    }

    /**
     * Any earlier download is cancelled first; its taskEnd then sees CANCELED and returns, so it
     * neither retries nor reports.
     */
    override fun applyTheme(position: Int, data: ThemesData) {
        downloadTask?.let {
            OKDownloadUtils.cancelTask(it)
        }
        retryCount = 0
        downloadThemes(position, data)
    }

    /**
     * Also the retry entry point, posted from taskEnd, so the destroyed check stops retries queued
     * before onDestroy.
     */
    private fun downloadThemes(position: Int, data: ThemesData) {
        if (destroyed) {
            return
        }
        MLog.logDebugWithTag(TAG, "startDownloadThemes url: ${data.url}")
        val f = FileUtil.getThemesDir(appContext)
        // Only its parent, the themes dir, is used, as the download target folder.
        val tmpFile = File(f, data.default_name!!)
        // 如果文件存在,删掉重新下
        val file = File(FileUtil.getThemesDir(appContext), data.default_name + ".zip")
        // A leftover zip from an earlier or partial download is removed so the new file starts
        // from zero.
        if (file.exists()) {
            file.delete()
        }

        downloadTask =
            OKDownloadUtils.createTask(data.url!!, tmpFile.parentFile!!, "${data.default_name}.zip", object : DownloadSimpleListener() {
                // Total length from infoReady; it stays 0 until then, and progress skips reporting
                // while it is 0, which avoids dividing by zero.
                var fileSize: Long = 0

                override fun taskStart(task: DownloadTask) {
                    if (destroyed) {
                        return
                    }

                    MLog.logDebugWithTag(TAG, "on download start...")
                    mView.updateDownloadProgress(data, position, 0)
                }

                override fun progress(
                    task: DownloadTask,
                    currentOffset: Long,
                    taskSpeed: SpeedCalculator
                ) {
                    if (destroyed) {
                        return
                    }

                    if (fileSize != 0L) {
                        // For example, 2,500,000 of 10,000,000 bytes gives 25.
                        val progress = (currentOffset * 1.0f / fileSize * 100).toInt()
                        MLog.logDebugWithTag(TAG, "on downloading,progress: $progress")
                        mView.updateDownloadProgress(data, position, progress)
                    }
                }

                override fun infoReady(
                    task: DownloadTask,
                    info: BreakpointInfo,
                    fromBreakpoint: Boolean,
                    model: Listener4SpeedAssistExtend.Listener4SpeedModel
                ) {
                    if (destroyed) {
                        return
                    }

                    fileSize = info.totalLength
                    MLog.logDebugWithTag(TAG, "on infoReady,taskFileSize: $fileSize")
                }

                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    realCause: Exception?,
                    taskSpeed: SpeedCalculator
                ) {
                    if (destroyed) {
                        return
                    }

                    // A cancelled task was replaced or closed, so it is neither retried nor reported.
                    if (cause == EndCause.CANCELED) {
                        return
                    }
                    if (cause == EndCause.COMPLETED) {
                        MLog.logDebugWithTag(TAG, "on download success,path: ${task.file?.absolutePath}")
                        retryCount = 0
                        handleDownloadedTheme(data, task.file, position)
                    } else {
                        MLog.logDebugWithTag(TAG, "on download failed...")
                        // Low free storage is checked first because a retry cannot succeed without
                        // space.
                        val freeSize = FileUtil.getAvailableExternalStorage()

                        MLog.logDebugWithTag(TAG, "downloadThemes freeRamValue: $freeSize")
                        // 10485760 bytes is 10 × 1024 × 1024 (10 MB). This path returns after the
                        // toast with no retry, and the view gets onDownloadError.
                        if (freeSize < 10485760L) {
                            // 存储空间不足10M
                            ToastUtil.showResource(R.string.D7)
                            mView.hideLoading()
                            mView.onDownloadError(data, position)
                            return
                        }
                        // Retries only while online, 500 ms apart: retryCount goes 1 to 40, and
                        // the 41st failure in a row, or any failure while offline, is reported as
                        // a download failure.
                        if (DeviceUtil.isNetworkConnected(appContext) && retryCount < maxRetry) {
                            retryCount++
                            MLog.logDebugWithTag(TAG, "重试下载主题：${data.name}")
                            handler.postDelayed({
                                downloadThemes(position, data)
                            }, 500L)
                        } else {
                            retryCount = 0
                            handleDownloadFailure(data, position, realCause?.message, true)
                        }
                    }
                }
            })
    }

    /**
     * Called with the unpacked theme folder. The first .skin file found is loaded, and its success
     * leads to applyThemesSuccess. With no skin, no file list, a failed skin load or an exception,
     * the view gets onThemeApplied without the extra steps of applyThemesSuccess.
     */
    fun applyThemes(data: ThemesData, themeDir: File?, position: Int) {
        if (destroyed) {
            return
        }
        try {
            mView.showLoading()
            val files = themeDir?.listFiles()
            if (files != null) {
                var skinFound = false
                val iterator = files.iterator()
                while (iterator.hasNext()) {
                    val file = iterator.next()
                    if (file.name.endsWith(".skin")) {
                        skinFound = true
                        SkinManager.getInstance().load(file.absolutePath,
                            object : ILoaderListener {
                                override fun onStart() {
                                    MLog.logDebugWithTag(TAG, "startloadSkin")
                                }

                                override fun onSuccess() {
                                    MLog.logDebugWithTag(TAG, "loadSkinSuccess")
                                    if (destroyed) {
                                        return
                                    }

                                    applyThemesSuccess(data, position)
                                }

                                override fun onFailed() {
                                    if (destroyed) {
                                        return
                                    }

                                    notifyThemeApplied(data, position)
                                }
                            }
                        )
                        // Only the first .skin file is loaded.
                        break
                    }
                }
                if (!skinFound) {
                    notifyThemeApplied(data, position)
                }
            } else {
                notifyThemeApplied(data, position)
            }
            // Runs after the skin load has started, whatever its result, so the wallpaper is set
            // separately from the skin.
            Task.callInBackground(object : AsyncResultCallable<Int, Int>() {

                override fun runBackground(integer: Int?): Int {
                    val wallpaperFiles = themeDir?.listFiles()
                    for (f in wallpaperFiles!!) {
                        // Only the first file whose name starts with this prefix is used; an
                        // OutOfMemoryError while decoding is caught, which skips the wallpaper but
                        // not the rest.
                        if (f.name.startsWith("launcher_theme_wallpaper")) {
                            try {
                                val wallpaper =
                                    BitmapFactory.decodeFile(f.absolutePath)
                                if (wallpaper != null) {
                                    ThemesUtils.setWallpaper(activity.applicationContext, wallpaper)
                                }
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            }
                            break
                        }
                    }
                    return 0
                }
            })
        } catch (e: Exception) {
            notifyThemeApplied(data, position)
        }
    }

    /**
     * Runs after a skin loads. The background step logs the apply events, saves the theme id,
     * name, type and mold, and rebuilds icons. It sets a flag when a custom icon pack was in use.
     */
    private fun applyThemesSuccess(data: ThemesData, position: Int) {
        Task.callInBackground(object : AsyncResultCallable<Int, Int>() {

            override fun runBackground(integer: Int?): Int {
                val properties = JsonObject()
                properties.addProperty("sub_behavior_id", data.default_name)
                AppTools.logEventWithData("06000002", properties)
                val bundle = Bundle()
                bundle.putString("themename", data.default_name)
                FirebaseEvent.logEvent("desktop_theme_download", bundle)
                CoreService.getInstance().settingModule.appSettings.hasSetTheme = true
                CoreService.getInstance().settingModule.appSettings.setThemeId(data.id)
                CoreService.getInstance().settingModule.appSettings.setThemeName(data.default_name)
                CoreService.getInstance().settingModule.appSettings.setThemeType(data.type)
                CoreService.getInstance().settingModule.appSettings.setThemeMold("mold_theme")

                ThemesUtils.buildIconForTheme(appContext)

                val oldCustomIcons =
                    CustomIconUtils.getIconPack(appContext)
                if (!TextUtils.isEmpty(oldCustomIcons)) {
                    KeyValMng.saveBoolean("key_is_theme_clear_custom_icons", true)
                }
                return 0
            }

            override fun onResultUI(from: Int?) {
                // The icon-arrange dialog is offered only when "alien_test" is 0 and the saved
                // shapes contain a ShapeConf for this theme's shape_type; otherwise the theme is
                // applied directly.
                if (KeyValMng.getInt("alien_test", 0) == 0) {
                    val shapesJson: String? = KeyValMng.getString("key_theme_shapes", "")
                    val preShape = AppTools.findShapeConf(shapesJson, data.shape_type)
                    if (preShape != null) {
                        showArrangeDialog(preShape, data, position)
                    } else {
                        applyThemeAndRefresh(data, position)
                    }
                } else {
                    applyThemeAndRefresh(data, position)
                }
            }
        })
    }

    /**
     * 处理下载成功的主题的压缩文件
     */
    fun handleDownloadedTheme(data: ThemesData, zipFile: File?, position: Int) {
        // errorMsg carries the failure text from the background step to onResultUI on the UI
        // thread.
        Task.callInBackground(object : AsyncResultCallable<String, File>() {
            private var errorMsg: String? = null

            override fun runBackground(from: String?): File? {
                return try {
                    // A completed download clears any saved download error and reports it together
                    // with this success, in the same way the theme list request does.
                    val errorInfo = KeyValMng.getString("key_last_theme_download_error_info")
                    val successInfo =
                        "ThemesDownload Success,net:${AppTools.getNetworkType(appContext)},time:${TimeUtil.formatNowFull()},localCountry:${DeviceUtil.getCurrentLocale().country},name:${data.default_name}"
                    KeyValMng.saveString("key_last_theme_download_success_info", successInfo)
                    if (!errorInfo.isNullOrEmpty()) {
                        KeyValMng.removeString("key_last_theme_download_error_info")
                        MLog.logDebugWithTag(TAG, "$successInfo;last error info:$errorInfo")
                        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_10001, "$successInfo;last error info:$errorInfo")
                    }
                    val tmpFile =
                        File(FileUtil.getThemesDir(appContext), data.default_name)
                    // An existing folder with this name is removed first, so files from an earlier
                    // version of the theme are not mixed with the new ones.
                    if (!tmpFile.exists()) {
                        tmpFile.mkdir()
                    } else {
                        FileUtil.deleteRecursively(tmpFile)
                    }

                    ZipUtils.extractZipFile(zipFile, tmpFile)
                    // Writes a file named after the last segment of the theme URL that holds that
                    // same name.
                    val name = FileUtil.getFileName(data.url)
                    FileUtil.writeStringToFile(
                        name,
                        File(tmpFile, name),
                        false
                    )
                    // The zip is deleted only after extraction and the name file succeed; an
                    // exception keeps it and returns null.
                    zipFile?.delete()
                    tmpFile
                } catch (e: Exception) {
                    errorMsg =
                        "AvailableStorage：${FileUtil.formatFileSize(IOUtil.getAvailableExternalSize())} Exception:${e.message}"
                    null
                }
            }

            override fun onResultUI(from: File?) {
                // null means extraction failed; the failure is reported with errorMsg, the view
                // gets onDownloadError, and never onDownloadSuccess.
                if (from == null) {
                    handleDownloadFailure(data, position, errorMsg, false)
                    return
                }
                mView.onDownloadSuccess(data, from, position)
            }
        })
    }

    /**
     * Ends loading and notifies the view without the label and background color refresh that
     * applyThemeAndRefresh does.
     */
    private fun notifyThemeApplied(data: ThemesData, position: Int) {
        mView.hideLoading()
        mView.onThemeApplied(data, position)
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be pressed. Both apply the
     * theme, refresh and dismiss; the first also rearranges the first screen's apps by preShape.
     */
    private fun showArrangeDialog(preShape: ShapeConf?, data: ThemesData, position: Int) {
        val alertDlg = DialogUtils.showTwoButtonDialog(
            mView.getContext(),
            mView.getContext().getString(R.string.wg),
            mView.getContext().getString(R.string.rg),
            R.string.qg,
            R.string.pg,
            DialogInterface.OnClickListener { dialog, which ->
                // 应用桌面图标样式，应用主题视觉
                AppTools.logEvent("06000017")
                FirebaseEvent.logEvent("theme_replace_click")
                AppTools.getLauncher()?.modelWriter?.arrangeFirstScreenAppsByShapeConfig(preShape)
                applyThemeAndRefresh(data, position)
                (dialog as Dialog).let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

            },
            DialogInterface.OnClickListener { dialog, which ->
                // 只应用主题视觉，取消编辑桌面图标
                AppTools.logEvent("06000018")
                FirebaseEvent.logEvent("theme_original_click")
                applyThemeAndRefresh(data, position)
                (dialog as Dialog).let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }

            }
        )
        alertDlg.setCanceledOnTouchOutside(false)
        alertDlg.setCancelable(false)
        alertDlg.show()
    }

    /**
     * Used once the skin has loaded: refreshes label and background colors before the view is told
     * the theme is applied.
     */
    private fun applyThemeAndRefresh(data: ThemesData, position: Int) {
        mView.hideLoading()
        ThemesUtils.refreshLabelColor()
        ThemesUtils.refreshBackgroundColors()
        mView.onThemeApplied(data, position)
    }

    override fun refreshThemes() {
        // Stores the reported level, not dbm, in netDbm for failure reports; only debug builds
        // show the network type and signal to the view.
        NetUtils.getSignalStrength(activity) { isWifi, dbm, level ->
            netDbm = level
            if (BuildCfg.debugEnabled) {
                mView.showError(
                    if (isWifi) { "WIFI" } else { "流量" },
                    dbm,
                    dbm > 1
                )
            }
        }
    }

    /**
     * Delivers the cached ConfigResp, which may be null, as Message.obj by calling handleMessage
     * at once on the calling thread.
     */
    override fun setCallback(callback: Handler.Callback) {

        val resp: ConfigResp? = ConfigUtil.getCachedConfig()

        var message = Message.obtain()
        message.obj = resp
        callback.handleMessage(message)
    }

    /**
     * Shared end point for failed downloads (downloadFailed true, from taskEnd) and failed
     * extractions (false, from handleDownloadedTheme); it picks the event id from that flag.
     */
    private fun handleDownloadFailure(data: ThemesData, position: Int, errorMsg: String?, downloadFailed: Boolean) {
        val netStatus: Boolean = DeviceUtil.isNetworkConnected(appContext)
        var info =
            "ThemesDownload Failed errorMsg:${errorMsg.toString()},netStatus:$netStatus,net:${AppTools.getNetworkType(appContext)},netDbm:${netDbm},time:${TimeUtil.formatNowFull()},localCountry:${DeviceUtil.getCurrentLocale().country},name:${data.default_name},url:${data.url}"
        // Download failures pass downloadFailed as true; extraction failures pass false, and
        // only those add storage-permission info.
        if (!downloadFailed && activity != null) {
            val sdcard =
                RxPermissionsHelp.isPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            info += "SDCard permission:$sdcard"
        }

        val successInfo = KeyValMng.getString("key_last_theme_download_success_info")
        // The error is saved before the last success info is added, so the stored error text holds
        // only this failure.
        KeyValMng.saveString("key_last_theme_download_error_info", info)
        if (!successInfo.isNullOrEmpty()) {
            info += " ,last success info:$successInfo"
        }

        MLog.logDebugWithTag(TAG, info)
        PostClientErrorUtil.reportError(PostClientErrorUtil.ERROR_10001, info)

        val properties = JsonObject()
        properties.addProperty("sub_behavior_id", data.default_name)
        AppTools.logEventWithData(if (downloadFailed) "06000003" else "06000016", properties)

        // 记录下载失败的主题信息
        KeyValMng.saveLong(
            "key_theme_download_failed_time",
            System.currentTimeMillis()
        )
        KeyValMng.saveString(
            "key_theme_download_failed_id",
            data.id
        )
        KeyValMng.saveInt(
            "key_theme_download_failed_type",
            data.type
        )
        KeyValMng.saveString(
            "key_theme_download_failed_default_name",
            data.default_name
        )
        KeyValMng.saveString(
            "key_theme_download_failed_url",
            data.url
        )
        // Each failure path ends here, so loading is hidden and the view always gets
        // onDownloadError.
        mView.hideLoading()
        mView.onDownloadError(data, position)
    }
}

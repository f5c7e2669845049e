/*
 * Fetches the icon-pack list over HTTP, downloads a chosen pack as a zip through OkDownload,
 * extracts it into the icon-pack directory, and writes theme settings when a pack is applied.
 * getIconPack subscribes through applyGeneralHandle and registers the subscription with
 * addToComposite. In downloadIconPack the listener stores the total size in infoReady so that
 * progress can turn byte offsets into a percentage; on completion it hands the zip to
 * installIconPack, which extracts it off the UI thread and reports the result. Download and
 * install both check that the pack name resolves inside the icon-pack directory before touching
 * any files.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import android.content.Context
import android.text.TextUtils
import bolts.Task
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.syvitia.android.iggim.ui.themes.presenter.IGetIconPackPresenter
import com.syvitia.android.iggim.ui.themes.utils.IconPackUtils
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.IOUtil
import com.syvitia.common.MLog
import com.syvitia.common.ZipUtils
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.IconPackData
import com.syvitia.im.core.api.model.request.IconPackReq
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.download.DownloadSimpleListener
import com.syvitia.im.core.module.download.OKDownloadUtils
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.thread.AsyncResultCallable
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import java.io.File

/**
 * Loads, downloads, unpacks and applies icon packs; view callbacks are dropped once isDestroyed is
 * true.
 */
class GetIconPackPresenter(private val view: IGetIconPackPresenter.IView) : LifePresenter(), IGetIconPackPresenter {
    private val tag = "GetIconPackPresenter"

    /**
     * When checkCanProceed(true) fails, the error goes straight to the view and no request is
     * made.
     */
    override fun getIconPack(context: Context) {
        if (checkCanProceed(true)) {
            addToComposite(ApiHttp.getService()
                 .getIconPack()
                 .compose(applyGeneralHandle())
                 .subscribeWith(object : HttpCallback<IconPackReq>(){
                 // The superclass handler runs first, then the view is told the list could not be
                 // loaded.
                 override fun onError(throwable: Throwable) {
                     super.onError(throwable)
                     dispatchResume().getIconPackError()
                 }

                 override fun onSuccess(httpBaseResponse: HttpBaseResponse<IconPackReq>) {
                     MLog.logDebugWithTag(tag, "onSuccess")
                     // A successful response with null data or a null package list triggers no
                     // view callback; a response that is not isSuccess reports an error.
                     if (httpBaseResponse.isSuccess) {
                         if (httpBaseResponse.data != null) {
                             val list = httpBaseResponse.data!!.packages
                             // toMutableList hands the view a new list rather than the response's
                             // own collection.
                             if (list != null) dispatchResume().getPackSuccess(list.toMutableList())
                         }
                     } else {
                         dispatchResume().getIconPackError()
                     }
                 }
             }))
        } else {
            view.getIconPackError()
        }

    }

    /**
     * Returns the view unchanged; every view call in this class goes through it except those in
     * getIconPack's early-error branch and in applyIconPack.
     */
    fun dispatchResume(): IGetIconPackPresenter.IView {
        return view
    }


    /**
     * The target File is built only to check the name and to take its parent; the zip itself is
     * saved in that parent as default_name plus ".zip".
     */
    override fun downloadIconPack(position: Int, data: IconPackData) {
        var file = File(FileUtil.getIconPackDir(getContext3()), data.default_name)
        // Example: default_name "." resolves to the icon-pack directory itself, which lacks the
        // trailing separator isInsideDir requires, so onDownloadError is reported and no task is
        // created.
        if (!isInsideDir(File(FileUtil.getIconPackDir(getContext3()), "."), file)) {
            MLog.logDebugWithTag(tag, "invalid icon pack name: " + data.default_name)
            dispatchResume().onDownloadError(data, position)
            return
        }
        OKDownloadUtils.createTask(data!!.url, file.getParentFile()!!, data!!.default_name + ".zip", object : DownloadSimpleListener() {
            // Total byte count, 0 until infoReady sets it; progress divides by it.
            var totalLength: Long = 0

            override fun taskStart(task: DownloadTask) {
                if (isDestroyed) {
                    return
                }
                dispatchResume().updateDownloadProgress(data, position, 0)
            }

            override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                if (isDestroyed) {
                    return
                }
                // Example: currentOffset 512000 with totalLength 2048000 gives 0.25 × 100 = 25
                // percent.
                val percent = (currentOffset.toFloat() * 1f / totalLength.toFloat() * 100).toInt()
                MLog.logDebugWithTag(tag, "on downloading, progress: $percent")
                dispatchResume().updateDownloadProgress(data, position, percent)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?, taskSpeed: SpeedCalculator) {
                if (isDestroyed) {
                    return
                }
                // Only EndCause.COMPLETED leads to installation with the downloaded file; every
                // other cause hides loading and reports a download error for this position.
                if (cause == EndCause.COMPLETED) {
                    MLog.logDebugWithTag(tag, "on download success,path: " + task.file?.absolutePath)
                    installIconPack(data, task.file, position)
                } else {
                    MLog.logDebugWithTag(tag, "on download failed,cause: " + cause.name)
                    dispatchResume().hideLoading()
                    dispatchResume().onDownloadError(data, position)
                }

            }

            override fun infoReady(task: DownloadTask, info: BreakpointInfo, isFirstConnect: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
                if (isDestroyed) {
                    return
                }
                // Total size, used to compute the progress percentage
                totalLength = info.totalLength
            }

        })
    }

    /**
     * Writes the theme id as text, the name, the type and the fixed mold "mold_icon_pack" to app
     * settings, then builds theme icons; the context parameter is not used, getContext3() is used
     * instead.
     */
    override fun applyIconPack(context: Context, data: IconPackData, position: Int) {
        CoreService.getInstance().settingModule.appSettings.setThemeId(data.id.toString())
        CoreService.getInstance().settingModule.appSettings.setThemeName(data.default_name)
        CoreService.getInstance().settingModule.appSettings.setThemeType(data.type)
        CoreService.getInstance().settingModule.appSettings.setThemeMold("mold_icon_pack")
        IconPackUtils.buildThemeIcons(getContext3())

        // A non-empty result from CustomIconUtils.getIconPack raises the key_is_theme_clear_custom_icons
        // flag.
        val oldSettings = CustomIconUtils.getIconPack(getContext3())
        if (!TextUtils.isEmpty(oldSettings)) {
            KeyValMng.putBoolean("key_is_theme_clear_custom_icons", true)
        }

        // Reported on the view directly, without checking isDestroyed.
        view.onIconPackApplied(data, position)
    }

    /**
     * Extraction runs through Task.callInBackground; runBackground returns the pack directory, or
     * null on any exception, and onResultUI reports based on that value.
     */
    fun installIconPack(data: IconPackData, zipFile: File?, position: Int) {
        Task.callInBackground(object : AsyncResultCallable<String, File?>() {
            // Set on failure to the free external storage size plus the exception message.
            internal var errorMessage: String? = null

            override fun runBackground(input: String?): File? {
                try {
                    var iconPackDir = File(FileUtil.getIconPackDir(getContext3()), data.default_name)
                    // Same containment check as in downloadIconPack; the thrown IOException is
                    // caught below, so the result is null.
                    if (!isInsideDir(File(FileUtil.getIconPackDir(getContext3()), "."), iconPackDir)) {
                        throw java.io.IOException("Invalid icon pack name: " + data.default_name)
                    }
                    // An existing pack directory is deleted recursively before extraction; a
                    // missing one is created.
                    if (!iconPackDir.exists()) {
                        iconPackDir.mkdir()
                    } else {
                        FileUtil.deleteRecursively(iconPackDir)
                    }
                    ZipUtils.extractZipFile(zipFile, iconPackDir)
                    val name = FileUtil.getFileName(data.url)
                    // Writes a file named by FileUtil.getFileName(data.url) into the pack
                    // directory, with that same name as its text.
                    FileUtil.writeStringToFile(name, File(iconPackDir, name), false)
                    return iconPackDir
                } catch (e: Exception) {
                    errorMessage = "AvailableStorage：" + FileUtil.formatFileSize(IOUtil.getAvailableExternalSize()) + " Exception:" + e.message
                }
                return null
            }

            override fun onResultUI(result: File?) {
                // On failure, loading is hidden and onDownloadStart is called for this position;
                // on success the view gets the extracted directory.
                if (result == null) {
                    dispatchResume().hideLoading()
                    dispatchResume().onDownloadStart(data, position)
                } else {
                    dispatchResume().onDownloadSuccess(data, result, position)
                }
            }

        })
    }

    override fun prepareIconPack(context: Context, data: IconPackData) {

    }

    /**
     * canonicalPath resolves "." and ".." segments before comparing, and the appended separator
     * means the child must lie strictly below base: for base /data/icons, /data/icons2/x and
     * /data/icons itself both fail, while /data/icons/x passes.
     */
    private fun isInsideDir(base: File, child: File): Boolean {
        val basePath = base.canonicalPath
        val childPath = child.canonicalPath
        return childPath.startsWith(basePath + File.separator)
    }

}

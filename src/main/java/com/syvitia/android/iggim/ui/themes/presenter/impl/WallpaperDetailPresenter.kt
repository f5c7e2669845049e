/*
 * Downloads a file from a URL into the app's video directory and forwards its progress and end
 * state to the view given to the constructor. startDownload builds the task with an anonymous
 * listener that records the total length in infoReady, turns byte offsets into percentages in
 * progress, and picks a view update in taskEnd by end cause. The downloading flag is shared by
 * startDownload and the listener: it is set when a task is created and cleared in every taskEnd.
 * setCallback is separate and hands cached config to a caller's Handler.Callback.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import android.content.Context
import android.os.Handler
import android.os.Message
import com.syvitia.android.iggim.ConfigUtil
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.presenter.IWallpaperDetailPresenter
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.FileUtil
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import com.syvitia.im.core.module.download.DownloadSimpleListener
import com.syvitia.im.core.module.download.OKDownloadUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import java.io.File

class WallpaperDetailPresenter(private val view: IWallpaperDetailPresenter.IView) : LifePresenter(), IWallpaperDetailPresenter {
    private val logTag = "WallpaperDetailPresenter"

    private var downloading = false


    /**
     * Runs the callback synchronously on the calling thread with a pooled Message whose obj is the
     * cached config; what and arg fields stay at their defaults.
     */
    override fun setCallback(callback: Handler.Callback) {
        val configData = ConfigUtil.getCachedConfig()
        val msg = Message.obtain()
        msg.obj = configData
        callback.handleMessage(msg)
    }

    /**
     * Reports the flag, which is true from startDownload until that task's taskEnd runs.
     */
    override fun isWallpaperDownloaded(): Boolean {
        return downloading
    }

    override fun startDownload(context: Context, url: String): DownloadTask? {
        MLog.logDebugWithTag(logTag, "downloadVideo url: $url")
        val fileName = url.split("/").last()
        downloading = true
        return OKDownloadUtils.createTask(url, File(FileUtil.getVideoPath(context)), fileName,
                object : DownloadSimpleListener() {
                    // Total length in bytes, filled by infoReady and used as the divisor in
                    // progress.
                    private var fileSize = 0L


                    override fun taskStart(task: DownloadTask) {
                        MLog.logDebugWithTag(logTag, "on download start...")
                        dispatchResume().showProgress(0)
                    }


                    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
                        fileSize = info.totalLength
                        MLog.logDebugWithTag(logTag, "on infoReady,taskFileSize: $fileSize")
                    }


                    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
                        // Float math avoids Long division truncating to zero: 2,500,000 of
                        // 10,000,000 bytes gives 0.25 * 100 = 25.
                        val progress = ((currentOffset * 1f / fileSize) * 100).toInt()
                        MLog.logDebugWithTag(logTag, "on downloading,progress: $progress")
                        dispatchResume().showProgress(progress)
                    }


                    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
                        // Cleared before the cause checks, so causes with no branch below also
                        // reset the flag.
                        downloading = false
                        if (cause == EndCause.COMPLETED) {
                            MLog.logDebugWithTag(logTag, "on taskEnd success...")
                            dispatchResume().showError(fileName)
                        } else if (cause == EndCause.ERROR) {
                            MLog.logDebugWithTag(logTag, "on taskEnd failed...")
                            val freespace = FileUtil.getAvailableExternalStorage()
                            MLog.logDebugWithTag(logTag, "downloadThemes freeRamValue: $freespace")
                            // The threshold is 10 MiB, 10,485,760 bytes; the toast appears only
                            // below it, and the view update and file removal happen either way.
                            if (freespace < 10 * 1024 * 1024) {
                                ToastUtil.showResource(R.string.D7)
                            }
                            dispatchResume().showLoading()
                            // Same directory and name the task was created with, so this removes
                            // what the failed task wrote.
                            val file = File(FileUtil.getVideoPath(context), fileName)
                            if (file.exists()) {
                                file.delete()
                            }
                        } else if (cause == EndCause.CANCELED) {
                            MLog.logDebugWithTag(logTag, "on taskEnd canceled...")
                            dispatchResume().showLoading()
                            val file = File(FileUtil.getVideoPath(context), fileName)
                            if (file.exists()) {
                                file.delete()
                            }
                        }
                    }
                })
    }

    /**
     * Every listener callback reaches the view through this method.
     */
    fun dispatchResume(): IWallpaperDetailPresenter.IView {
        return view
    }
}

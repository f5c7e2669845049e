/*
 * Contract for a wallpaper detail presenter that starts an OkDownload task from a URL, may return
 * no task, reports whether the wallpaper is already downloaded, and feeds progress, errors and
 * loading to its view.
 */
package com.syvitia.android.iggim.ui.themes.presenter

import android.content.Context
import android.os.Handler
import com.liulishuo.okdownload.DownloadTask

interface IWallpaperDetailPresenter{
    fun startDownload(context: Context, url: String): DownloadTask?
    fun isWallpaperDownloaded(): Boolean

    interface IView{
        fun showProgress(progress: Int)
        fun showError(errorMessage: String)
        fun showLoading()
    }

    fun setCallback(callback: Handler.Callback)
}

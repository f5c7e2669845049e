/*
 * Contract for a themes presenter that fetches, refreshes, prepares and applies themes, with a
 * view that shows the list and follows each item's download start, progress, success and failure
 * by list position.
 */
package com.syvitia.android.iggim.ui.themes.presenter

import android.content.Context
import android.os.Handler
import com.syvitia.im.core.api.model.request.ThemesData
import java.io.File

interface IGetThemesPresenter{
    fun applyTheme(position: Int, themes: ThemesData)

    fun prepareTheme(context: Context, themes: ThemesData)
    /**
     * Takes an android.os.Handler.Callback, the standard interface whose handleMessage receives
     * Message objects sent to a Handler.
     */
    fun setCallback(callback: Handler.Callback)
    fun getThemes(context: Context)
    fun refreshThemes()

    interface IView {
        fun showThemes(isRefresh: Boolean, themeList: ArrayList<ThemesData>?)
        fun onDownloadStart(data: ThemesData, position: Int)
        fun onThemeApplied(data: ThemesData, position: Int)
        fun getThemesError()
        fun onDownloadError(data: ThemesData, position: Int)
        fun showLoading()
        fun hideLoading()
        fun showError(error: String?, errorCode: Int, removable: Boolean)
        fun onDownloadSuccess(themes: ThemesData, destFile: File, position: Int)
        fun getContext(): Context
        fun updateDownloadProgress(data: ThemesData, position: Int, progress: Int)
    }
}

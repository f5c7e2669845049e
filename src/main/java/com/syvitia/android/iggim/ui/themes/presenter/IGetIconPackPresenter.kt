/*
 * Contract between an icon-pack presenter and its screen: the presenter lists, downloads and
 * applies packs, and the view gets results through IView callbacks, most of which carry the pack
 * data with its list position so the screen can update just that item.
 */
package com.syvitia.android.iggim.ui.themes.presenter

import android.content.Context
import com.syvitia.im.core.api.model.request.IconPackData
import java.io.File

interface IGetIconPackPresenter {
    fun applyIconPack(context: Context, data: IconPackData, position: Int)

    fun prepareIconPack(context: Context, data: IconPackData)

    fun getIconPack(context: Context)

    fun downloadIconPack(position: Int, data: IconPackData)
    interface IView {

        fun getContext(): Context

        fun getIconPackError()

        fun getPackSuccess(packages: MutableList<IconPackData>)

        fun onDownloadError(data: IconPackData, position: Int)

        fun onIconPackApplied(data: IconPackData, position: Int)

        fun showLoading()

        fun hideLoading()

        fun onDownloadStart(data: IconPackData, position: Int)

        fun updateDownloadProgress(data: IconPackData, position: Int, progress: Int)
        fun onDownloadSuccess(data: IconPackData, path: File, position: Int)
    }

}

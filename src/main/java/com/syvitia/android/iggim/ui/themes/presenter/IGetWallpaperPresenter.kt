/*
 * Contract for loading the wallpapers of one category, chosen by categoryId, into a view that
 * shows them and toggles loading; isRefresh appears on both the request and the view callback.
 */
package com.syvitia.android.iggim.ui.themes.presenter

import android.content.Context
import com.syvitia.im.core.dao.model.WallpaperEntity

interface IGetWallpaperPresenter {
    interface IView {
        fun showWallpapers(wallpapers: MutableList<WallpaperEntity>?, isRefresh: Boolean)
        fun showLoading(isLoading: Boolean)
    }

    fun getWallpapers(context: Context, categoryId: Long, isRefresh: Boolean)
}

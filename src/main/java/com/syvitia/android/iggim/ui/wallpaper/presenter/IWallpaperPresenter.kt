/*
 * Contract between the wallpaper screen and its presenter, which extends a lifecycle presenter.
 * The presenter sets the wallpaper for the lock screen, home screen or both, given a View. It
 * gathers gallery items from apps and local storage and reports them through IView, which also
 * shows loading, hides loading and shows empty states.
 */
package com.syvitia.android.iggim.ui.wallpaper.presenter

import android.app.Activity
import android.view.View
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryBaseModel
import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IWallpaperPresenter : ILifePresenter {

    fun setLockScreenWallpaper(view: View)

    fun setHomeScreenWallpaper(view: View)

    fun setHomeAndLockScreenWallpaper(view: View)

    fun loadGallery(activity: Activity)

    fun getAppWallpapers(context: Activity): ArrayList<WallpaperGalleryBaseModel>

    fun getLocalWallpapers(context: Activity): ArrayList<WallpaperGalleryBaseModel>

    interface IView {

        fun showWallpapers(result: ArrayList<WallpaperGalleryBaseModel>)

        fun showLoading()

        fun hideLoading()

        fun showEmpty()
    }
}

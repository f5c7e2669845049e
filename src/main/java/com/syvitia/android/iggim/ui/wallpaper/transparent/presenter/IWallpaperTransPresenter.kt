/*
 * Contract for a presenter that loads the transparent wallpaper list and reports it, or a failure,
 * to its view.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.dao.model.WallpaperTransEntity

interface IWallpaperTransPresenter : ILifePresenter {

    fun loadWallpaperTrans()

    interface View {
        fun showWallpaperTrans(listData: List<WallpaperTransEntity>)
        fun onWallpaperTransError()
    }
}

/*
 * Contract for a presenter that looks up one transparent wallpaper by id, marks one as used, and
 * launches another app.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.dao.model.WallpaperTransEntity

interface IWallpaperTransSetPresenter : ILifePresenter {

    interface View {

    }

    fun launchWhatsApp()

    fun applyWallpaperTrans(id: Long)

    fun findWallpaperTrans(id: Long): WallpaperTransEntity?

}

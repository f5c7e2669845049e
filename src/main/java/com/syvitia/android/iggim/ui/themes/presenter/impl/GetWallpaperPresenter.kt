/*
 * Registers a wallpaper-module listener when attached and forwards its results to the view, while
 * getWallpapers reads a page straight from the module and shows it at once.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import android.content.Context
import com.syvitia.android.iggim.ui.themes.presenter.IGetWallpaperPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.dao.model.WallpaperEntity
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.wallpaper.WallpaperSimpleListener

class GetWallpaperPresenter(private val view: IGetWallpaperPresenter.IView) : LifePresenter(), IGetWallpaperPresenter {

    val tag = "GetWallpaperPresenter"

    fun dispatchResume(): IGetWallpaperPresenter.IView {
        return view
    }

    override fun onAttached() {
        super.onAttached()
        addCallback(CoreService.getInstance().wallpaperModule, object : WallpaperSimpleListener() {

            // Only a successful, non-empty list is shown, with the refresh flag set to false; any
            // other result just turns loading off.
            override fun onGetWallpapers(isSuccess: Boolean, wallpapers: List<WallpaperEntity>?) {
                if (isSuccess && wallpapers != null && wallpapers.isNotEmpty()) {
                    dispatchResume().showWallpapers(wallpapers.toMutableList(), false)
                } else {
                    dispatchResume().showLoading(false)
                }
            }
        })
    }

    override fun getWallpapers(context: Context, lastId: Long, isRefresh: Boolean) {
        loadWallpapers(lastId, isRefresh)

    }

    private fun loadWallpapers(lastId: Long, isRefresh: Boolean) {
        // Asks the module for wallpapers relative to lastId with a page size of 10.
        val wallpapers = CoreService.getInstance().wallpaperModule.queryWallpaperEntities(lastId, 10)
        view.showWallpapers(wallpapers.toMutableList(), isRefresh)
    }
}

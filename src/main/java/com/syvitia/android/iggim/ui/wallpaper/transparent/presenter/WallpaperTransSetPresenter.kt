/*
 * Backs the set-wallpaper screen. It looks up one transparent wallpaper in the database, marks a
 * chosen one as used in the background, and starts another app by a fixed package name, reporting
 * the outcome with a toast.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent.presenter

import bolts.Task
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.thread.AsyncResultCallable

class WallpaperTransSetPresenter(private val view: IWallpaperTransSetPresenter.View) : LifePresenter(),
    IWallpaperTransSetPresenter {

    companion object {
        const val TAG = "WallpaperTransSetPresenter"
    }

    /**
     * Holds the last lookup result; each findWallpaperTrans call overwrites it.
     */
    private var wallpaperTrans: WallpaperTransEntity? = null

    override fun applyWallpaperTrans(id: Long) {
        Task.callInBackground(
            object : AsyncResultCallable<Long, Int>(id) {
                // Only the id is marked; the zero result is ignored and the view is not told.
                override fun runBackground(param: Long?): Int {
                    CoreService.getInstance().appDbModule.markWallpaperUsed(id)
                    return 0
                }
            })
    }


    /**
     * Runs the database lookup on the caller's thread, unlike applyWallpaperTrans.
     */
    override fun findWallpaperTrans(id: Long): WallpaperTransEntity? {
        wallpaperTrans = CoreService.getInstance().appDbModule.findWallpaperTransById(id)
        return wallpaperTrans
    }

    override fun launchWhatsApp() {
        val packageName = "com.whatsapp"
        val app = AppTools.findApp(packageName)
        // A found app is started with its own intent and one toast is shown; otherwise only a
        // different toast is shown.
        if (app != null) {
            AppTools.startApp(appContext, app, app.intent)
            ToastUtil.showResource(R.string.oh)
        } else {
            ToastUtil.showResource(R.string.rh)
        }
    }
}

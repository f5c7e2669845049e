/*
 * Keeps the transparent wallpaper list in sync between the local database and the server, and
 * pushes it to a view. Loading first shows the cached list, then always asks the server for
 * themes. A successful reply is written to the database in the background, and the list read back
 * from it is sent to the view. Destroying the presenter resets the wallpaper flags in the
 * database.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent.presenter

import bolts.Task
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.TransparentThemesData
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.thread.AsyncResultCallable

class WallpaperTransPresenter(val view: IWallpaperTransPresenter.View) : LifePresenter(), IWallpaperTransPresenter {

    /**
     * Fire-and-forget: the returned zero is ignored and no view callback follows.
     */
    private fun updateWallpaperTransByRead() {
        Task.callInBackground(object : AsyncResultCallable<Int?, Int>() {
            override fun runBackground(integer: Int?): Int {
                CoreService.getInstance().appDbModule.resetWallpaperTransFlags()
                return 0
            }
        })
    }

    override fun onDestroy() {
        updateWallpaperTransByRead()
        super.onDestroy()
    }

    /**
     * Cached rows reach the view only when the list is non-empty. The server request starts
     * afterwards in either case, so an empty cache leaves the view waiting on the network.
     */
    override fun loadWallpaperTrans() {
        Task.callInBackground(object : AsyncResultCallable<Int, List<WallpaperTransEntity>?>() {
            override fun runBackground(param: Int?): List<WallpaperTransEntity>? {
                return CoreService.getInstance().appDbModule.wallpaperTransList
            }

            override fun onResultUI(result: List<WallpaperTransEntity>?) {
                if (result?.isNotEmpty() == true) {
                    view.showWallpaperTrans(result)
                }
                requestWallpaperTransData()
            }
        })
    }

    private fun requestWallpaperTransData() {
        // When checkCanProceed(true) fails, no request is made and the view gets the error
        // callback.
        if (checkCanProceed(true)) {
            addToComposite(ApiHttp.getService().getTransparentThemes().compose(applyGeneralHandle())
                .subscribeWith(object : HttpCallback<TransparentThemesData>() {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        view.onWallpaperTransError()
                    }

                    override fun onSuccess(t: HttpBaseResponse<TransparentThemesData>) {
                        // A reply whose isSuccess is false counts as an error, just like a failed
                        // request.
                        if (t.isSuccess) {
                            // 如果收集是空的，删除壁纸开关和壁纸ID
                            // if the theme list is empty, delete wallpaper switch and wallpaper id
                            if (t.data?.themes == null || t?.data?.themes?.isEmpty()!!) {
                                KeyValMng.removeString(KeyValMng.IS_WALLPAPER_TRANS_SWITCH)
                                KeyValMng.removeString(KeyValMng.LONG_WALLPAPER_TRANS_ID)
                            }

                            // Themes and free ids go on to saving. A null theme list makes the
                            // save return at once, so the view then gets neither a list nor an
                            // error.
                            saveWallpaperTransData(t.data?.themes, t?.data?.free_transparent_theme_ids)
                        } else {
                            view.onWallpaperTransError()
                        }
                    }
                }))
        } else {
            view.onWallpaperTransError()
        }
    }

    private fun saveWallpaperTransData(listData: List<WallpaperTransEntity>?, freeIds: String?) {

        if (listData == null) {
            return
        }
        Task.callInBackground(
            object : AsyncResultCallable<List<WallpaperTransEntity>, List<WallpaperTransEntity>?>(listData) {
                // An empty read-back is reported as an error, for example after the server sent
                // zero themes and the table was cleared.
                override fun onResultUI(result: List<WallpaperTransEntity>?) {
                    // 保存成功则通知界面刷新数据
                    if (result?.isNotEmpty() == true) {
                        view.showWallpaperTrans(result)
                    } else {
                        view.onWallpaperTransError()
                    }
                }

                override fun runBackground(param: List<WallpaperTransEntity>): List<WallpaperTransEntity>? {
                    // 如果收集是空的，删除所有Data
                    // if the list is empty, delete all of it.
                    if (param.isEmpty()) {
                        CoreService.getInstance().appDbModule.clearWallpaperTrans()
                    } else {
                        CoreService.getInstance().appDbModule.saveWallpaperTransList(param, freeIds)
                    }
                    // The list is re-read from the database rather than returning param, so the
                    // view shows what was actually stored.
                    return CoreService.getInstance().appDbModule.wallpaperTransList
                }
            })
    }
}

/*
 * Loads theme layouts cached in the app database on a background task, shows them at once, then
 * fetches the server list and shows that. The fetch stores the shape configuration JSON under
 * "key_json_theme_layout_shapes", and downloadTheme reads it back from the same key to rearrange
 * the launcher's first screen. The fetch also marks layouts as free or new, saves them to the
 * database, and keeps the highest layout id seen under a key-value entry so a rise in that id
 * resets the unread-theme count.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import android.content.Context
import android.text.TextUtils
import bolts.Task
import com.syvitia.android.iggim.ui.themes.presenter.IGetThemesLayoutPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.MLog
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.api.model.request.ThemesLayoutReq
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.im.core.utils.GsonUtils

class GetThemesLayoutPresenter(private val view: IGetThemesLayoutPresenter.IView) : LifePresenter(), IGetThemesLayoutPresenter {

    private val tag = GetThemesLayoutPresenter::class.java.simpleName

    fun dispatchResume(): IGetThemesLayoutPresenter.IView {
        return view
    }

    /**
     * Reads the cached list off the UI thread, shows it, then passes it to the network request so
     * the server layouts can be compared against what was cached.
     */
    override fun getThemeList(context: Context) {
        Task.callInBackground(object : AsyncResultCallable<Int?, List<ThemesData>?>() {

            override fun runBackground(integer: Int?): List<ThemesData>? {
                return CoreService.getInstance().appDbModule.themesLayoutDataList
            }

            override fun onResultUI(list: List<ThemesData>?) {
                dispatchResume()?.showThemes(true, list)
                // The cached list may be null; the request then marks no server layout as new.
                requestGetThemesLayout(list)
            }
        })
    }

    /**
     * Finds the shape config for the layout's shape_type in the JSON stored by
     * requestGetThemesLayout; if none matches, it hides loading and returns without touching the
     * launcher or the saved layout id.
     */
    override fun downloadTheme(themeLayout: ThemesData) {

        val shapes = KeyValMng.getString("key_json_theme_layout_shapes", "")
        val shapeConf = AppTools.findShapeConf(shapes, themeLayout.shape_type)
        if (shapeConf == null) {
            dispatchResume()?.showLoading(false)
            return
        }

        val launcher = AppTools.getLauncher()
        // When no launcher is available the arrangement is skipped, but the layout id below is
        // still saved.
        launcher?.modelWriter?.arrangeFirstScreenAppsByShapeConfig(shapeConf)

        CoreService.getInstance().settingModule.appSettings.setThemeLayoutId(themeLayout.id)
        dispatchResume()?.showLoading(true)
    }

    private fun requestGetThemesLayout(themeList: List<ThemesData>?) {
        // If checkCanProceed(true) rejects the call, the view gets the failure result and no
        // request is made.
        if (checkCanProceed(true)) {
            addDisposableByClass(ApiHttp.getService().getThemesLayout()
                    .compose(applyGeneralHandle())
                    .subscribeWith(object : HttpCallback<ThemesLayoutReq>() {
                        override fun onSuccess(resp: HttpBaseResponse<ThemesLayoutReq>) {
                            if (resp.isSuccess && resp.data != null) {
                                resp.data?.let { data ->
                                    KeyValMng.putString("key_json_theme_layout_shapes", GsonUtils.toJson(resp.data?.shapes))
                                    val layouts = resp.data?.layouts as ArrayList<ThemesData>
                                    //更新免费列表
                                    if (!TextUtils.isEmpty(data.free_theme_ids)) {
                                        // free_theme_ids is a semicolon-separated list compared as
                                        // exact strings; for example "3;7" sets free on the
                                        // layouts whose id is "3" or "7".
                                        data.free_theme_ids!!.split(";").forEach { freeId ->
                                            layouts.forEach { themeData ->
                                                if (TextUtils.equals(themeData.id, freeId)) {
                                                    themeData.free = true
                                                }
                                            }
                                        }
                                    }
                                    // layouts and data.layouts are the same list, so the saved
                                    // layouts carry the free flags but are saved before the new
                                    // flags are set.
                                    CoreService.getInstance().appDbModule.saveThemesLayouts(data.layouts)
                                    //如果服务器上的id大于就数据id，证明有新的主题。重置未读主题数量
                                    var themeLastId = 0
                                    // Each id is parsed with toInt, so ids must be numeric
                                    // strings; a non-numeric id throws here.
                                    for (layout in layouts) {
                                        if (layout.id.toInt() > themeLastId) {
                                            themeLastId = layout.id.toInt()
                                        }
                                    }
                                    val localLastId = KeyValMng.getInt("key_int_themes_layout_last_id", 0)
                                    MLog.logDebugWithTag(tag, "themeLastId: $themeLastId , localLastId: $localLastId")
                                    // Example: server maximum 12 and stored 10 stores 12 and
                                    // resets the new count to 0; an equal or lower maximum leaves
                                    // both keys unchanged.
                                    if (themeLastId > localLastId) {
                                        KeyValMng.putInt("key_int_themes_layout_last_id", themeLastId)
                                        KeyValMng.putInt("key_int_themes_layout_new_count", 0)
                                    }

                                    //标记新主题
                                    if (themeList != null) {
                                        layouts.forEach { it.new = true }
                                        for (layout in layouts) {
                                            for (theme in themeList) {
                                                if (TextUtils.equals(layout.id, theme.id)) {
                                                    layout.new = false
                                                    break
                                                }
                                            }
                                        }
                                    } else {
                                        layouts.forEach {
                                            it.new = false
                                        }
                                    }
                                    // Shows the same list object that was flagged above.
                                    dispatchResume().showThemes(true, resp.data?.layouts)
                                }
                            } else {
                                // An unsuccessful response or missing data is reported to the view
                                // as a failure with no list.
                                dispatchResume()?.showThemes(false, null)
                            }
                        }

                        override fun onError(e: Throwable) {
                            dispatchResume()?.showThemes(false, null)
                        }

                    }))
        } else {
            dispatchResume()?.showThemes(false, null)
        }
    }
}

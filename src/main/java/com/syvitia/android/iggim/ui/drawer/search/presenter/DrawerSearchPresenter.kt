package com.syvitia.android.iggim.ui.drawer.search.presenter

import android.content.Context
import bolts.Task
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.thread.AsyncResultCallable

class DrawerSearchPresenter(private val mView: IDrawerSearchPresenter.View): LifePresenter(), IDrawerSearchPresenter {

    /**
     * Both the search key and the result list reach the view together, so the view sees which key
     * a result list belongs to.
     */
    override fun searchApps(key: String) {
        Task.b(object : AsyncResultCallable<String, List<AppInfo>>(key) {
            override fun runBackground(param: String): List<AppInfo>? {
                return AppTools.findAppsByTitle(appContext, param)
            }

            override fun onResultUI(data: List<AppInfo>?) {
                mView?.showSearchResult(param, data)
            }
        })
    }

    override fun loadAppsData(type: Int) {
        Task.b(object : AsyncResultCallable<Int, List<AppInfo>>(type) {
            override fun runBackground(type: Int?): List<AppInfo>? {
                // Codes 0 and 1 load history apps with no limit (-1), using mode 1 and mode 0.
                // Code 2 loads the drawer apps. Any other code yields null.
                return when (type) {
                    0 -> getVisibleApps(appContext, -1, 1)
                    1 -> getVisibleApps(appContext, -1, 0)
                    2 -> AppTools.getDrawerApps(appContext)
                    else -> null
                }
            }

            override fun onResultUI(list: List<AppInfo>?) {
                // The hidden-apps setting is read when results arrive, not when the load started.
                // With it on, a null list reaches the view as null. With it off, null becomes an
                // empty list.
                if (CoreService.getInstance().settingModule.config.isShowHidedApps()) {
                    mView.showApps(list)
                } else {
                    // Leave out apps that are marked as hidden
                    val filteredList = ArrayList<AppInfo>()
                    list?.forEach { app ->
                        if (!CoreService.getInstance().appDbModule.isAppHidden(app.componentName.packageName)) {
                            filteredList.add(app)
                        }
                    }
                    mView.showApps(filteredList)
                }
            }
        })
    }

    /**
     * Caps the history at two rows of the all-apps grid. With 5 columns the cap is 10, so 14
     * history apps come back as the first 10 and 8 come back whole.
     */
    fun getVisibleApps(context: Context, limit: Int, mode: Int): List<AppInfo>? {
        val historyApps = AppTools.getHistoryApps(appContext, limit, mode)
        // At most two rows of the all-apps grid
        val deviceMaxNum = AppTools.getLauncher()?.deviceProfile?.allAppsNumCols?.times(2)
        return if (deviceMaxNum!! < historyApps!!.size) {
            historyApps.subList(0, deviceMaxNum)
        } else {
            historyApps
        }
    }
}

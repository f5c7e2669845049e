/*
 * Contract between the drawer search presenter and its view: requests go in by search key or list
 * type, and results come back through the View callbacks.
 */
package com.syvitia.android.iggim.ui.drawer.search.presenter

import com.android.launcher3.AppInfo
import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IDrawerSearchPresenter: ILifePresenter {
    fun searchApps(key: String)
    fun loadAppsData(type: Int)

    interface View {
        fun showSearchResult(key: String, list: List<AppInfo>?)
        fun showApps(apps: List<AppInfo>?)
    }
}

/*
 * Contract between the desktop search screen and its presenter: the presenter takes search keys
 * and section expand toggles, and the view receives either default apps with history or the rows
 * for a key.
 */
package com.syvitia.android.iggim.ui.desktop.search.presenter

import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IDesktopSearchPresenter : ILifePresenter {
    fun loadApps()
    fun setAppsExpanded(expanded: Boolean)
    fun setContactsExpanded(expanded: Boolean)
    fun setWebExpanded(expanded: Boolean)
    fun setSettingsExpanded(expanded: Boolean)
    fun search(key: String)
    fun setContactSearchEnabled(enabled: Boolean)

    interface View {
        fun showDefaultData(apps: List<AppInfo>, history: List<String>)
        fun showSearchResults(key: String, list: List<SearchResultModel>)
    }
}

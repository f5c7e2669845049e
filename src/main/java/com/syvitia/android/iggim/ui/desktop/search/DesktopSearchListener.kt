/*
 * Callbacks the search adapters fire when a row is tapped; the screen decides what each tap does,
 * such as launching, calling or searching, and whether the key is saved to history.
 */
package com.syvitia.android.iggim.ui.desktop.search

import com.android.launcher3.AppInfo
import com.github.android.contacts.Contact
import com.syvitia.android.iggim.ui.desktop.search.model.ResultTitleTitleModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchHistoryModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchSettingModel

/**
 * What a tap on a desktop search row asks of the search screen.
 */
interface DesktopSearchListener {
    fun openApp(app: AppInfo)
    fun openSetting(setting: SearchSettingModel)
    fun openContactDetail(contact: Contact)
    fun startVoiceCall(contact: Contact)
    fun startVideoCall(contact: Contact)
    fun openMarketSearch(searchKey: String)
    fun searchWeb(word: String)
    fun onHistoryClicked(history: SearchHistoryModel)
    /**
     * Fired when a section header is tapped; the receiver flips that section's open state.
     */
    fun onResultTitleToggled(title: ResultTitleTitleModel)
}

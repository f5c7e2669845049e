/*
 * One row of a search result list: resultType labels the row, and every payload defaults to null,
 * so a row sets only the fields it uses.
 */
package com.syvitia.android.iggim.ui.desktop.search.model

import com.android.launcher3.AppInfo
import com.github.android.contacts.Contact

data class SearchResultModel(
        val resultType: Int,
        val resultTitleTitleModel: ResultTitleTitleModel? = null,
        val app: AppInfo? = null,
        val contact: Contact? = null,
        val searchSettingModel: SearchSettingModel? = null,
        val webWord: String? = null
) {
    /**
     * Row kinds; TO_GOOGLE_PLAY and BOTTOM have no payload field here.
     */
    companion object {
        const val RESULT_TYPE_TITLE = 1
        const val RESULT_TYPE_APP = 2
        const val RESULT_TYPE_TO_GOOGLE_PLAY = 3
        const val RESULT_TYPE_CONTACT = 4
        const val RESULT_TYPE_SETTING = 5
        const val RESULT_TYPE_WEB_WORD = 6
        const val RESULT_TYPE_BOTTOM = 99
    }
}

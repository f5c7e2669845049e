/*
 * Holds the bottom row of the result list; binding it changes nothing, and its listener is stored
 * but unused in the shown code.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel

class ResultBottomHolder(contentView: View, val listener: DesktopSearchListener) :
    BaseSearchHolder(contentView) {

    override fun bindResult(searchResultModel: SearchResultModel) {
        // The bottom item shows no result data
    }
}

/*
 * Shows a row that offers to repeat the current query in the store and sends taps to
 * DesktopSearchListener.openMarketSearch. Its label is built only when bindResult sees result type
 * 3.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.TextView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel

class ResultSearchGooglePlayHolder(
    contentView: View,
    private val listener: DesktopSearchListener
) : BaseSearchHolder(contentView) {
    private val googlePlayView: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_to_google_play) }

    init {
        // searchKey is read when the row is tapped, not when it is bound, so the click uses
        // whatever key the holder has at that moment.
        contentView.setOnClickListener { listener.openMarketSearch(searchKey) }
    }

    fun bindGooglePlayHint() {
        // The label formats the launcher_drawer_txt_store string with searchKey and passes the
        // result through highlightText.
        googlePlayView.text = highlightText(itemView.context.getString(R.string.launcher_drawer_txt_store, searchKey))
    }

    override fun bindResult(searchResultModel: SearchResultModel) {
        // 3: store search result
        if (searchResultModel.resultType == 3) {
            bindGooglePlayHint()
        }
    }
}

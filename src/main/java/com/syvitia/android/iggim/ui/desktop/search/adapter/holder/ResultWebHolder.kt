/*
 * Shows a suggested web search word and sends it to listener.searchWeb when tapped. bindResult
 * acts only on result type 6 when webWord is non-null.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.TextView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel

class ResultWebHolder(
    contentView: View,
    private val listener: DesktopSearchListener
) : BaseSearchHolder(contentView) {
    /**
     * Starts empty, so a tap before any bind calls searchWeb with an empty string.
     */
    private var webWord: String = ""
    private val wordView: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_web_word) }

    init {
        contentView.setOnClickListener { listener.searchWeb(webWord) }
    }

    override fun bindResult(searchResultModel: SearchResultModel) {
        // 6: web search result
        if (searchResultModel.resultType == 6) {
            searchResultModel.webWord?.let { bindWord(it) }
        }
    }

    fun bindWord(strWord: String) {
        webWord = strWord
        wordView.text = highlightText(strWord)
    }
}

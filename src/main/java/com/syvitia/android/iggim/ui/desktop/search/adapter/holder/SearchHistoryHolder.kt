/*
 * Shows one past query as plain text. Unlike the result holders, it extends
 * RecyclerView.ViewHolder directly, so it has no highlightText or bindResult and is bound only
 * through bindHistory.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchHistoryModel

class SearchHistoryHolder(
    contentView: View,
    private val listener: DesktopSearchListener
) : RecyclerView.ViewHolder(contentView) {
    private val historyView: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_history) }
    private var history: SearchHistoryModel? = null

    init {
        // The stored model, not just its text, goes to onHistoryClicked, and taps before binding
        // are ignored.
        contentView.setOnClickListener { history?.let { listener.onHistoryClicked(it) } }
    }

    fun bindHistory(history: SearchHistoryModel) {
        this.history = history
        historyView.text = history.searchKey
    }
}

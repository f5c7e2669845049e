/*
 * Lists saved search-history entries in a RecyclerView, one SearchHistoryHolder per entry, each
 * holding the shared listener. updateHistories replaces all entries and redraws.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.SearchHistoryHolder
import com.syvitia.android.iggim.ui.desktop.search.model.SearchHistoryModel

class SearchHistoryAdapter(val listener: DesktopSearchListener) :
    RecyclerView.Adapter<SearchHistoryHolder>() {

    private val searchHistoryList: ArrayList<SearchHistoryModel> = arrayListOf()

    /**
     * Copies the entries into the adapter's own list; an empty list leaves no rows.
     */
    fun updateHistories(searchHistories: List<SearchHistoryModel>) {
        searchHistoryList.clear()
        if (searchHistories.isNotEmpty()) {
            searchHistoryList.addAll(searchHistories)
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return searchHistoryList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryHolder {
        return SearchHistoryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_history, parent, false),
            listener = listener
        )
    }

    /**
     * Only the model reaches the holder; no context or search key is passed here, unlike the
     * result adapter.
     */
    override fun onBindViewHolder(holder: SearchHistoryHolder, position: Int) {
        holder.bindHistory(searchHistoryList[position])
    }

}

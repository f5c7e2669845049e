/*
 * Shows mixed search results in one RecyclerView, choosing a holder layout from each model's
 * resultType. Callers push a search key and result list through updateResults, which replaces the
 * list and redraws everything. Every bind passes the adapter's context, the current key and the
 * row's model to BaseSearchHolder.bind, which stores the first two before the subclass's
 * bindResult runs. Highlighting therefore follows whatever key the adapter holds when a row is
 * bound.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.AppHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.BaseSearchHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.ResultBottomHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.ResultContactHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.ResultSearchGooglePlayHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.ResultSettingHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.ResultTitleHolder
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.ResultWebHolder
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel

class DeskSearchResultAdapter(val context: Context, val listener: DesktopSearchListener) :
    RecyclerView.Adapter<BaseSearchHolder>() {

    private val resultList: ArrayList<SearchResultModel> = arrayListOf()
    /**
     * The key handed to every holder on bind; it starts empty, and with an empty key highlightText
     * colors nothing.
     */
    private var searchKey: String = ""

    /**
     * Changes only the stored key and does not notify, so visible rows keep their old highlighting
     * until they are bound again.
     */
    fun setSearchKey(searchKey: String) {
        this.searchKey = searchKey
    }

    fun clearResults() {
        resultList.clear()

        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller that changes it bypasses
     * notifyDataSetChanged.
     */
    fun getResultList() = resultList

    fun getSearchKey() = searchKey

    override fun getItemCount(): Int {
        return resultList.size
    }

    /**
     * The model's resultType doubles as the view type, so one int both picks the holder in
     * onCreateViewHolder and keys RecyclerView's recycling pool.
     */
    override fun getItemViewType(position: Int): Int {
        return resultList[position].resultType
    }

    /**
     * Sets the key before redrawing, so every row rebound by notifyDataSetChanged highlights with
     * the new key; an empty results list leaves the adapter with no rows.
     */
    fun updateResults(searchKey: String, results: List<SearchResultModel>) {
        this.searchKey = searchKey

        resultList.clear()
        if (results.isNotEmpty()) {
            resultList.addAll(results)
        }

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSearchHolder {
        val holder: BaseSearchHolder
        // Each branch pairs a resultType with its layout and holder; for example, a model with
        // resultType 5 gets a ResultSettingHolder built from the setting layout.
        when (viewType) {
            1 -> {
                holder = ResultTitleHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_result_title, parent, false),
                    listener = listener
                )
            }
            2 -> {
                holder = AppHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_app, parent, false),
                    listener = listener
                )
            }
            4 -> {
                holder = ResultContactHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_result_contact, parent, false),
                    listener = listener
                )
            }
            5 -> {
                holder = ResultSettingHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_result_setting, parent, false),
                    listener = listener
                )
            }
            6 -> {
                holder = ResultWebHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_result_web, parent, false),
                    listener = listener
                )
            }
            3 -> {
                holder = ResultSearchGooglePlayHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_result_search_app, parent, false),
                    listener = listener
                )
            }
            // Type 99 is the bottom row, whose holder draws no data from its model.
            99 -> {
                holder = ResultBottomHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_result_bottom, parent, false),
                    listener = listener
                )
            }
            else -> {
                // Any type not listed above falls back to an app row; AppHolder.bindResult then
                // draws nothing, because it only reacts to type 2.
                holder = AppHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_app, parent, false),
                    listener = listener
                )
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: BaseSearchHolder, position: Int) {
        // Binds by position into the current list, so the list must not change between
        // getItemCount and binding without a notify call.
        holder.bind(context, searchKey, resultList[position])
    }

}

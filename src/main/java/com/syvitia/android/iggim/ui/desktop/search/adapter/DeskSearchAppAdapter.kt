/*
 * Fills a RecyclerView with launcher apps, one AppHolder per row, each wired to the shared
 * listener so a tap opens that app. updateApps replaces the whole list and redraws every row. On
 * bind, the adapter's context goes to the holder before bindApp, and the row background is then
 * overridden with a plain color.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.adapter.holder.AppHolder

class DeskSearchAppAdapter(val context: Context, val listener: DesktopSearchListener) :
    RecyclerView.Adapter<AppHolder>() {

    private val appList: ArrayList<AppInfo> = arrayListOf()

    /**
     * Copies the given apps into the adapter's own list, so later changes to the caller's list do
     * not show; an empty list clears every row.
     */
    fun updateApps(apps: List<AppInfo>) {
        appList.clear()
        if (apps.isNotEmpty()) {
            appList.addAll(apps)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
        return AppHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_desktop_search_app, parent, false),
            listener = listener
        )
    }

    override fun onBindViewHolder(holder: AppHolder, position: Int) {
        // BaseSearchHolder declares context as lateinit, so it is set here before bindApp can use
        // it.
        holder.context = context
        holder.bindApp(appList[position])

        // Runs after bindApp, so this color replaces the drawable background that bindApp sets.
        holder.itemView.setBackgroundResource(R.color.desktop_search_app_item_bg)
    }

}

/*
 * Splits a flat list of drawer apps into pages for a RecyclerView-backed pager, each page holding
 * up to columns × lines apps, and also hands the head apps to page 0. Every setter replaces its
 * list, rebuilds pages through buildPages and then notifies, so after each call pages matches
 * headApps and apps.
 */
package com.syvitia.android.iggim.ui.drawer.viewpager.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.viewpager.ViewPagerItemLayout
import com.syvitia.im.core.model.App

class DrawerViewPagerAdapter(private var columns: Int, private var lines: Int) : RecyclerView.Adapter<DrawerViewPagerAdapter.PagerViewHolder>() {

    private val headApps = ArrayList<App>()
    private val apps = ArrayList<App>()
    private val pages = ArrayList<List<App>>()

    // The first page leaves room for the head apps, rounded up to whole rows
    private fun buildPages() {
        pages.clear()
        // With no apps no page is built, so head apps on their own produce zero items.
        if (apps.isEmpty()) {
            return
        }
        var headRows = headApps.size / columns
        if (headApps.size % columns > 0) {
            headRows++
        }
        var headCells = headRows * columns
        var start = 0
        var end = columns * lines - headCells
        if (end > apps.size) {
            end = apps.size
        }
        while (start < apps.size) {
            val subApps = ArrayList<App>()
            subApps.addAll(apps.subList(start, end))

            start = end
            end = start + columns * lines
            if (end > apps.size) {
                end = apps.size
            }
            pages.add(subApps)
        }
    }

    fun setHeadApps(headAppList: List<App>) {
        headApps.clear()
        headApps.addAll(headAppList)
        buildPages()
        notifyDataSetChanged()
    }

    fun clearAll() {
        headApps.clear()
        apps.clear()
        buildPages()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PagerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.H3, parent, false)
        return PagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: PagerViewHolder, position: Int) {
        // Only page 0 receives the head apps, added before its regular slice of apps.
        if (position == 0) {
            holder.viewItemPage.addApps(headApps)
        }
        holder.viewItemPage.setApps(pages[position])
    }

    fun setApps(appList: List<App>) {
        apps.clear()
        apps.addAll(appList)
        buildPages()
        notifyDataSetChanged()
    }

    class PagerViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        val viewItemPage: ViewPagerItemLayout by lazy {
            contentView.findViewById<ViewPagerItemLayout>(R.id.ku)
        }
    }
}

/*
 * Grid of app icons for one drawer page, with an optional head row on top. It is a RecyclerView
 * acting as its own ViewPagerItemAdapter click listener; each constructor installs the adapter and
 * a GridLayoutManager whose span lookup lets position 0 fill the width when the adapter has head
 * apps. addApps drives the head row and setApps the main list, and the three constructors repeat
 * the same setup, so a change must go into each.
 */
package com.syvitia.android.iggim.ui.drawer.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.ui.drawer.viewpager.adapter.ViewPagerItemAdapter
import com.syvitia.im.core.model.App
import com.syvitia.im.core.model.Item
import com.syvitia.im.core.module.CoreService

class ViewPagerItemLayout: RecyclerView, ViewPagerItemAdapter.OnItemClickListener {

    private var itemAdapter: ViewPagerItemAdapter?

    constructor(context: Context) : super(context) {
        this.itemAdapter = ViewPagerItemAdapter(context, this)
        this.setAdapter(this.itemAdapter)
        // Read once at construction; the lookup below captures this value, so the head row width
        // stays tied to it.
        val spanCount = CoreService.getInstance().settingModule.config.drawerColumnCount
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        // The head row at position 0 spans the whole grid width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    // Checked at layout time rather than captured, so it follows the adapter's
                    // current head state. Example with 4 spans: with head apps present, position 0
                    // takes all 4 and apps begin on the next row; with none, position 0 is an
                    // ordinary one-cell app.
                    if (this@ViewPagerItemLayout.itemAdapter?.hasHeadApps() == true) spanCount else 1
                } else {
                    1
                }
            }
        }
        this.layoutManager = gridLayoutManager
        this.itemAdapter?.notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.itemAdapter = ViewPagerItemAdapter(context, this)
        this.setAdapter(this.itemAdapter)
        val spanCount = CoreService.getInstance().settingModule.config.drawerColumnCount
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        // The head row at position 0 spans the whole grid width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    if (this@ViewPagerItemLayout.itemAdapter?.hasHeadApps() == true) spanCount else 1
                } else {
                    1
                }
            }
        }
        this.layoutManager = gridLayoutManager
        this.itemAdapter?.notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.itemAdapter = ViewPagerItemAdapter(context, this)
        this.setAdapter(this.itemAdapter)
        val spanCount = CoreService.getInstance().settingModule.config.drawerColumnCount
        val gridLayoutManager = GridLayoutManager(context, spanCount)
        // The head row at position 0 spans the whole grid width
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    if (this@ViewPagerItemLayout.itemAdapter?.hasHeadApps() == true) spanCount else 1
                } else {
                    1
                }
            }
        }
        this.layoutManager = gridLayoutManager
        this.itemAdapter?.notifyDataSetChanged()
    }

    fun addApps(apps: List<App>?) {
        // Null and empty lists clear the head apps instead of setting an empty head.
        if (apps != null && apps.isNotEmpty()) {
            itemAdapter?.setHeadApps(apps)
        } else {
            itemAdapter?.clearHeadApps()
        }
    }

    fun setApps(apps: List<App>?) {
        // Same rule for the main list: null or empty clears it.
        if (apps != null && apps.isNotEmpty()) {
            itemAdapter?.setApps(apps)
        } else {
            itemAdapter?.clearApps()
        }
    }

    fun release() {

    }

    override fun onAppClick(app: App) {

    }

    override fun onAppLongClick(view: View, app: App): Boolean {
        // The long press builds an app item from the tapped app, then returns true to the adapter.
        Item.newAppItem(app)
        return true
    }

}

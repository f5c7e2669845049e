/*
 * Grid of head apps: a RecyclerView that is its own ViewPagerHeadAdapter click listener, laid out
 * by a GridLayoutManager with one span per drawer column. The three constructors repeat the same
 * setup, so a change must go into each of them.
 */
package com.syvitia.android.iggim.ui.drawer.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.ui.drawer.viewpager.adapter.ViewPagerHeadAdapter
import com.syvitia.im.core.model.App
import com.syvitia.im.core.model.Item
import com.syvitia.im.core.module.CoreService

class ViewPagerHeadLayout: RecyclerView, ViewPagerHeadAdapter.OnItemClickListener {

    private var headAdapter: ViewPagerHeadAdapter?

    constructor(context: Context) : super(context) {
        // Passing this makes this layout the adapter's OnItemClickListener.
        this.headAdapter = ViewPagerHeadAdapter(context, this)
        this.setAdapter(this.headAdapter)
        // The span count is read once at construction; a setting of 4, for example, lays head apps
        // out four per row until the view is rebuilt.
        val spanCount = CoreService.getInstance().settingModule.config.drawerColumnCount
        this.layoutManager = GridLayoutManager(context, spanCount)
        this.headAdapter?.notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.headAdapter = ViewPagerHeadAdapter(context, this)
        this.setAdapter(this.headAdapter)
        val spanCount = CoreService.getInstance().settingModule.config.drawerColumnCount
        this.layoutManager = GridLayoutManager(context, spanCount)
        this.headAdapter?.notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.headAdapter = ViewPagerHeadAdapter(context, this)
        this.setAdapter(this.headAdapter)
        val spanCount = CoreService.getInstance().settingModule.config.drawerColumnCount
        this.layoutManager = GridLayoutManager(context, spanCount)
        this.headAdapter?.notifyDataSetChanged()
    }

    fun setApps(apps: List<App>?) {
        // Null and empty lists both clear the adapter rather than setting an empty list.
        if (apps != null && apps.isNotEmpty()) {
            headAdapter?.setApps(apps)
        } else {
            headAdapter?.clearApps()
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

/*
 * Drawer layout that combines a search bar, a ViewPager2 of app pages and its page indicator, all
 * inflated from one layout into this LinearLayout. The app lists go straight to a
 * DrawerViewPagerAdapter sized from the drawer column and line settings.
 */
package com.syvitia.android.iggim.ui.drawer.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.viewpager.adapter.DrawerViewPagerAdapter
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

class DrawerViewPager : LinearLayout {

    private val searchLayout: View
    private val viewPager: ViewPager2
    private val indicator: ViewPager2Indicator
    private val adapter: DrawerViewPagerAdapter

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Runs for every constructor after its super call, so all four fields are set whichever
     * constructor the inflater uses.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_drawer_view_pager, this)
        searchLayout = findViewById(R.id.ll_search)
        viewPager = findViewById(R.id.view_pager)
        indicator = findViewById(R.id.indicator)
        searchLayout.setOnClickListener { RouterManage.startAppSearch(context) }
        // Column and line counts are read once here; later setting changes reach this pager only
        // when it is rebuilt.
        adapter = DrawerViewPagerAdapter(CoreService.getInstance().settingModule.config.drawerColumnCount, CoreService.getInstance().settingModule.config.drawerLineCount)
        viewPager.adapter = adapter
        indicator.setViewPager(viewPager)
    }

    fun addApps(apps: List<App>?) {
        // Null is turned into an empty list so the adapter never receives null.
        adapter.setHeadApps(apps ?: ArrayList())
    }

    fun isAdapterEmpty() = adapter.itemCount == 0

    fun clearApps() {
        adapter.clearAll()
    }

    fun setApps(apps: List<App>?) {
        adapter.setApps(apps ?: ArrayList())
    }

    fun release() {

    }
}

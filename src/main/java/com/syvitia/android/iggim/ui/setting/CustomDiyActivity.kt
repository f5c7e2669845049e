/*
 * Hosts four fragments in a ViewPager under a styled tab strip and opens on the tab given by the
 * injected index. Page positions follow the order in which the fragments are added. The
 * page-change listener keys its analytics events and reward ads on those positions. A
 * TYPE_REWARD_DIY reward ad is shown into rl_ad_container on create and on entering pages 1 and 2,
 * and it is released in onDestroy. refreshThemesFragment and refreshWallpaperFragment ask
 * individual adapter pages to reload.
 */
package com.syvitia.android.iggim.ui.setting

import android.content.Intent
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.adapter.CustomDiyAdapter
import com.syvitia.android.iggim.ui.themes.ThemeOpusFragment
import com.syvitia.android.iggim.ui.themes.fragment.IconPackFragment
import com.syvitia.android.iggim.ui.themes.fragment.ThemesFragment
import com.syvitia.android.iggim.ui.themes.fragment.ThemesLayoutFragment
import com.syvitia.android.iggim.ui.themes.fragment.WallpaperFragment
import com.syvitia.android.iggim.ui.widget.MyWidgetsFragment
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.app.framework.wl.ui.widget.pagerecyclerview.PagerSlidingTabStrip
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import kotlin.jvm.JvmField

@Route(path = "/setting/custom_diy")
class CustomDiyActivity : BaseActivity<ILifePresenter>() {
    /**
     * Set in onCreate; while it is null the refresh methods do nothing.
     */
    @JvmField
    var adapter: CustomDiyAdapter? = null

    /**
     * Initial page position, injected from the route's extras when present; the default 0 opens
     * the first page.
     */
    @Autowired
    @JvmField
    var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_diy)


        // The order fixes the positions: 0 ThemeOpusFragment, 1 MyWidgetsFragment, 2
        // ThemesLayoutFragment, 3 IconPackFragment. onPageSelected relies on this order.
        val fragments = ArrayList<Fragment>()
        fragments.add(ThemeOpusFragment())
        fragments.add(MyWidgetsFragment())
        fragments.add(ThemesLayoutFragment())
        fragments.add(IconPackFragment())
        adapter = CustomDiyAdapter(this, supportFragmentManager)
        adapter?.setFragments(fragments)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        val tabStrip = findViewById<PagerSlidingTabStrip>(R.id.tab_strip)
        // Style 1 is Typeface.BOLD. Selected and unselected tabs share one text size, so a
        // selected tab differs only by bold text and the selected background.
        tabStrip.setTypeface(null, 1)
        tabStrip.setSelectedBold(true) //选中的样式
        tabStrip.setTextSize(
                tabStrip.resources.getDimensionPixelOffset(R.dimen.tab_text_size)
        )
        tabStrip.setNoSelectTextSize(
                tabStrip.resources.getDimensionPixelOffset(R.dimen.tab_text_size)
        )
        tabStrip.setShouldExpand(false)
        tabStrip.setAllCaps(false)
        tabStrip.setTextColorResource(R.color.tab1_tab1_view_pager_tab_text_color)
        tabStrip.setIndicatorColor(
                ContextCompat.getColor(tabStrip.context, R.color.tab1_view_pager_tab_underliner)
        )
        tabStrip.setNeedDrawDivider(false)
        tabStrip.setTabPaddingLeftRight(DisplayUtil.dpToPx(10f))
        tabStrip.setIndicatorWidth(DisplayUtil.dpToPx(12f))
        tabStrip.setIndicatorHeight(DisplayUtil.dpToPx(0f))
        tabStrip.setIndicatorSticky(false)
        tabStrip.setBackgroundResIdSelected(R.drawable.tab_tab1_view_pager_tab_select)
        tabStrip.setBackgroundResIdNoSelect(R.color.imin_tab1_view_pager_tab_nomal)
        // Binds the strip after it is styled and after the pager has its adapter.
        findViewById<PagerSlidingTabStrip>(R.id.tab_strip).setViewPager(
                findViewById<ViewPager>(R.id.view_pager)
        )
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            // Position 0 only logs and runs markShown. Positions 1 and 2 also log events and show
            // the reward ad. Position 3 logs events but shows no ad.
            override fun onPageSelected(position: Int) {
                MLog.logDebugWithTag(TAG, "onPageSelected: $position")
                markShown(position)
                when (position) {
                    1 -> {
                        AppTools.logEvent("11000001")
                        FirebaseEvent.logEvent("widget_enter")
                        AdFactory.showAd(
                                AdFactory.AdType.TYPE_REWARD_DIY, this@CustomDiyActivity,
                                findViewById<RelativeLayout>(R.id.rl_ad_container)
                        )
                    }
                    2 -> {
                        AppTools.logEvent("11000003")
                        FirebaseEvent.logEvent("layout_enter")
                        AdFactory.showAd(
                                AdFactory.AdType.TYPE_REWARD_DIY, this@CustomDiyActivity,
                                findViewById<RelativeLayout>(R.id.rl_ad_container)
                        )
                    }
                    3 -> {
                        AppTools.logEvent("06000021")
                        FirebaseEvent.logEvent("theme_icon_click")
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Moves both the strip and the pager to index. For a non-zero index the pager also fires
        // onPageSelected, because the listener is already attached.
        findViewById<PagerSlidingTabStrip>(R.id.tab_strip).selectTab(index)
        findViewById<ViewPager>(R.id.view_pager).currentItem = index
        // For index 0 no page-selected callback fires, so this call covers the first page.
        markShown(index)

        addIGGAgent("11000000")
        FirebaseEvent.logEvent("click_diy")

        // Shown on every create, whatever the starting page.
        AdFactory.showAd(
                AdFactory.AdType.TYPE_REWARD_DIY, this@CustomDiyActivity,
                findViewById<RelativeLayout>(R.id.rl_ad_container)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Released before super.onDestroy, while this activity is still the one the ad was shown
        // with.
        AdFactory.releaseAd(AdFactory.AdType.TYPE_REWARD_DIY, this@CustomDiyActivity)
        super.onDestroy()
    }

    /**
     * Only logs the position.
     */
    private fun markShown(position: Int) {
        MLog.logDebugWithTag(TAG, "markShown: $position")

    }

    /**
     * Reloads only when page 0 is a ThemesFragment; otherwise, or while the adapter is null,
     * nothing happens.
     */
    fun refreshThemesFragment() {
        val f = adapter?.getItem(0)
        if (f is ThemesFragment) {
            f.loadThemes()
        }
    }

    /**
     * Applies the same check to page 1 against WallpaperFragment.
     */
    fun refreshWallpaperFragment() {
        val f = adapter?.getItem(1)
        if (f is WallpaperFragment) {
            f.reloadData()
        }
    }

    companion object {
        private const val TAG = "CustomThemesActivity"
    }
}

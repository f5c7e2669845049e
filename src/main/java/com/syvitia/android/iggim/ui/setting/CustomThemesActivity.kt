package com.syvitia.android.iggim.ui.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.Launcher
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.adapter.ThemesWallpaperVpAdapter
import com.syvitia.android.iggim.ui.themes.fragment.ThemesFragment
import com.syvitia.android.iggim.ui.themes.fragment.WallpaperFragment
import com.syvitia.android.iggim.ui.themes.presenter.IThemesWallpaperPresenter
import com.syvitia.android.iggim.ui.themes.presenter.impl.ThemesWallpaperPresenter
import com.syvitia.android.iggim.ui.wallpaper.transparent.WallpaperTransFragment
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.ui.widget.pagerecyclerview.PagerSlidingTabStrip
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.system.KeyValMng
import kotlin.jvm.JvmField

@Route(path = "/setting/select_theme")
class CustomThemesActivity : BaseActivity<ThemesWallpaperPresenter>() {
    @JvmField
    var adapter: ThemesWallpaperVpAdapter? = null

    /**
     * Initial page, injected by ARouter. It must stay within 0..2, the size of the list built in
     * onCreate.
     */
    @Autowired
    @JvmField
    var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_themes)

        // Written on every create, so after the first open it is always true.
        KeyValMng.putBoolean("key_have_opened_theme_activity", true)
        // Order fixes the positions used in onPageSelected, markShown and the refresh methods: 0
        // is themes, 1 is wallpaper, 2 is transparent wallpaper.
        val fragments = ArrayList<Fragment>()
        fragments.add(ThemesFragment())
        fragments.add(WallpaperFragment())
        fragments.add(WallpaperTransFragment())
        adapter = ThemesWallpaperVpAdapter(this, supportFragmentManager)
        adapter?.replaceFragments(fragments)
        findViewById<ViewPager>(R.id.view_pager).adapter = adapter
        val tabStrip = findViewById<PagerSlidingTabStrip>(R.id.tab_strip)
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

            override fun onPageSelected(position: Int) {
                MLog.logDebugWithTag(TAG, "onPageSelected: $position")
                markShown(position)
                when (position) {
                    1 -> {
                        AppTools.addAgentEvent("06000004")
                        FirebaseEvent.logEvent("livephoto_tab_click")
                        AdFactory.showAd(
                                AdFactory.AdType.TYPE_REWARD_DIY, this@CustomThemesActivity,
                                findViewById<RelativeLayout>(R.id.rl_ad_container)
                        )
                    }
                    2 -> {
                        AppTools.addAgentEvent("06000024")
                        FirebaseEvent.logEvent("transparent_click")
                        AdFactory.showAd(
                                AdFactory.AdType.TYPE_REWARD_DIY, this@CustomThemesActivity,
                                findViewById<RelativeLayout>(R.id.rl_ad_container)
                        )
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // A nonzero index also fires onPageSelected, so markShown then runs twice. The counter
        // reset inside it makes the second pass do nothing. Index 0 relies on the explicit call.
        findViewById<PagerSlidingTabStrip>(R.id.tab_strip).selectTab(index)
        findViewById<ViewPager>(R.id.view_pager).currentItem = index
        markShown(index)
        // Runs for every start index, on top of the listener's call for pages 1 and 2.
        AdFactory.showAd(
                AdFactory.AdType.TYPE_REWARD_DIY, this@CustomThemesActivity,
                findViewById<RelativeLayout>(R.id.rl_ad_container)
        )
    }

    fun onClickBack(view: View) {
        finish()
    }

    /**
     * Only request 102 with RESULT_OK is handled. The result is forwarded to each
     * WallpaperFragment in the list and the screen closes. Other codes and cancelled results leave
     * it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // adapter is assigned in onCreate, so it is non-null here.
            val fragments = adapter?.getFragments()!!
            for (f in fragments) {
                if (f is WallpaperFragment) {
                    f.onActivityResult(requestCode, resultCode, data)
                }
            }
            finish()
        }
    }

    override fun onDestroy() {
        AdFactory.releaseAd(AdFactory.AdType.TYPE_REWARD_DIY, this@CustomThemesActivity)
        super.onDestroy()
    }

    /**
     * The view has no callbacks, so an empty implementation satisfies the presenter.
     */
    override fun bindPresenter(): ThemesWallpaperPresenter {
        return ThemesWallpaperPresenter(object : IThemesWallpaperPresenter.IView {})
    }

    /**
     * Clears the "new" counter for the tab being viewed and refreshes the strip and launcher
     * desktop. This happens only when the counter is above 0, so repeat visits do nothing. Page 2
     * has no counter.
     */
    private fun markShown(position: Int) {
        MLog.logDebugWithTag(TAG, "markShown: $position")
        when (position) {
            0 -> {
                val newtheme: Int = KeyValMng.getInt("key_int_themes_new_count", 0)
                if (newtheme > 0) {
                    KeyValMng.putInt("key_int_themes_new_count", 0)
                    findViewById<PagerSlidingTabStrip>(R.id.tab_strip).refreshTabs()
                    val launcher: Launcher? = AppTools.getLauncher()
                    // Skipped when AppTools.getLauncher() is null. The counter is still cleared.
                    launcher?.freshDeskByThemes()
                }
            }
            1 -> {
                val newwall: Int = KeyValMng.getInt("key_int_wallpaper_new_count", 0)
                if (newwall > 0) {
                    KeyValMng.putInt("key_int_wallpaper_new_count", 0)
                    findViewById<PagerSlidingTabStrip>(R.id.tab_strip).refreshTabs()
                    // Tab 1 is marked selected again after the strip refresh.
                    findViewById<PagerSlidingTabStrip>(R.id.tab_strip).selectTab(1)
                    AppTools.getLauncher()?.freshDeskByThemes()
                }
            }
        }
    }

    fun refreshThemesFragment() {
        // The type check makes this a no-op when the adapter is null or page 0 is another fragment
        // type.
        val f = adapter?.getFragmentAt(0)
        if (f is ThemesFragment) {
            f.loadThemes()
        }
    }

    fun refreshWallpaperFragment() {
        val f = adapter?.getFragmentAt(1)
        if (f is WallpaperFragment) {
            f.reloadData()
        }
    }

    companion object {
        private const val TAG = "CustomThemesActivity"
    }
}

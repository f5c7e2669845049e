package com.syvitia.android.iggim.ui.setting.adapter

import android.content.Context
import com.syvitia.app.framework.util.MyActivityManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.ui.widget.pagerecyclerview.PagerSlidingTabStrip
import com.syvitia.im.core.module.system.KeyValMng

/**
 * Pages come only from replaceFragments, but titles and badges are fixed by position: position 0
 * reads the themes count key and position 1 the wallpaper count key, so page order must match.
 */
class ThemesWallpaperVpAdapter(private val context: Context, private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT), PagerSlidingTabStrip.ViewTabProvider {

    private val fragments: ArrayList<Fragment> = ArrayList()

    /**
     * Returns the adapter's own list, not a copy; editing it directly does not call
     * notifyDataSetChanged, so the pager's count can go stale.
     */
    fun getFragments(): ArrayList<Fragment> {
        return fragments
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Titles are read through the current activity, not the adapter's context, so they are null
     * when there is no current activity. Positions past 2 get an empty title.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> {
                MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.Bb)
            }
            1 -> {
                MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.qi)
            }
            2 -> {
                MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.pi)
            }
            else -> {
                ""
            }
        }
    }

    override fun getTabView(parent: ViewGroup, position: Int): View {
        val tabView = LayoutInflater.from(context).inflate(R.layout.m5, parent, false)
        val tvName = tabView.findViewById<TextView>(R.id.Qs)
        val ivAlldownload = tabView.findViewById<TextView>(R.id.ns)
        val tvSelect = tabView.findViewById<TextView>(R.id.ms)

        tvName.text = getPageTitle(position)

        when (position) {
            0 -> {
                ivAlldownload.visibility = View.GONE
                // The badge caps at "99+": a stored count of 150 shows "99+", 7 shows "7", and 0
                // or below hides it.
                val unReadCount = KeyValMng.getInt("key_int_themes_new_count", 0)
                if (unReadCount > 0) {
                    tvSelect.visibility = View.VISIBLE
                    if (unReadCount > 99) {
                        tvSelect.text = "99+"
                    } else {
                        tvSelect.text = unReadCount.toString()
                    }
                } else {
                    tvSelect.visibility = View.GONE
                }
            }
            1 -> {
                ivAlldownload.visibility = View.GONE

                val unReadCount = KeyValMng.getInt("key_int_wallpaper_new_count", 0)
                if (unReadCount > 0) {
                    tvSelect.visibility = View.VISIBLE
                    if (unReadCount > 99) {
                        tvSelect.text = "99+"
                    } else {
                        tvSelect.text = unReadCount.toString()
                    }
                } else {
                    tvSelect.visibility = View.GONE
                }
            }
            // The third tab never shows a badge.
            2 -> {
                ivAlldownload.visibility = View.GONE
                tvSelect.visibility = View.GONE
            }
        }
        return tabView
    }

    /**
     * A null list empties the pager. Items are copied in, so later changes to the caller's list do
     * not reach the adapter.
     */
    fun replaceFragments(items: ArrayList<Fragment>?) {
        fragments.clear()
        if (items != null) {
            fragments.addAll(items)
        }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragmentManager.beginTransaction().show(fragment).commit()
        fragmentManager.executePendingTransactions()
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragmentManager.beginTransaction().hide(getItem(position)).commit()
        fragmentManager.executePendingTransactions()
    }
}

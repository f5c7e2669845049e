/*
 * Pages through a fragment list supplied by the caller and provides titles and tab views for a
 * PagerSlidingTabStrip. Pages that leave the pager are only hidden, not detached, and
 * instantiateItem shows them again. Both steps use transactions that are run at once through
 * executePendingTransactions. Titles for the first four positions are read from the resources of
 * the top activity tracked by MyActivityManager.
 */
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
import androidx.fragment.app.FragmentTransaction
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.ui.widget.pagerecyclerview.PagerSlidingTabStrip

class CustomDiyAdapter(private val context: Context, val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, 1),
        PagerSlidingTabStrip.ViewTabProvider {
    val fragments: ArrayList<Fragment> = ArrayList<Fragment>()

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * 设置资源
     * @param fragmentArrayList 新的fragments
     */
    fun setFragments(fragmentArrayList: ArrayList<Fragment>?) {
        // The elements are copied into this adapter's own list, so later changes to the caller's
        // list are not seen. A null argument leaves the pager empty.
        fragments.clear()
        if (fragmentArrayList != null) {
            fragments.addAll(fragmentArrayList)
        }
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super.instantiateItem adds the fragment, or reattaches one the manager already holds.
        // The show that follows undoes the hide from destroyItem, which never detaches.
        val obj = super.instantiateItem(container, position)
        val trx: FragmentTransaction = fragmentManager.beginTransaction()
        val fragment: Fragment = obj as Fragment
        trx.show(fragment)
        trx.commit()
        fragmentManager.executePendingTransactions()
        return obj
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            // Gives null when MyActivityManager has no top activity, and an empty title for any
            // position past 3.
            0 -> MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.mh)
            1 -> MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.sb)
            2 -> MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.K7)
            3 -> MyActivityManager.getInstance().topActivity?.resources?.getString(R.string.yg)
            else -> ""
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val fragment: Fragment = getItem(position)
        val trx: FragmentTransaction = fragmentManager.beginTransaction()
        // super.destroyItem is not called, so the fragment stays in fragmentManager and is only
        // hidden.
        trx.hide(fragment)
        trx.commit()
        fragmentManager.executePendingTransactions()
    }

    override fun getTabView(parent: ViewGroup, position: Int): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.m5, parent, false)
        val txtTitle: TextView = view.findViewById(R.id.Qs)
        val txtUp: TextView = view.findViewById(R.id.ns)
        val txtAll: TextView = view.findViewById(R.id.ms)
        txtTitle.text = getPageTitle(position)
        // Only the title shows in each tab; the two other text views of the layout are hidden.
        txtUp.setVisibility(View.GONE)
        txtAll.setVisibility(View.GONE)
        return view
    }
}

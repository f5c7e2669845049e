/*
 * Shows a grid of apps from which the user picks the ones to hide. Selection lives in each
 * AppInfo's isSelected flag: tapping a cell toggles it, and getSelectedApps collects the flagged
 * entries. setAppInfos copies the list's references into an internal ArrayList, so the flags
 * written here change the same AppInfo objects the caller holds. clearSelection resets the flags
 * but does not redraw.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.view.HidedAppBubbleTextView

class HideAppsGridAdapter: RecyclerView.Adapter<HideAppsGridAdapter.SelectAppsHolder>() {

    private val appInfos = ArrayList<AppInfo>()

    /**
     * A null list simply empties the grid; either way every cell is rebound.
     */
    fun setAppInfos(infos: List<AppInfo>?) {
        appInfos.clear()
        if (null != infos) {
            appInfos.addAll(infos)
        }
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so cells keep showing their old state until they are rebound.
     */
    fun clearSelection() {
        for (item in appInfos) {
            item.isSelected = false
        }
    }

    /**
     * Returns the internal list itself, so changes made through it alter the grid without a
     * refresh.
     */
    fun getAppInfos(): ArrayList<AppInfo> {
        return appInfos
    }

    fun getSelectedApps():ArrayList<AppInfo> {
        val selectedApps = ArrayList<AppInfo>()
        appInfos.forEach { if (it.isSelected) { selectedApps.add(it) }}
        return selectedApps
    }

    override fun getItemCount(): Int {
        return appInfos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectAppsHolder {
        return SelectAppsHolder(LayoutInflater.from(parent.context).inflate(R.layout.e4, parent, false))
    }

    override fun onBindViewHolder(holder: SelectAppsHolder, i: Int) {
        holder.bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        holder.bubbleTextView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.z3))
        holder.bubbleTextView.applyFromApplicationInfo(appInfos[i], true)
        // The icon and selected state are set on every bind so that a recycled cell shows the
        // current item's flag.
        if (appInfos[i].isSelected) {
            holder.selectIconView.setImageResource(R.drawable.lc)
            holder.itemView.setSelected(true)
        } else {
            holder.selectIconView.setImageResource(R.drawable.mc)
            holder.itemView.setSelected(false)
        }
        // Flips the flag of the index captured at bind time and updates only this holder's views,
        // without rebinding the list.
        holder.itemView.setOnClickListener {
            getAppInfos()[i].isSelected = !getAppInfos()[i].isSelected
            if (getAppInfos()[i].isSelected) {
                holder.selectIconView.setImageResource(R.drawable.lc)
                holder.itemView.setSelected(true)
            } else {
                holder.selectIconView.setImageResource(R.drawable.mc)
                holder.itemView.setSelected(false)
            }
        }
    }

    class SelectAppsHolder(contentView: View): RecyclerView.ViewHolder(contentView) {

        val bubbleTextView: HidedAppBubbleTextView = contentView.findViewById(R.id.B2)
        /**
         * This id comes from a different package's R class than the rest of the file.
         */
        val selectIconView: ImageView = contentView.findViewById(com.cylerix.android.skylauncher.R.id.iv_select)

    }


}

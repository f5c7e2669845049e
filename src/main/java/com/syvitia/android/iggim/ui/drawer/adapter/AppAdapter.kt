/*
 * Binds AppInfo items to launcher all-apps icons. Each cell's height comes from the launcher's
 * device profile when one is available, and label color comes from a color resource that can be
 * changed. Clicks and long clicks on a row go to the base adapter's recyclerViewListener along
 * with the position captured at bind time. Column count, label visibility and font scale are read
 * once from the app settings at construction and exposed to callers; binding here does not use
 * them.
 */
package com.syvitia.android.iggim.ui.drawer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.AllAppsBubbleTextView
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.im.core.module.CoreService

class AppAdapter(context: Context?) :
    BaseRecyclerAdapter<AppInfo, RecyclerView.ViewHolder>(context), View.OnClickListener,
    View.OnLongClickListener {

    /**
     * The inflated root must be an AllAppsBubbleTextView, because onBindViewHolder casts it to
     * that type.
     */
    class AppItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        val rootView: View

        init {
            rootView = convertView
        }
    }

    private val logTag = "AppAdapter"

    var columnCount: Int
    var showLabels: Boolean
    /**
     * See the init block for how it is derived from the stored font size.
     */
    var fontScale: Float

    /**
     * Resolved with ContextCompat on every bind, so a new value shows only on rows bound after
     * setTextColorRes; the setter does not notify.
     */
    private var textColorRes: Int

    fun setTextColorRes(@ColorRes textColorRes: Int) {
        this.textColorRes = textColorRes
    }

    val isEmpty: Boolean
        get() = itemCount == 0

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val holder = viewHolder as AppItemHolder
        val item = data[i]
        holder.rootView.setOnClickListener { v: View? -> onItemClick(this, holder, i, v) }
        holder.rootView.setOnLongClickListener { v: View? ->
            onItemLongClick(
                this,
                holder,
                i,
                v
            )
        }
        // When no launcher or device profile exists, the item layout's own height is kept.
        if (AppTools.getLauncher()?.deviceProfile != null) {
            holder.rootView.layoutParams.height =
                AppTools.getLauncher()!!.deviceProfile.allAppsCellHeightPx
        }
        val icon = holder.rootView as AllAppsBubbleTextView
        icon.setLayoutHorizontal(
            false,
            holder.itemView.context.resources.getDimension(R.dimen.X2).toInt()
        )
        icon.applyFromApplicationInfo(item, true)

        icon.setTextColor(
            ContextCompat.getColor(
                context,
                textColorRes
            )
        )
    }

    private fun onItemLongClick(
        adapter: AppAdapter,
        holder: AppItemHolder,
        i: Int,
        v: View?
    ): Boolean {
        // Returning true consumes the long press, so the platform does not also deliver a click
        // for it.
        if (adapter.recyclerViewListener != null) {
            adapter.recyclerViewListener!!.onItemLongClick(holder.rootView, i)
        }
        return true
    }

    private fun onItemClick(adapter: AppAdapter, holder: AppItemHolder, i: Int, v: View?) {
        if (adapter.recyclerViewListener != null) {
            adapter.recyclerViewListener!!.onItemClick(holder.rootView, i)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.T0, viewGroup, false)
        return AppItemHolder(view)
    }

    override fun onClick(view: View?) {
        val position = view?.getTag() as Int
        if (recyclerViewListener != null) {
            recyclerViewListener!!.onItemClick(view, -1)
        }
    }

    /**
     * Used when this adapter is registered as a view's listener; the view's tag must hold an Int
     * position.
     */
    override fun onLongClick(view: View?): Boolean {
        val position = view?.getTag() as Int
        if (recyclerViewListener != null) {
            recyclerViewListener!!.onItemLongClick(view, position)
        }
        return true
    }

    /**
     * Only the upper bound is checked: with 5 items, getItem(5) returns null.
     */
    fun getItem(i: Int): AppInfo? {
        return if (i < data.size) {
            data[i]
        } else null
    }

    init {
        columnCount = CoreService.getInstance().settingModule.appSettings.drawerColumnCount
        showLabels =  CoreService.getInstance().settingModule.appSettings.isDrawerShowLabel
        // A stored size of 30 gives (30 + 70) / 100 = 1.0, and 0 gives 0.7.
        fontScale =  (CoreService.getInstance().settingModule.appSettings.drawerFontSize + 70) / 100f
        textColorRes = R.color.z3
    }
}

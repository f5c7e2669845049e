package com.syvitia.android.iggim.ui.drawer.viewpager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.search.BadgeImageView
import com.syvitia.android.iggim.ui.drawer.viewpager.ViewPagerHeadLayout
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

class ViewPagerItemAdapter(
    val context: Context,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ViewPagerItemAdapter.AppItemHolder>() {

    companion object {
        const val VIEW_TYPE_HEAD = 1
        const val VIEW_TYPE_APP = 2
    }

    private val headApps = ArrayList<App>()
    private val apps = ArrayList<App>()
    /**
     * The !! throws during construction if the launcher, its device profile or the padding is
     * null. The values below are read once.
     */
    private var itemWidth = CoreService.getInstance().settingModule.getIconWidth(AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!)
    private var showLabel = CoreService.getInstance().settingModule.appSettings.isShowLabel
    private var textSize = CoreService.getInstance().settingModule.getLabelTextSize()
    private var textColor = CoreService.getInstance().settingModule.appSettings.labelColor

    fun setApps(appList: List<App>) {
        // An empty list is ignored and the previous apps stay. Call clearApps to empty the list.
        if (appList.isNotEmpty()) {
            apps.clear()
            apps.addAll(appList)
            notifyDataSetChanged()
        }
    }

    fun clearHeadApps() {
        headApps.clear()
        notifyDataSetChanged()
    }

    fun clearApps() {
        apps.clear()
        notifyDataSetChanged()
    }

    fun hasHeadApps(): Boolean {
        return headApps.isNotEmpty()
    }

    /**
     * Any head apps share one row at position 0, which shifts every app down by one. For example,
     * 3 head apps and 10 apps give 11 items, and position 5 shows apps[4].
     */
    override fun getItemCount(): Int {
        return if (headApps.isEmpty()) {
            apps.size
        } else {
            apps.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the head row only while headApps is non-empty. This check must agree with
        // getItemCount and onBindViewHolder.
        return if (position == 0 && headApps.isNotEmpty()) {
            VIEW_TYPE_HEAD
        } else {
            VIEW_TYPE_APP
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemHolder {
        val holder: AppItemHolder
        when (viewType) {
            VIEW_TYPE_HEAD -> {
                val headView = LayoutInflater.from(parent.context).inflate(R.layout.G3, parent, false)
                holder = AppItemHolder(headView, viewType,itemClickListener)
            }
            VIEW_TYPE_APP -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.n3, parent, false)
                holder = AppItemHolder(itemView, viewType,itemClickListener)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.n3, parent, false)
                holder = AppItemHolder(itemView, viewType,itemClickListener)
            }
        }
        return holder
    }

    fun setHeadApps(headApps: List<App>) {
        // An empty list is ignored and the head row stays. Call clearHeadApps to remove it.
        if (headApps.isNotEmpty()) {
            this.headApps.clear()
            this.headApps.addAll(headApps)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: AppItemHolder, position: Int) {
        if (headApps.isEmpty()) {
            val app = apps[position]
            holder.bind(context, app, itemWidth, textColor, showLabel, textSize)
        } else {
            if (position == 0) {
                holder.setHeadApps(headApps)
            } else {
                // Subtract one here to skip the head row.
                val app = apps[position - 1]
                holder.bind(context, app, itemWidth, textColor, showLabel, textSize)
            }
        }
    }

    class AppItemHolder(
        private val convertView: View,
        private val viewType: Int,
        private val listener: OnItemClickListener
    ) : RecyclerView.ViewHolder(convertView), View.OnClickListener, View.OnLongClickListener {

        var app: App? = null

        /**
         * Each view lookup is tied to viewType. A head holder has no icon or label, so bind on it
         * only sets app and the row height.
         */
        private val headPager: ViewPagerHeadLayout? by lazy {
            if (viewType == VIEW_TYPE_HEAD) {
                convertView.findViewById<ViewPagerHeadLayout>(R.id.He)
            } else {
                null
            }
        }

        private val ivIcon: BadgeImageView? by lazy {
            if (viewType == VIEW_TYPE_APP) {
                convertView.findViewById<BadgeImageView>(R.id.s9)
            } else {
                null
            }
        }

        private val tvLabel: TextView? by lazy {
            if (viewType == VIEW_TYPE_APP) {
                convertView.findViewById<TextView>(R.id.sr)
            } else {
                null
            }
        }

        init {
            // The head row gets no click listeners, and its app stays null.
            if (viewType == VIEW_TYPE_APP) {
                convertView.setOnClickListener(this)
                convertView.setOnLongClickListener(this)
            }
        }

        override fun onClick(p0: View?) {
            app?.let {
                listener.onAppClick(it)
            }
        }

        override fun onLongClick(p0: View?): Boolean {
            return app?.let {
                listener.onAppLongClick(convertView,it)
            }?:false
        }

        fun setHeadApps(headApps: List<App>) {
            // This does nothing on an app-type holder, because headPager is null there.
            headPager?.setApps(headApps)
        }

        fun bind(context: Context, app: App, width: Int, textColor: Int, showLabel: Boolean, textSize: Float) {
            this.app = app
            if (width > 0) {
                ivIcon?.layoutParams?.width = width
                ivIcon?.layoutParams?.height = width
            }
            itemView.layoutParams.height = CoreService.getInstance().settingModule.getPageCellSize()

            tvLabel?.setTextColor(textColor)
            if (showLabel) {
                tvLabel?.text = app._label
            } else {
                tvLabel?.text = ""
            }
            tvLabel?.textSize = textSize

            ivIcon?.setImageDrawable(app._icon)
        }
    }

    interface OnItemClickListener{
        fun onAppClick(app: App)

        fun onAppLongClick(convertView: View, app: App):Boolean
    }
}

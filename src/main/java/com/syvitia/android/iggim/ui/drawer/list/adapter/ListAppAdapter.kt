package com.syvitia.android.iggim.ui.drawer.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.list.DrawerListHead
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

/**
 * Lists apps, with an optional first row that hosts a DrawerListHead for the head apps.
 */
class ListAppAdapter(
    val context: Context,
    private val itemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<ListAppAdapter.AppItemHolder>() {

    private var iconSize: Int
    private var showLabel: Boolean
    private var labelTextSize: Float
    private var labelColor: Int

    private val headApps: MutableList<App> = mutableListOf()
    private val appList: MutableList<App> = mutableListOf()

    /**
     * The !! throws unless the launcher and its device profile exist when the adapter is built.
     * Icon and label settings are read only here, so later setting changes need a new adapter.
     */
    init {
        iconSize = CoreService.getInstance().settingModule.getIconWidth(
            AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!
        )
        showLabel = CoreService.getInstance().settingModule.appSettings.isShowLabel
        labelTextSize = CoreService.getInstance().settingModule.getLabelTextSize()
        labelColor = CoreService.getInstance().settingModule.appSettings.labelColor
    }

    /**
     * An empty list is ignored and the current rows stay; call clearAppList to empty them.
     */
    fun setAppList(apps: List<App>) {
        if (apps.isNullOrEmpty()) {
            return
        }
        appList.clear()
        appList.addAll(apps)
        notifyDataSetChanged()
    }

    fun clearAll() {
        headApps.clear()
        appList.clear()
        notifyDataSetChanged()
    }

    fun clearHeadApps() {
        headApps.clear()
        notifyDataSetChanged()
    }

    fun clearAppList() {
        appList.clear()
        notifyDataSetChanged()
    }

    fun hasHeadApps(): Boolean {
        return headApps.isNotEmpty()
    }

    override fun getItemCount(): Int {
        // One extra row holds the head apps when there are any
        return if (headApps.isNullOrEmpty()) appList.size else appList.size + 1
    }

    /**
     * Only position 0 can be the head row, and only while head apps exist.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0 && headApps.isNotEmpty()) {
            TYPE_HEAD
        } else TYPE_APP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemHolder {
        return when (viewType) {
            TYPE_HEAD -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_drawer_list_head, parent, false)
                AppItemHolder(v, viewType, itemClickListener)
            }
            TYPE_APP -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_app_list, parent, false)
                AppItemHolder(v, viewType, itemClickListener)
            }
            else -> {
                val v =
                    LayoutInflater.from(parent.context).inflate(R.layout.item_app, parent, false)
                AppItemHolder(v, viewType, itemClickListener)
            }
        }
    }

    /**
     * An empty list is ignored and the current head apps stay; call clearHeadApps to drop the head
     * row.
     */
    fun setHeadApps(headApps: List<App>) {
        if (headApps.isNullOrEmpty()) {
            return
        }
        this.headApps.clear()
        this.headApps.addAll(headApps)
        notifyDataSetChanged()
    }

    /**
     * A head row shifts every app down by one. With head apps present, position 3 binds
     * appList[2].
     */
    override fun onBindViewHolder(holder: AppItemHolder, position: Int) {
        if (headApps.isEmpty()) {
            holder.bind(context, appList[position], iconSize, labelColor, showLabel, labelTextSize)
        } else {
            if (position == 0) {
                holder.bindHeadApps(headApps)
            } else {
                holder.bind(context, appList[position - 1], iconSize, labelColor, showLabel, labelTextSize)
            }
        }
    }

    /**
     * Looks up views by viewType; the fields for the other row type stay null, so bind and
     * bindHeadApps do nothing on the wrong row type.
     */
    class AppItemHolder(
        val convertView: View,
        val viewType: Int,
        private val clickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(
        convertView
    ), View.OnClickListener, View.OnLongClickListener {

        var app: App? = null

        private val headPager: DrawerListHead? by lazy {
            if (viewType == TYPE_HEAD) convertView.findViewById(R.id.head_pager) else null
        }

        private val iconView: ImageView? by lazy {
            if (viewType == TYPE_APP) convertView.findViewById(R.id.iv_icon) else null
        }

        private val labelView: TextView? by lazy {
            if (viewType == TYPE_APP) convertView.findViewById(R.id.tv_label) else null
        }

        /**
         * Only app rows take clicks. Taps inside the head row go to DrawerListHead's own adapter.
         */
        init {
            if (viewType == TYPE_APP) {
                convertView.setOnClickListener(this)
                convertView.setOnLongClickListener(this)
            }
        }

        /**
         * app stays null until the first bind, so clicks on an unbound row are ignored.
         */
        override fun onClick(v: View?) {
            app?.let { clickListener.onItemClick(it) }
        }

        override fun onLongClick(v: View?): Boolean {
            app?.let {
                return clickListener.onItemLongClick(convertView, it)
            }
            // Returning false leaves the long press unconsumed when no app is bound.
            return false
        }

        fun bind(
            context: Context,
            app: App,
            size: Int,
            labelColor: Int,
            visible: Boolean,
            textSize: Float
        ) {
            this.app = app
            // A size of zero or less keeps the size given in the layout.
            if (size > 0) {
                iconView?.layoutParams?.width = size
                iconView?.layoutParams?.height = size
            }
            labelView?.setTextColor(labelColor)
            if (visible) {
                labelView?.text = app._label
            } else {
                // A hidden label is blanked rather than removed.
                labelView?.text = ""
            }
            labelView?.textSize = textSize
            iconView?.setImageDrawable(app._icon)
        }

        fun bindHeadApps(headApps: List<App>) {
            // Each bind makes DrawerListHead rebuild its collapsed and expanded lists.
            headPager?.setApps(headApps)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: App)
        fun onItemLongClick(view: View, app: App): Boolean
    }

    companion object {
        const val TYPE_HEAD = 1
        const val TYPE_APP = 2
    }
}

package com.syvitia.android.iggim.ui.drawer.list.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.search.BadgeImageView
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

/**
 * Adapter for DrawerListHead. Every row uses item_app_list and is clickable.
 */
class ListHeadAdapter(
    val context: Context,
    private val itemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<ListHeadAdapter.AppItemHolder>() {

    private var iconSize: Int
    private var showLabel: Boolean
    private var labelTextSize: Float

    @ColorRes
    private var labelColor: Int
    /**
     * The new size applies only to rows bound afterwards, because no notify is issued.
     */
    fun setIconSize(iconSize: Int) {
        this.iconSize = iconSize
    }

    fun setLabelColor(@ColorRes labelColor: Int) {
        this.labelColor = labelColor
    }


    val apps: MutableList<App> = mutableListOf()

    /**
     * The !! throws unless the launcher and its device profile exist at construction.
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
     * An empty list is ignored and the current rows stay; call clearApps to empty them.
     */
    fun setApps(apps: List<App>) {
        if (apps.isNullOrEmpty()) {
            return
        }
        this.apps.clear()
        this.apps.addAll(apps)
        notifyDataSetChanged()
    }

    fun clearApps() {
        apps.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.item_app_list, parent, false)
        return AppItemHolder(v, itemClickListener)
    }

    override fun onBindViewHolder(holder: AppItemHolder, position: Int) {
        holder.bind(context, apps[position], iconSize, labelColor, showLabel, labelTextSize)
    }

    class AppItemHolder(
        val convertView: View,
        val clickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(
        convertView
    ), View.OnClickListener, View.OnLongClickListener {

        /**
         * Each view is looked up once, on first use in bind, and then cached for the holder.
         */
        private val iconLazy: Lazy<BadgeImageView> = lazy {
            convertView.findViewById(R.id.iv_icon)
        }
        private val labelLazy: Lazy<TextView> = lazy {
            convertView.findViewById(R.id.tv_label)
        }

        private val iconView: BadgeImageView by iconLazy
        private val labelView: TextView by labelLazy

        var app: App? = null

        init {
            convertView.setOnClickListener(this)
            convertView.setOnLongClickListener(this)
        }

        override fun onClick(v: View?) {
            app?.let { clickListener.onItemClick(it) }
        }

        /**
         * Returns false while no app is bound, so the long press isn't consumed.
         */
        override fun onLongClick(v: View?): Boolean {
            app?.let {
                return clickListener.onItemLongClick(convertView, it)
            }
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
                iconView.layoutParams.width = size
                iconView.layoutParams.height = size
            }
            labelView.setTextColor(labelColor)
            if (visible) {
                labelView.text = app._label
            } else {
                labelView.text = ""
            }
            labelView.textSize = textSize
            iconView.setImageDrawable(app._icon)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: App)
        fun onItemLongClick(view: View, app: App): Boolean
    }
}

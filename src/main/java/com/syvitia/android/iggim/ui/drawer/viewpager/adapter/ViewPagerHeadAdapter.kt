package com.syvitia.android.iggim.ui.drawer.viewpager.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.drawer.search.BadgeImageView
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

class ViewPagerHeadAdapter(
    val context: Context,
    private val itemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ViewPagerHeadAdapter.AppItemHolder>() {

    private val apps = ArrayList<App>()
    /**
     * The !! throws during construction if the launcher, its device profile or the padding is
     * null.
     */
    private var itemWidth = CoreService.getInstance().settingModule.getIconWidth(AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!)
    /**
     * These settings are read once, so later changes show only in a new adapter.
     */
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

    fun clearApps() {
        apps.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.n3, parent, false)
        return AppItemHolder(view,itemClickListener)
    }

    override fun onBindViewHolder(holder: AppItemHolder, position: Int) {
        val app = apps[position]
        holder.bind(context, app, itemWidth, textColor, showLabel, textSize)
    }

    class AppItemHolder(private val convertView: View, private val listener: OnItemClickListener) : RecyclerView.ViewHolder(convertView), View.OnClickListener, View.OnLongClickListener {

        var app: App? = null

        private val ivIcon: BadgeImageView by lazy {
            convertView.findViewById<BadgeImageView>(R.id.s9)
        }

        private val tvLabel: TextView by lazy {
            convertView.findViewById<TextView>(R.id.sr)
        }

        init {
            convertView.setOnClickListener(this)
            convertView.setOnLongClickListener(this)
        }

        override fun onClick(p0: View?) {
            app?.let {
                listener.onAppClick(it)
            }
        }

        override fun onLongClick(p0: View?): Boolean {
            // Returns false when no app is bound, so the long press is not consumed.
            return app?.let {
                listener.onAppLongClick(convertView,it)
            }?:false
        }

        fun bind(context: Context, app: App, width: Int, textColor: Int, showLabel: Boolean, textSize: Float) {
            this.app = app
            // A width of 0 or less keeps the icon size from the layout.
            if (width > 0) {
                ivIcon.layoutParams.width = width
                ivIcon.layoutParams.height = width
            }
            // The cell height is read again on every bind, unlike the values cached in the
            // adapter.
            itemView.layoutParams.height = CoreService.getInstance().settingModule.getPageCellSize()

            tvLabel.setTextColor(textColor)
            if (showLabel) {
                tvLabel.text = app._label
            } else {
                // The label is blanked instead of left alone because reused holders would
                // otherwise show the previous app's label.
                tvLabel.text = ""
            }
            tvLabel.textSize = textSize

            ivIcon.setImageDrawable(app._icon)
        }
    }

    interface OnItemClickListener{
        fun onAppClick(app: App)

        fun onAppLongClick(convertView: View, app: App):Boolean
    }
}

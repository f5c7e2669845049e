/*
 * Shows a list of App entries, each as an icon with a label, in a RecyclerView through a shared
 * base adapter. The change and set methods only store values such as icon size, text colour, text
 * size, orientation and label visibility. onBindViewHolder reads those values each time it binds a
 * row, so a change reaches only rows that are bound after it.
 */
package com.syvitia.android.iggim.ui.desktop.group.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.im.core.model.App

class AppSettingAdapter(context: Context?) :
    BaseRecyclerAdapter<App, RecyclerView.ViewHolder>(context) {

    var iconSize = 0
    var textSize = 0f

    private var textColor = 0

    private var labelWidth = 0

    private val tag: String = "AppSettingAdapter"

    /**
     * Indexes straight into getData(), so an index outside the data range throws instead of
     * returning null.
     */
    fun getItem(index: Int): App {
        return getData()[index] as App
    }

    fun changeIconSize(size: Int) {
        iconSize = size
    }

    fun changeTextColor(color: Int) {
        textColor = color
    }

    fun changeTextSize(textSize: Float) {
        this.textSize = textSize
    }

    fun changeLabelWidth(labelWidth: Int) {
        this.labelWidth = labelWidth
    }

    /** 抽屉排列样式，2 为竖向列表（图标与名称同一行） */
    private var drawerStyle = 0

    fun setDrawerStyle(style: Int) {
        drawerStyle = style
    }

    var showLabel = true
    private var showLabelView = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AppSettingItemHolder)
        val appItem = getData()[position] as App
        // Stores the adapter position on the item view so code that holds only the view can read
        // it back.
        holder.convertView.tag = position
        (holder.convertView as LinearLayout).orientation =
            if (drawerStyle == 2) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        // showLabel empties the text but the label keeps its space, while showLabelView set to
        // false removes the label from the layout.
        if(showLabel) {
            holder.labelView.setText(appItem._label)
        } else {
            holder.labelView.setText("")
        }

        if(showLabelView) {
            holder.labelView.visibility = View.VISIBLE
        } else {
            holder.labelView.visibility = View.GONE
        }
        holder.iconView.setImageDrawable(appItem._icon)
        // Zero, the default, keeps the size set in the layout; a value such as 96 sets both width
        // and height to 96 pixels.
        if(iconSize > 0) {
            holder.iconView.layoutParams.width = iconSize
            holder.iconView.layoutParams.height = iconSize
        }
        if(textColor != 0) {
            holder.labelView.setTextColor(textColor);
        }
        if(textSize > 0f) {
            holder.labelView.setTextSize(textSize)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.p3, parent, false)
        return AppSettingItemHolder(itemView)
    }

    class AppSettingItemHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
        /**
         * The view is looked up on first use and then reused for every later bind of this holder.
         */
        val iconView: ImageView by lazy { convertView.findViewById(R.id.s9) as ImageView }
        val labelView: TextView by lazy { convertView.findViewById(R.id.sr) as TextView }
    }



    fun changeShowLabel (showLabel: Boolean) {
        this.showLabel = showLabel
    }

    fun changeShowLabelView(showLabel: Boolean) {
        this.showLabelView = showLabel
    }

    fun isEmpty():Boolean {
        return itemCount == 0
    }
}

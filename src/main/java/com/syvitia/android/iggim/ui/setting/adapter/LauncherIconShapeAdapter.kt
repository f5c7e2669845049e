/*
 * Shows selectable icon shapes, each drawn as the background of a text view, and marks the shape
 * at selectedPosition through that view's selected state. A tap on an unselected shape moves
 * selectedPosition, notifies onItemClickListener and rebinds every row, so the old and new
 * selection states swap. When iconSize is positive, it forces each shape view to a square of that
 * many pixels.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter

class LauncherIconShapeAdapter(context: Context?) : BaseRecyclerAdapter<Shape, RecyclerView.ViewHolder>(context) {

    var selectedPosition = 0
    /**
     * Must be assigned before the first tap, or the click handler throws an uninitialized-property
     * exception.
     */
    lateinit var onItemClickListener: OnItemClickListener

    var iconSize = 0

    fun getShapeAt(i: Int): Shape {
        return data[i]
    }

    /**
     * Does not refresh the list; the change shows on the next bind.
     */
    fun selectPosition(i: Int) {
        selectedPosition = i
    }

    fun isListEmpty(): Boolean {
        return itemCount == 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AppSettingItemHolder
        val shape = data[position]
        holder.rootView.tag = position

        holder.selectIndicator.text = shape.name
        holder.shapeNameText.background = shape.icon

        if (position == selectedPosition) {
            holder.shapeNameText.isSelected = true
        } else {
            holder.shapeNameText.isSelected = false
        }

        // Zero or negative keeps the layout's own size. Example: iconSize 96 makes the view 96 by
        // 96 pixels.
        if (iconSize > 0) {
            holder.shapeNameText.layoutParams.width = iconSize
            holder.shapeNameText.layoutParams.height = iconSize
        }

        // The lambda captures this bind's position, which stays correct because every selection
        // change rebinds all rows.
        holder.shapeNameText.setOnClickListener { onShapeClick(this, position, holder, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_launcher_icon_shape, parent, false)
        return AppSettingItemHolder(view)
    }

    class AppSettingItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        val rootView = convertView

        val shapeNameText by lazy { itemView.findViewById<TextView>(R.id.tv_folder_icon_shape) }
        val selectIndicator by lazy { itemView.findViewById<TextView>(R.id.iv_select) }

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    companion object {
        private fun onShapeClick(adapter: LauncherIconShapeAdapter, position: Int, holder: AppSettingItemHolder, view: View) {
            // A tap on the shape that is already selected does nothing. Otherwise selectedPosition
            // is updated first, so the listener receives the new position.
            if (adapter.selectedPosition == position) return

            adapter.selectedPosition = position
            adapter.onItemClickListener.onItemClick(holder.itemView, adapter.selectedPosition)
            adapter.notifyDataSetChanged()
        }
    }
}

/*
 * Shows folder shape choices, one cell per Shape item, with the item's name in one TextView and
 * its icon as the background of another. The cell whose index equals selectedPosition is drawn
 * selected. Tapping a different cell stores its position, reports it to the OnItemClickListener
 * and rebinds every item, so only the new cell appears selected. The listener is lateinit and must
 * be set through setOnItemClickListener before the first tap.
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

class FolderIconShapeAdapter(context: Context?) : BaseRecyclerAdapter<Shape, RecyclerView.ViewHolder>(context) {
    private lateinit var onItemClickListener: OnItemClickListener
    /**
     * Defaults to the first item; setSelectedPosition and updateSelectedPosition only store the
     * value and do not refresh, so the caller must trigger a rebind.
     */
    private var selectedPosition = 0
    /**
     * Zero or less leaves the cell size from the layout; a positive value forces square cells.
     */
    private var itemSize: Int = 0

    interface OnItemClickListener {
        fun onItemClick(clickView: View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    fun getShapeAt(position: Int): Shape {
        return data[position] as Shape
    }

    fun setItemSize(size: Int) {
        this.itemSize = size
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun getSelectedPosition() =selectedPosition

    fun updateSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    fun isItemListEmpty(): Boolean {
        return itemCount == 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = viewHolder as AppSettingItemHolder
        val item = data[position] as Shape
        itemHolder.getRootView().setTag(position)
        itemHolder.getSelectIconView().setText(item.name)
        itemHolder.getShapeTextView().setBackground(item.icon)
        if (position == selectedPosition) {
            itemHolder.getShapeTextView().setSelected(true)
        } else {
            itemHolder.getShapeTextView().setSelected(false)
        }
        // For example, itemSize 120 sets both width and height to 120 pixels.
        if (this.itemSize > 0) {
            itemHolder.getShapeTextView().layoutParams.width = this.itemSize
            itemHolder.getShapeTextView().layoutParams.height = this.itemSize
        }
        // A tap on the already selected cell does nothing. Otherwise the listener receives the new
        // position before notifyDataSetChanged, and that refresh rebinds the previous cell so it
        // is drawn unselected.
        itemHolder.getShapeTextView().setOnClickListener {
            if (getSelectedPosition() == position) {
                return@setOnClickListener
            }
            setSelectedPosition(position)
            onItemClickListener.onItemClick(itemHolder.itemView, getSelectedPosition())
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.O3, parent, false)
        return AppSettingItemHolder(itemView)
    }

    /**
     * Views are found lazily on their first use and cached.
     */
    class AppSettingItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        private val rootView: View = convertView
        private val shapeText by lazy { rootView.findViewById<TextView>(R.id.Oq) }
        private val selectIcon  by lazy{ rootView.findViewById<TextView>(R.id.Y9) }

        fun getRootView(): View {
            return rootView
        }

        fun getSelectIconView(): TextView {
            return selectIcon
        }


        fun getShapeTextView(): TextView {
            return shapeText
        }
    }



}

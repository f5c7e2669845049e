/*
 * Shows launcher widget items as cards in a RecyclerView, each with a square cover image, a label
 * and an apply button. setItems replaces the list and addItems appends to it, and both redraw the
 * whole list. Each item's viewType decides whether it fills a whole row, but only when the
 * RecyclerView uses a GridLayoutManager. A tap on the apply button passes the item and its bound
 * position to the listener given to setOnItemClick.
 */
package com.syvitia.android.iggim.ui.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.model.WidgetItem
import com.syvitia.android.iggim.R
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.common.DisplayUtil

class MyWidgetAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cover side length, computed once per adapter: half of what is left after taking 53dp from
     * the screen width, using integer division. For example, if 53dp is 159px, a 1080px-wide
     * screen gives (1080 - 159) / 2 = 460px.
     */
    private val itemWidth: Int =
        (DisplayUtil.getScreenWidth() - DisplayUtil.dpToPx(53f)) / 2

    /**
     * Public and mutable; changing it directly skips the notifyDataSetChanged call that setItems
     * and addItems make.
     */
    val items = ArrayList<WidgetItem>()

    private var onItemClick: OnItemClick? = null

    class WidgetItemViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        val coverView: ImageView = contentView.findViewById(R.id.iv_cover)
        val labelView: TextView = contentView.findViewById(com.cylerix.android.skylauncher.R.id.tv_name)
        val applyButton: TextView = contentView.findViewById(com.cylerix.android.skylauncher.R.id.btn_apply)
        private val divider: View = contentView.findViewById(R.id.view_divider)

        fun bind(coverWidth: Int, model: WidgetItem, adapter: MyWidgetAdapter, position: Int) {
            coverView.layoutParams.width = coverWidth
            coverView.layoutParams.height = coverWidth

            // Only positions 0 and 1 hide the divider; every other position shows it, which also
            // resets recycled views.
            if (position == 0 || position == 1) {
                divider.visibility = View.GONE
            } else {
                divider.visibility = View.VISIBLE
            }

            labelView.text = model.label

            ImageLoader.Builder(contentView.context)
                .load(model.cover)
                .placeholder(R.drawable.ic_widget_placeholder)
                .build()
                .into(coverView)

            // CENTER_INSIDE never scales a 1x1 widget's cover up, while larger widgets are scaled
            // to fit the square.
            if (model.spanX == 1 && model.spanY == 1) {
                coverView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            } else {
                coverView.scaleType = ImageView.ScaleType.FIT_CENTER
            }

            // onItemClick is read when the button is tapped, so a listener set after binding still
            // receives clicks; position is the value captured at bind time.
            applyButton.setOnClickListener {
                adapter.onItemClick?.onClick(model, position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * The span lookup is installed only if a GridLayoutManager is already set when the adapter
     * attaches. Full-span items take spanCount columns and all others take one.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val manager = recyclerView.layoutManager
        if (manager is GridLayoutManager) {
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (items[position].viewType == VIEW_TYPE_FULL_SPAN) manager.spanCount else 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WidgetItemViewHolder) {
            holder.bind(itemWidth, items[position], this, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: WidgetItemViewHolder
        // Both branches inflate the same layout into the same holder, so the view type affects
        // only span size.
        if (viewType == VIEW_TYPE_ITEM) {
            val contentView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_my_widget, parent, false)
            holder = WidgetItemViewHolder(contentView)
        } else {
            val contentView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_my_widget, parent, false)
            holder = WidgetItemViewHolder(contentView)
        }
        return holder
    }

    interface OnItemClick {
        fun onClick(item: WidgetItem, position: Int)
    }

    fun setOnItemClick(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    /**
     * Passing null leaves the list empty.
     */
    fun setItems(items: List<WidgetItem>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): WidgetItem? {
        // Returns null for an out-of-range position instead of throwing.
        return if (pos >= 0 && pos < items.size) items[pos] else null
    }

    fun addItems(items: List<WidgetItem>?) {
        // A null list is ignored and no redraw happens.
        if (items != null) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    companion object {
        const val VIEW_TYPE_ITEM = 101
        const val VIEW_TYPE_FULL_SPAN = 102
    }
}

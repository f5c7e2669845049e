/*
 * Shows a list of subscription products from the adapter's data list, one inflated row per item,
 * and tracks one selected row by index. A click stores the row's position in selectedPosition,
 * rebinds every row so the old and new selection repaint, then forwards the click to
 * recyclerViewListener. Binding fills five text views and sets colors and the selected state by
 * comparing the row's position with selectedPosition, which getSelectedItem also reads.
 */
package com.syvitia.android.iggim.ui.subscription

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.im.core.api.model.response.PayGetProductItemResp

class SubsAdapter(context: Context?) : BaseRecyclerAdapter<PayGetProductItemResp, RecyclerView.ViewHolder>(context) {
    private val tag = "SubsAdapter"
    /**
     * Index into data of the highlighted row; starting at 0 makes the first product selected
     * before any click.
     */
    var selectedPosition  = 0

    fun getItem(i: Int): PayGetProductItemResp? {
        return data[i]
    }

    /**
     * Returns null for a null or empty list, otherwise the item at selectedPosition, e.g. three
     * items and no clicks give the first item.
     */
    fun getSelectedItem():PayGetProductItemResp? {
        if (data == null || data.size == 0) {
            return null
        } else {
            return data?.get(selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.f4, parent, false)
        return SubItemHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as SubItemHolder
        // The listener captures this bind's position, and since every click rebinds all rows, each
        // row gets a fresh listener.
        holder.view.setOnClickListener {
            selectedPosition = position
            // A full refresh rather than a single-item one lets the previously selected row drop
            // its highlight.
            notifyDataSetChanged()
            recyclerViewListener?.onItemClick(holder.view, position)
        }

        val data: PayGetProductItemResp = data[position]
        holder.titleView.text = data.name
        holder.descView.text = data.tag
        // Both price lines prefix "$" to the raw field with no number formatting.
        holder.priceView.text = "$" + data.price
        holder.desc2View.text = data.desc1
        holder.price2View.text = "$" + data.desc2

        // Colors are set in both branches on every bind, so a recycled holder never keeps the
        // previous row's colors.
        if (selectedPosition == position) {
            holder.view.isSelected = true
            holder.titleView?.let {
                viewHolder.titleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.Y0
                    )
                )
            }
            holder.priceView?.let {
                viewHolder.priceView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.Y0
                    )
                )
            }
            holder.desc2View?.let {
                viewHolder.desc2View.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.Y0
                    )
                )
            }
        } else {
            holder.view.isSelected = false
            holder.titleView?.let {
                viewHolder.titleView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.I3
                    )
                )
            }
            holder.priceView?.let {
                viewHolder.priceView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.I3
                    )
                )
            }
            holder.desc2View?.let {
                viewHolder.desc2View.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.a1
                    )
                )
            }
        }
        // setFlags replaces the paint's whole flag set instead of adding the strike-through to it.
        holder.price2View.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
    }

    /**
     * Each text view is looked up on first access and then cached for the holder's life.
     */
    class SubItemHolder(convertView: View) :
        RecyclerView.ViewHolder(convertView) {

        val view = convertView
        val titleView: AppCompatTextView by lazy { view.findViewById(R.id.at) }
        val descView: AppCompatTextView by lazy { view.findViewById(R.id.tq) }
        val priceView: AppCompatTextView by lazy { view.findViewById(R.id.es) }
        val desc2View: AppCompatTextView by lazy { view.findViewById(R.id.uq) }
        val price2View: AppCompatTextView by lazy { view.findViewById(R.id.fs) }

    }
}

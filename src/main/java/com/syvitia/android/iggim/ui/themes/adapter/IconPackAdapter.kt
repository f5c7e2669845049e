/*
 * Feeds a RecyclerView of icon-pack choices from a list of BaseIconPackData, where each item's own
 * viewType picks both its row layout and its view holder. When the list sits in a
 * GridLayoutManager, the choose-local row spans the whole width while every other row takes one
 * cell. Rows report taps through the single OnItemClick listener set on the adapter. Each holder
 * reads that listener when the tap happens, so it can be set before or after binding.
 */
package com.syvitia.android.iggim.ui.themes.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.view.ApplyThemesButton
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.im.core.api.model.request.BaseIconPackData
import com.syvitia.im.core.api.model.request.IconPackData

class IconPackAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for all rows. Positions handed to RecyclerView index straight into it, and the
     * adapter itself only replaces or grows it through setData and addData, which also notify.
     */
    private val data: ArrayList<BaseIconPackData> = ArrayList()
    private var onItemClick: OnItemClick? = null

    override fun getItemCount(): Int = data.size

    /**
     * The item decides its own type, so the value must be one that onCreateViewHolder and the span
     * lookup understand: TYPE_CHOOSE_LOCAL, TYPE_DEFAULT, or anything else, which is built as an
     * icon-pack row.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Installed only if the grid layout manager is already set when the adapter attaches.
            // For example, with spanCount 3 the choose-local row fills all three columns, and icon
            // packs then take one column each, three per row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val viewType = data[position].viewType
                    return if (viewType == TYPE_CHOOSE_LOCAL) {
                        layoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class, fixed by the view type, picks the bind. An icon-pack holder casts its
        // item to IconPackData, so any item whose type is neither TYPE_CHOOSE_LOCAL nor
        // TYPE_DEFAULT must be an IconPackData, or binding throws ClassCastException.
        when (holder) {
            is ChooseLocalViewHolder -> holder.bind(data[position], this, position)
            is DefaultViewHolder -> holder.bind(data[position], this, position)
            is IconPackViewHolder -> holder.bind(data[position] as IconPackData, this, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_CHOOSE_LOCAL -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.k4, parent, false)
                holder = ChooseLocalViewHolder(view)
            }
            TYPE_DEFAULT -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.j4, parent, false)
                holder = DefaultViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.j4, parent, false)
                holder = IconPackViewHolder(view)
            }
        }

        return holder
    }

    fun setOnItemClick(click: OnItemClick) {
        onItemClick = click
    }

    /**
     * Replaces all rows; a null list leaves the adapter empty rather than keeping the old rows.
     */
    fun setData(list: List<BaseIconPackData>?) {
        data.clear()
        if (list != null) {
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns null instead of throwing for an index outside the list, such as -1 or itemCount.
     */
    fun getItem(i: Int): BaseIconPackData? {
        return if (i in data.indices) {
            data[i]
        } else {
            null
        }
    }

    /**
     * Appends after the existing rows; a null list changes nothing and triggers no refresh.
     */
    fun addData(list: List<IconPackData>?) {
        if (list != null) {
            this.data.addAll(list)
            notifyDataSetChanged()
        }
    }

    class IconPackViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover = view.findViewById<ImageView>(R.id.la)
        val name = view.findViewById<TextView>(R.id.Us)
        val applyButton = view.findViewById<ApplyThemesButton>(com.cylerix.android.skylauncher.R.id.btn_apply)

        /**
         * The position captured here is the one at bind time, and it is handed to the listener as
         * is when the apply button is tapped.
         */
        fun bind(model: IconPackData, adapter: IconPackAdapter, i: Int) {
            ImageLoader.Builder(view.context).load(model.cover).placeholder(R.drawable.ie).build().into(cover)
            name.text = model.name
            applyButton.setOnClickListener {
                adapter.onItemClick?.onItemClick(model, i)
            }
            // State 0 shows the apply label. State 1 shows the progress value as a percentage, so
            // progress 45 gives "45%". State 2 shows a second label in the same colour as state 1.
            applyButton.setStateProgress(model.state,model.progress)
            when (model.state) {
                0 -> {
                    applyButton.setTextColor(ContextCompat.getColor(view.context, R.color.I3))
                    applyButton.text = view.context.getString(R.string.kg)
                }
                1 -> {
                    applyButton.setTextColor(ContextCompat.getColor(view.context, R.color.z3))
                    applyButton.text = "${model.progress}%"
                }
                2 -> {
                    applyButton.setTextColor(ContextCompat.getColor(view.context, R.color.z3))
                    applyButton.text = view.context.getString(R.string.kh)
                }
            }
        }
    }

    class DefaultViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.la)
        val name: TextView = view.findViewById(R.id.Us)
        val applyButton = view.findViewById<ApplyThemesButton>(com.cylerix.android.skylauncher.R.id.btn_apply)

        /**
         * Ignores the model's content and shows a fixed cover, name and apply label; the model is
         * only passed back to the listener on tap.
         */
        fun bind(model: BaseIconPackData, adapter: IconPackAdapter, i: Int) {
            cover.setImageResource(R.drawable.je)
            name.text = view.context.getString(R.string.Se)
            applyButton.setTextColor(ContextCompat.getColor(view.context, R.color.I3))
            applyButton.text = view.context.getString(R.string.kg)
            applyButton.setOnClickListener {
                adapter.onItemClick?.onItemClick(model, i)
            }
        }
    }

    class ChooseLocalViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(model: BaseIconPackData, adapter: IconPackAdapter, i: Int) {
            view.findViewById<TextView>(R.id.cq).setOnClickListener {
                adapter.onItemClick?.onItemClick(model, i);
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it reach RecyclerView
     * only after a notify call.
     */
    fun getData(): ArrayList<BaseIconPackData> {
        return data
    }

    fun interface OnItemClick {
        fun onItemClick(model: BaseIconPackData, position: Int)
    }

    companion object {
        const val TYPE_CHOOSE_LOCAL = 101
        const val TYPE_DEFAULT = 102
        const val TYPE_ICON_PACK = 103
    }
}

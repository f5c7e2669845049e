/*
 * Shows a list of appearance choices, each with a wallpaper, a style preview, a title and a
 * description. Taps are reported to an optional listener. The selected or unselected look comes
 * entirely from each model's selected flag; the adapter never changes that flag itself. To show a
 * new selection, the caller updates the models and calls setItems again, which copies them in and
 * redraws every row.
 */
package com.syvitia.android.iggim.ui.guide.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.guide.model.GuideAppearanceModel
import com.syvitia.im.core.R as CoreR

class Guide2Adapter : RecyclerView.Adapter<Guide2Adapter.AppearanceHolder>() {

    val items = ArrayList<GuideAppearanceModel>()

    interface OnItemClick {
        fun onItemClicked(appearanceModel: GuideAppearanceModel)
    }

    /**
     * Stays null until setOnItemClickListener is called; until then, taps do nothing.
     */
    private var listener: OnItemClick? = null

    fun setOnItemClickListener(onItemClick: OnItemClick) {
        this.listener = onItemClick
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list are not
     * shown until it is called again. The model objects themselves are shared.
     */
    fun setItems(list: ArrayList<GuideAppearanceModel>) {
        items.clear()
        items.addAll(list)

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppearanceHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.Q3, parent, false)
        return AppearanceHolder(view)
    }

    override fun onBindViewHolder(holder: AppearanceHolder, position: Int) {
        holder.bind(items[position])
        // Sets a new click handler on every bind, holding that bind's position. This stays correct
        // because every change to the list goes through notifyDataSetChanged.
        holder.itemView.setOnClickListener {
            handleItemClick(position, it)
        }
    }

    private fun handleItemClick(position: Int, view: View) {
        listener?.let {
            val item = items[position]
            it.onItemClicked(item)
        }
    }

    class AppearanceHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        val selectContainer: FrameLayout = contentView.findViewById(R.id.N5)
        val wallpaperView: ImageView = contentView.findViewById(R.id.ya)
        val styleView: ImageView = contentView.findViewById(R.id.ga)
        val titleView: TextView = contentView.findViewById(CoreR.id.E7)
        val descView: TextView = contentView.findViewById(CoreR.id.B7)

        fun bind(model: GuideAppearanceModel) {
            wallpaperView.setImageDrawable(model.wallpaper)
            styleView.setImageDrawable(model.style)
            titleView.text = model.title
            descView.text = model.desc

            val theme = contentView.context.theme
            // Both branches set the background, the title icon and the text colour, so a recycled
            // row never keeps the look of a row it showed before.
            if (model.selected) {
                selectContainer.background =
                    contentView.context.resources.getDrawable(R.drawable.Uc, theme)
                // 选中icon
                contentView.context.resources.getDrawable(R.drawable.lc, theme)
                    .apply {
                        // setCompoundDrawables draws nothing without bounds, so the icon is sized
                        // to its minimum dimensions first.
                        setBounds(0, 0, minimumWidth, minimumHeight)
                        titleView.setCompoundDrawables(this, null, null, null)
                    }
                titleView.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.C3
                    )
                )
            } else {
                selectContainer.background =
                    contentView.context.resources.getDrawable(R.drawable.Wc, theme)
                // 未选中icon
                contentView.context.resources.getDrawable(R.drawable.mc, theme)
                    .apply {
                        setBounds(0, 0, minimumWidth, minimumHeight)
                        titleView.setCompoundDrawables(this, null, null, null)
                    }
                titleView.setTextColor(
                    ContextCompat.getColor(
                        contentView.context,
                        R.color.A3
                    )
                )
            }
        }
    }
}

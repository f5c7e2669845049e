/*
 * Renders folder preview cells in a RecyclerView, one per String item from the base adapter's
 * data. Each cell's container gets the shared folder GradientDrawable. It is tinted with the fill
 * color, which also serves as the stroke color, and made partly transparent according to
 * alphaPercent. When the app list holds at least 16 entries, each cell also shows four app icons.
 * Shape, color, transparency and apps are stored by setters and only read at bind time, so
 * fillColor and alphaPercent must be non-null before any cell binds.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.im.core.model.App

class FolderIconAdapter(context: Context?) : BaseRecyclerAdapter<String, RecyclerView.ViewHolder>(context) {
    private var apps: MutableList<App>? = null
    private var folderBackground: GradientDrawable? = null
    /**
     * Starts at 0, and alphaPercent is initialised from it, so the default transparency is 0,
     * which means fully opaque.
     */
    private var fillColor: Int? = 0
    private var alphaPercent: Int? = fillColor




    fun setFolderBackground(bg: GradientDrawable?) {
        folderBackground = bg
    }

    fun setFillColor(color: Int?) {
        fillColor = color
    }

    fun setAlphaPercent(percent: Int?) {
        alphaPercent = percent
    }

    fun setAlphaPercent(percent: Int) {
        alphaPercent = percent
    }

    /**
     * Maps shape indexes 0 to 4 to five drawables, and any other value falls back to the index 0
     * drawable; for example, setFolderShape(7) gives the same background as setFolderShape(0).
     */
    fun setFolderShape(shape: Int) {
        folderBackground = when (shape) {
            0 -> ContextCompat.getDrawable(context, R.drawable.Jc) as GradientDrawable?
            1 -> ContextCompat.getDrawable(context, R.drawable.Lc) as GradientDrawable?
            2 -> ContextCompat.getDrawable(context, R.drawable.Nc) as GradientDrawable?
            3 -> ContextCompat.getDrawable(context, R.drawable.Hc) as GradientDrawable?
            4 -> ContextCompat.getDrawable(context, R.drawable.Pc) as GradientDrawable?
            else -> ContextCompat.getDrawable(context, R.drawable.Jc) as GradientDrawable?
        }
    }

    fun getAlphaPercent(): Int? {
        return alphaPercent
    }

    fun getFillColor(): Int? {
        return fillColor
    }

    fun getFolderBackground(): GradientDrawable? {
        return folderBackground
    }

    fun getApps(): MutableList<App>? {
        return this.apps
    }

    fun setApps(apps: MutableList<App>?) {
        this.apps = apps
    }

    /**
     * Reads straight from the base adapter's data, so an index outside it throws.
     */
    fun getItemAt(pos: Int): String {
        return data[pos] as String
    }

    fun isItemListEmpty(): Boolean {
        return itemCount == 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = viewHolder as AppSettingItemHolder
        val item = data[position] as String
        itemHolder.getRootView().setTag(position)
        // The same GradientDrawable instance is set on every cell, so the color and stroke applied
        // next change the background of all cells at once.
        itemHolder.getFolderContainer().setBackground(folderBackground)
        val bg = itemHolder.getFolderContainer().getBackground() as GradientDrawable
        bg.setColor(fillColor!!)
        // The dimension resource is converted to whole pixels, and the stroke uses the fill color,
        // so the border matches the fill.
        val strokeWidth = context.resources.getDimensionPixelSize(R.dimen.L6)
        bg.setStroke(strokeWidth, fillColor!!)
        // mutate() gives this drawable its own state, so the alpha set next does not reach other
        // drawables loaded from the same resource; for example, alphaPercent 40 gives 255 - 0.4 *
        // 255 = 153.
        val drawable = bg.mutate()
        // alphaPercent is a transparency percentage: 0 is fully opaque, 100 fully transparent
        drawable.setAlpha(((255 - alphaPercent!! / 100f * 255f).toInt()))
        // each item shows four consecutive app icons
        if (apps != null && apps?.size!! >= 16) {
            // Cell p takes apps 4p to 4p+3, so position 2 shows apps 8, 9, 10 and 11; with fewer
            // than 16 apps this bind sets no icons.
            val icon1View = itemHolder.getIcon1View()
            icon1View.setBackground(apps?.get(position * 4 + 0)?._icon)
            val icon2View = itemHolder.getIcon2View()
            icon2View.setBackground(apps?.get(position * 4 + 1)?._icon)
            val icon3View = itemHolder.getIcon3View()
            icon3View.setBackground(apps?.get(position * 4 + 2)?._icon)
            val icon4View = itemHolder.getIcon4View()
            icon4View.setBackground(apps?.get(position * 4 + 3)?._icon)
        }
    }

    /**
     * Passes parent so the inflated row gets its layout params, but attachToRoot is false because
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.N3, parent, false)
        return AppSettingItemHolder(itemView)
    }

    /**
     * Each view is looked up on its first use and then cached for the rest of the holder's life.
     */
    class AppSettingItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        private val rootView: View = convertView
        private val container by lazy { rootView.findViewById<RelativeLayout>(R.id.Jh) }
        private val icon1 by lazy { rootView.findViewById<ImageView>(R.id.c8) }
        private val icon2 by lazy { rootView.findViewById<ImageView>(R.id.d8) }
        private val icon3 by lazy { rootView.findViewById<ImageView>(R.id.e8) }
        private val icon4 by lazy { rootView.findViewById<ImageView>(R.id.f8) }

        fun getRootView(): View {
            return rootView
        }

        fun getIcon1View(): ImageView {
            return icon1
        }

        fun getIcon2View(): ImageView {
            return icon2
        }

        fun getIcon3View(): ImageView {
            return icon3
        }

        fun getIcon4View(): ImageView {
            return icon4
        }

        fun getFolderContainer(): RelativeLayout {
            return container
        }
    }


}

/*
 * Shows colour swatches built from colour strings and tracks one selected position, marked by a
 * visible check image. A click moves the selection and redraws only the previous row and the new
 * one. setColorList must be called before the RecyclerView asks for the item count, because
 * colorList is read with !!. The selection setters change state without sending any change
 * notification.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView

class ColorAdapter(context: Context?) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {
    var context: Context? = null

    /**
     * 获取当前选中位置，未选中时抛出异常
     */
    fun requireSelectedPosition(): Int {
        // Throws NullPointerException through !! while no position has been selected.
        return selectedPosition!!
    }

    fun getSelectedPosition(): Int? {
        return selectedPosition
    }

    fun setSelectedPosition(selectedPosition: Int?) {
        this.selectedPosition = selectedPosition
    }

    /**
     * 选中指定位置
     */
    fun selectPosition(position: Int) {
        selectedPosition = position
    }

    private var selectedPosition: Int? = null
    private var colorList: List<String>? = null

    init {
        this.context = context
    }

    /**
     * 设置颜色列表
     * @param colorList 要设置的颜色列表
     */
    fun setColorList(colorList: List<String>) {
        this.colorList = colorList
    }

    /**
     * 获取item个数
     */
    override fun getItemCount(): Int {
        return colorList!!.size
    }

    /**
     * 创建viewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.t3, null)
        return ColorViewHolder(view)
    }

    /**
     * 绑定viewHolder
     */
    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        // The listener captures the position passed to this bind. A click on the row that is
        // already selected returns without any change.
        holder.rootView?.setOnClickListener(View.OnClickListener { view ->
            if (selectedPosition != null && position == selectedPosition) return@OnClickListener

            val oldPosition: Int? = selectedPosition
            selectedPosition = position
            // Redrawing the old row hides its check image and redrawing the new row shows it, so
            // at most one row is marked. With no earlier selection, only the new row is redrawn.
            oldPosition?.let(::notifyItemChanged)
            notifyItemChanged(selectedPosition!!)
        })
        val color: String = colorList!![position]
        holder.bind(color, selectedPosition == position)
    }

    /**
     * 自定义ViewHolder
     */
    inner class ColorViewHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
        var rootView: View
        var colorView: RoundedView
        var selectImage: ImageView

        fun bind(color: String, isSelect: Boolean) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for a string it cannot parse.
            colorView.setBackGround(Color.parseColor(color))
            selectImage.setVisibility(if (isSelect) View.VISIBLE else View.GONE)
        }

        init {
            rootView = contentView
            colorView = contentView.findViewById<RoundedView>(R.id.Fh)
            selectImage = contentView.findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_select)
        }
    }

}

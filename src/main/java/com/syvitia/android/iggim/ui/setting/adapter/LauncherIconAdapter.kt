/*
 * Shows a preview grid of launcher icons, taking each row's title and bitmap from iconApps, while
 * the base adapter's String data backs getItemAt and isListEmpty. applyPreset writes one of five
 * corner-radius and circle combinations into the shared shape fields, and onBindViewHolder reads
 * those fields on every bind. A preset change therefore reaches the screen only when rows are
 * bound again. Circle mode shows the avatar view and hides the rounded view; every other mode does
 * the reverse and pushes the four radii into the rounded view.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.CustomRoundAngleImageView
import com.syvitia.android.iggim.ui.setting.LauncherIconSettingActivity
import com.syvitia.app.framework.wl.ui.widget.img.AvatarImageView
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter

class LauncherIconAdapter(context: Context?) : BaseRecyclerAdapter<String, RecyclerView.ViewHolder>(context) {

    /**
     * Titles and bitmaps for binding come from here, not from the base adapter's data. When this
     * is null, or shorter than a row's position, that row is left unbound and keeps whatever its
     * recycled view last showed.
     */
    var iconApps: List<LauncherIconSettingActivity.IconApp>? = null

    /**
     * Corner radii in pixels for the rounded view. A null value skips that corner's setter, so the
     * radius from the view's previous bind stays.
     */
    var leftBottomRadius: Int? = 0
    var rightBottomRadius: Int? = 0
    var rightTopRadius: Int? = 0
    var leftTopRadius: Int? = 0
    /**
     * Picks which of the two image views is shown. It is dereferenced with !! on every bind, so it
     * must never be set to null.
     */
    var circle: Boolean? = false

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AppSettingItemHolder
        holder.rootView.tag = position

        iconApps?.let {
            if (it.size > position) {
                val app = it[position]
                holder.nameText.text = app.title

                // In circle mode the icon is forced non-null. INVISIBLE, rather than GONE, keeps
                // the hidden rounded view's layout space.
                if (circle!!) {
                    holder.circleImage.visibility = View.VISIBLE
                    holder.roundImage.visibility = View.INVISIBLE
                    holder.circleImage.setImageBitmap(app.icon!!)
                } else {
                    holder.roundImage.visibility = View.VISIBLE
                    holder.circleImage.visibility = View.INVISIBLE
                    // circle is always false in this branch, so this turns circle drawing off on a
                    // view that may have been recycled from a circle bind.
                    circle?.let { holder.roundImage.setCircle(it) }

                    leftBottomRadius?.let { holder.roundImage.setLeftBottomRadius(it) }
                    leftTopRadius?.let { holder.roundImage.setLeftTopRadius(it) }
                    rightBottomRadius?.let { holder.roundImage.setRightBottomRadius(it) }
                    rightTopRadius?.let { holder.roundImage.setRightTopRadius(it) }

                    holder.roundImage.setImageBitmap(app.icon)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_launcher_icon, parent, false)
        return AppSettingItemHolder(view)
    }

    class AppSettingItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        val rootView = convertView

        val roundImage by lazy { itemView.findViewById<CustomRoundAngleImageView>(R.id.iv_1) }
        val circleImage by lazy { itemView.findViewById<AvatarImageView>(R.id.iv_circle) }

        val nameText by lazy { itemView.findViewById<TextView>(R.id.tv_name) }

    }

    /**
     * Indexes the base adapter's String data, not iconApps.
     */
    fun getItemAt(i: Int): String {
        return data[i]
    }

    /**
     * Only assigns fields and does not refresh the list. Example: index 4 gives top-left and
     * bottom-right the diagonal_main size and bottom-left and top-right the diagonal_cross size.
     * Any index outside 0..4 falls back to the same values as 0.
     */
    fun applyPreset(index: Int) {
        when (index) {
            0 -> {
                circle = false
                leftTopRadius = context.resources.getDimensionPixelSize(R.dimen.launcher_icon_radius_default)
                leftBottomRadius = leftTopRadius
                rightTopRadius = leftBottomRadius
                rightBottomRadius = leftBottomRadius
            }
            1 -> {
                circle = false
                leftTopRadius = 0
                leftBottomRadius = leftTopRadius
                rightTopRadius = leftTopRadius
                rightBottomRadius = leftTopRadius
            }
            2 -> {
                circle = false
                leftTopRadius = context.resources.getDimensionPixelSize(R.dimen.launcher_icon_radius_secondary)
                leftBottomRadius = leftTopRadius
                rightTopRadius = leftTopRadius
                rightBottomRadius = leftTopRadius
            }
            3 -> {
                // 4. Circle
                circle = true
                // These radii are stored, but bind ignores them while circle is true.
                leftTopRadius = context.resources.getDimensionPixelSize(R.dimen.launcher_icon_radius_circle)
                leftBottomRadius = leftTopRadius
                rightTopRadius = leftTopRadius
                rightBottomRadius = leftTopRadius
            }
            4 -> {
                circle = false
                leftTopRadius = context.resources.getDimensionPixelSize(R.dimen.launcher_icon_radius_diagonal_main)
                rightBottomRadius = leftTopRadius
                leftBottomRadius = context.resources.getDimensionPixelSize(R.dimen.launcher_icon_radius_diagonal_cross)
                rightTopRadius = leftBottomRadius
            }
            else -> {
                circle = false
                leftTopRadius = context.resources.getDimensionPixelSize(R.dimen.launcher_icon_radius_default)
                leftBottomRadius = leftTopRadius
                rightTopRadius = leftTopRadius
                rightBottomRadius = leftTopRadius
            }
        }
    }

    /**
     * itemCount comes from the base adapter, so iconApps does not affect this result.
     */
    fun isListEmpty(): Boolean {
        return itemCount == 0
    }

}

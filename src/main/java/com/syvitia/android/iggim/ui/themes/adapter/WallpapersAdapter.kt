/*
 * Shows wallpaper cards, mixed with optional subscription rows, in a RecyclerView and reports taps
 * on cards to an OnItemClick listener. The view type comes from the item's class: WallpaperVipData
 * becomes type 100 with VipHolder, and everything else becomes type 101 with WallpaperViewHolder.
 * Under a GridLayoutManager, subscription rows fill a whole row. replaceWallpapers swaps the whole
 * list, while appendWallpapers adds entities to the end. Each card's click listener is set on bind
 * and passes through the companion helper to the registered listener.
 */
package com.syvitia.android.iggim.ui.themes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.subscription.view.SubscribeVipView
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.im.core.api.model.request.BaseWallpaperData
import com.syvitia.im.core.api.model.request.WallpaperVipData
import com.syvitia.im.core.dao.model.WallpaperEntity
import com.syvitia.im.core.module.CoreService

class WallpapersAdapter : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Every item that is not WallpaperVipData is cast to WallpaperEntity on bind, so any other
     * BaseWallpaperData kind throws ClassCastException.
     */
    val wallpapers = ArrayList<BaseWallpaperData>()
    /**
     * This is private and null until setOnItemClickListener is called; while it is null, taps are
     * ignored.
     */
    private var itemClickListener: OnItemClick? = null

    fun setOnItemClickListener(click: OnItemClick) {
        itemClickListener = click
    }

    override fun getItemCount(): Int {
        return wallpapers.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (wallpapers[position] is WallpaperVipData) {
            100
        } else {
            101
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // VIP 条目及超出数据范围的位置占满整行
                    return if (position < wallpapers.size) {
                        if (wallpapers[position] is WallpaperVipData) {
                            layoutManager.spanCount
                        } else 1
                    } else {
                        layoutManager.spanCount
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (getItemViewType(position) == 100) {
            val data = wallpapers[position] as WallpaperVipData
            (holder as VipHolder).bind(data)
        } else {
            val wallpaperData = wallpapers[position] as WallpaperEntity
            val wallpaperViewHolder = holder as WallpaperViewHolder
            wallpaperViewHolder.bind(wallpaperData)
            // The listener is reassigned on every bind, so a recycled card always reports the
            // entity it currently shows.
            wallpaperViewHolder.itemView.setOnClickListener {
                onItemClick(this@WallpapersAdapter, wallpaperData, it)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder: ViewHolder
        // Any view type other than 100 is inflated as a wallpaper card.
        if (viewType == 100) {
            val vipItemView = LayoutInflater.from(parent.context).inflate(R.layout.item_vip, parent, false)
            holder = VipHolder(vipItemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_wallpaper, parent, false)
            holder = WallpaperViewHolder(itemView)
        }
        return holder
    }

    fun getWallpaper(position: Int): BaseWallpaperData? {
        // On an empty list the range is 0..-1, which contains nothing, so every position yields
        // null; negative or too-large positions also yield null.
        return if (position in 0..(wallpapers.size - 1)) {
            wallpapers[position]
        } else null
    }

    fun replaceWallpapers(data: List<BaseWallpaperData>?) {
        wallpapers.clear()
        if (data != null) {
            wallpapers.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * Only entities can be appended, never subscription rows; a null list is ignored without a
     * notify, while any non-null list, even an empty one, rebinds every row.
     */
    fun appendWallpapers(data: List<WallpaperEntity>?) {
        if (data != null) {
            wallpapers.addAll(data)
            notifyDataSetChanged()
        }
    }

    class WallpaperViewHolder(val contentView: View) : ViewHolder(contentView) {
        private val newBadge: ImageView = itemView.findViewById(R.id.iv_new)
        private val coverImage: ImageView = itemView.findViewById(com.cylerix.android.skylauncher.R.id.iv_wallpaper_cover)
        private val currentMark: TextView = itemView.findViewById(R.id.tv_using)
        private val enterCountView: TextView = itemView.findViewById(R.id.tv_enter_count)
        private val likeCountView: TextView = itemView.findViewById(R.id.tv_like_count)
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)

        fun bind(model: WallpaperEntity) {
            // The badge shows only when isRead is exactly 1; null or any other value hides it.
            if (model.isRead != null && model.isRead == 1) {
                newBadge.visibility = View.VISIBLE
            } else {
                newBadge.visibility = View.GONE
            }
            val usingWallpaperId =
                CoreService.getInstance().settingModule.config.wallpaperId
            // The id is converted to a string to match the config's wallpaper id; a null id gives
            // null, which matches only a null config id.
            if (TextUtils.equals(usingWallpaperId, model.id?.toString())) {
                currentMark.visibility = View.VISIBLE
            } else {
                currentMark.visibility = View.GONE
            }
            ImageLoader.Builder(contentView.context)
                    .load(model.thumbnail)
                    .placeholder(R.drawable.cover_placeholder)
                    .build()
                    .into(coverImage)
            enterCountView.text = formatCount(model.enterCount.toDouble())
            likeCountView.text = formatCount(model.likeCount.toDouble())
            titleView.text = model.title
        }

        /**
         * Counts below 1000 print as whole numbers and larger ones as thousands with one decimal:
         * 999 gives "999" and 1234 gives "1.2k", with the decimal separator taken from the default
         * locale.
         */
        private fun formatCount(count: Double): String {
            return when {
                count < 1000 -> {
                    count.toInt().toString()
                }
                else -> {
                    "${String.format("%.1f", count / 1000)}k"
                }
            }
        }
    }

    class VipHolder(val contentView: View) : ViewHolder(contentView) {
        private val vipView: SubscribeVipView = itemView.findViewById(R.id.vip_view)

        fun bind(data: WallpaperVipData) {
            // The view is redrawn only when the status changed; mFrom is set on every bind to the
            // same ThemeList value the theme list uses.
            if (vipView.mCurrentStatus != data.status) {
                vipView.showStatus(data.status)
            }
            vipView.mFrom = SubscribeVipView.From.ThemeList
        }
    }

    interface OnItemClick {
        fun onItemClick(wallpaper: WallpaperEntity)
    }

    companion object {
        /**
         * This static helper forwards to the adapter's private listener; a null listener drops the
         * tap.
         */
        private fun onItemClick(adapter: WallpapersAdapter, wallpaperData: WallpaperEntity, view: View) {
            adapter.itemClickListener?.onItemClick(wallpaperData)
        }
    }
}

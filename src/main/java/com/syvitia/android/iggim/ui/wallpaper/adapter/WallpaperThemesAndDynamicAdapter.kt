/*
 * Shows a mixed wallpaper gallery list of header rows, video thumbnails, themes, dynamic entries
 * and two kinds of HD-download rows. setData replaces the backing list, and getItemViewType reads
 * each model's own viewType. onCreateViewHolder picks a layout and holder for that type, and
 * onBindViewHolder fills the holder and wires a click. Each click goes through a private handler
 * to the single OnItemClickListener. Header clicks report whatever setListType last stored.
 */
package com.syvitia.android.iggim.ui.wallpaper.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryAppInfoModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryBaseModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryNetworkModel
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.wl.ui.widget.DefaultProgress

class WallpaperThemesAndDynamicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Owned by the adapter. setData copies the caller's entries in, so later edits to the caller's
     * list only show after another setData.
     */
    private val items = arrayListOf<WallpaperGalleryBaseModel>()
    /**
     * Stays 0 until setListType is called, so a header click before then reports 0.
     */
    private var listType = 0

    private var itemClickListener: OnItemClickListener? = null

    /**
     * A null list leaves the adapter empty. notifyDataSetChanged rebinds every row, which also
     * refreshes the positions captured by click listeners.
     */
    fun setData(list: ArrayList<WallpaperGalleryBaseModel>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The model's viewType alone picks the holder. For example, 24 gives a DynamicHolder,
        // while 20 or any unlisted value falls to BackHolder in onCreateViewHolder.
        return items[position].viewType
    }

    /**
     * These values must match the viewType set on the models, and HDWallpaperHolder.bind also
     * switches on the two HD values.
     */
    companion object {
        const val TYPE_HEADER = 20
        const val TYPE_VIDEO = 22
        const val TYPE_THEMES = 23
        const val TYPE_DYNAMIC = 24
        const val TYPE_HD_DOWNLOAD = 25
        const val TYPE_HD_DOWNLOAD_ALT = 26
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch hard-casts the model, so a row typed TYPE_VIDEO must hold a
        // WallpaperGalleryNetworkModel or the cast throws. The holder cast is soft: a mismatched
        // holder skips binding, but the click is still set.
        when (getItemViewType(position)) {
            // Header rows bind no data. Their click reports the stored listType, not the
            // row's own position.
            TYPE_HEADER -> {
                holder.itemView.setOnClickListener { onBackClick(it) }
            }
            TYPE_VIDEO -> {
                (holder as? VideoHolder)?.bind(items[position] as WallpaperGalleryNetworkModel)
                // The lambda captures the position at bind time and uses it to index items when
                // clicked.
                holder.itemView.setOnClickListener { onNetworkClick(position, it) }
            }
            TYPE_THEMES -> {
                (holder as? ThemesHolder)?.bind(items[position] as WallpaperGalleryAppInfoModel)
                holder.itemView.setOnClickListener { onThemesClick(position, it) }
            }
            TYPE_DYNAMIC -> {
                (holder as? DynamicHolder)?.bind(items[position] as WallpaperGalleryAppInfoModel)
                holder.itemView.setOnClickListener { onDynamicClick(position, it) }
            }
            // Both HD types share HDWallpaperHolder, which picks its title from the model's
            // viewType. This branch and the next differ only in which handler they call, and both
            // handlers end in onBaseModelClick.
            TYPE_HD_DOWNLOAD -> {
                (holder as? HDWallpaperHolder)?.bind(items[position])
                holder.itemView.setOnClickListener { onHdItemClick(position, it) }
            }
            TYPE_HD_DOWNLOAD_ALT -> {
                (holder as? HDWallpaperHolder)?.bind(items[position])
                holder.itemView.setOnClickListener { onBaseModelClick(position, it) }
            }
        }
    }

    /**
     * The else branch serves TYPE_HEADER as well as any unknown type, always with the back layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_VIDEO -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallpaper_gallery_video, parent, false)
                VideoHolder(view)
            }
            TYPE_THEMES -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallpaper_gallery_themes_info, parent, false)
                ThemesHolder(view)
            }
            TYPE_DYNAMIC -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallpaper_gallery_app_info, parent, false)
                DynamicHolder(view)
            }
            TYPE_HD_DOWNLOAD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallpaper_gallery_download, parent, false)
                HDWallpaperHolder(view)
            }
            // Same layout as TYPE_HD_DOWNLOAD. Only the bound title text tells the two apart.
            TYPE_HD_DOWNLOAD_ALT -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallpaper_gallery_download, parent, false)
                HDWallpaperHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_wallpaper_gallery_dynamic_back, parent, false)
                BackHolder(view)
            }
        }
    }

    /**
     * Stores the list type reported by header clicks. Nothing is redrawn here.
     */
    fun setListType(listType: Int) {
        this.listType = listType
    }

    private fun onBackClick(view: View) {
        itemClickListener?.onBackClick(listType)
    }

    private fun onBaseModelClick(position: Int, view: View) {
        // Uses !!, so a listener must be set before this row type is clicked, unlike the handlers
        // that use ?.
        itemClickListener!!.onBaseModelClick(items[position])
    }

    private fun onThemesClick(position: Int, view: View) {
        // Themes and dynamic rows both report through onAppInfoClick, so the listener cannot tell
        // them apart by callback.
        itemClickListener?.onAppInfoClick(items[position] as WallpaperGalleryAppInfoModel)
    }

    private fun onHdItemClick(position: Int, view: View) {
        itemClickListener!!.onBaseModelClick(items[position])
    }

    private fun onDynamicClick(position: Int, view: View) {
        itemClickListener?.onAppInfoClick(items[position] as WallpaperGalleryAppInfoModel)
    }

    private fun onNetworkClick(position: Int, view: View) {
        itemClickListener?.onNetworkClick(items[position] as WallpaperGalleryNetworkModel)
    }

    /**
     * Carries no fields. Header rows are never bound with data.
     */
    class BackHolder(contentView: View) : RecyclerView.ViewHolder(contentView)

    class VideoHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        /**
         * Views are looked up on every bind. The thumbnail shows a placeholder until it loads and
         * a fallback image on failure.
         */
        fun bind(model: WallpaperGalleryNetworkModel) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_wallpaper_gallery)
            val loading = itemView.findViewById<DefaultProgress>(R.id.loading_progress)
            ImageLoader.Builder(contentView.context)
                .load(model.wallpaper.thum_img)
                .placeholder(R.drawable.wallpaper_thumb_placeholder)
                .error(R.drawable.wallpaper_thumb_fallback)
                .build()
                .into(imageView)
            // Both branches set visibility, so a reused holder never keeps the previous row's
            // progress state.
            if (model.wallpaper.loading) {
                loading.visibility = View.VISIBLE
            } else {
                loading.visibility = View.GONE
            }
        }
    }
    class HDWallpaperHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        /**
         * Looked up once per holder, since the view is reused across binds. The id comes from
         * com.syvitia.im.core.R.
         */
        private val titleView: TextView = itemView.findViewById(com.syvitia.im.core.R.id.tv_title)
        /**
         * With no else branch, any other viewType leaves the title unchanged from the holder's
         * last bind. For example, viewType 25 shows the hd_download title and 26 shows the alt
         * title.
         */
        fun bind(model: WallpaperGalleryBaseModel) {
            when (model.viewType) {
                TYPE_HD_DOWNLOAD -> {
                    titleView.text = contentView.context.getString(R.string.wallpaper_gallery_hd_download_title)
                }
                TYPE_HD_DOWNLOAD_ALT -> {
                    titleView.text = contentView.context.getString(R.string.wallpaper_gallery_hd_download_alt_title)
                }
            }
        }
    }

    class ThemesHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        fun bind(model: WallpaperGalleryAppInfoModel) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_wallpaper_gallery)
            // The name id is taken from com.cylerix.android.skylauncher.R, while the image id
            // comes from this module's R.
            val textView = itemView.findViewById<TextView>(com.cylerix.android.skylauncher.R.id.tv_app_name)
            imageView.setImageDrawable(model.drawable)
            textView.text = model.label
        }
    }

    class DynamicHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {

        /**
         * Shows only the icon. Unlike ThemesHolder, no label is bound.
         */
        fun bind(model: WallpaperGalleryAppInfoModel) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_wallpaper_gallery)
            imageView.setImageDrawable(model.drawable)
        }
    }

    /**
     * Replaces any earlier listener. Only one is held at a time.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    /**
     * Callbacks for row clicks. onBackClick receives the list type set by
     * setListType.
     */
    interface OnItemClickListener {
        fun onBackClick(listType: Int)
        fun onAppInfoClick(model: WallpaperGalleryAppInfoModel)
        fun onBaseModelClick(model: WallpaperGalleryBaseModel)
        fun onNetworkClick(model: WallpaperGalleryNetworkModel)
    }
}

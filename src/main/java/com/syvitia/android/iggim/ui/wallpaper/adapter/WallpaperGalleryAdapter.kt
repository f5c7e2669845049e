/*
 * Backs a RecyclerView wallpaper gallery that mixes six kinds of rows: an album chooser,
 * previewed, cached and network images, an app-and-themes entry and a dynamic-wallpaper entry.
 * Each model's viewType picks the layout and holder in onCreateViewHolder and the bind branch in
 * onBindViewHolder. The adapter keeps one selectedPosition, and the three image holders highlight
 * the row whose position matches it. Clicking an image row first updates that selection through
 * the notifying setter and then forwards the clicked model to OnItemClickListener. A listener must
 * therefore be set before the first click.
 */
package com.syvitia.android.iggim.ui.wallpaper.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperChooserModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryBaseModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryCacheModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryNetworkModel
import com.syvitia.android.iggim.ui.wallpaper.model.WallpaperGalleryPreviewModel
import com.syvitia.android.iggim.ui.wallpaper.view.BorderImageView
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.app.framework.wl.ui.widget.DefaultProgress

class WallpaperGalleryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These values must match the viewType carried by each model, because getItemViewType returns
     * it unchanged.
     */
    companion object {
        //相册选择器
        const val TYPE_CHOOSER = 1
        //预览图片
        const val TYPE_PREVIEWED_IMG = 2
        //缓存图片
        const val TYPE_CACHED_IMG = 3
        //网络图片
        const val TYPE_NETWORK_IMG = 4
        //应用和主题
        const val TYPE_APP_AND_THEMES = 5
        //动态壁纸
        const val TYPE_DYNAMIC = 6
    }

    /**
     * -1 means nothing is selected, since no adapter position is negative.
     */
    private var selectedPosition = -1
    /**
     * lateinit, so any click before setOnItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickListener: OnItemClickListener
    /**
     * The adapter owns this list, and setItems copies into it instead of keeping the caller's
     * list.
     */
    private val items = ArrayList<WallpaperGalleryBaseModel>()

    /**
     * Only stores the value without notifying, so highlights on screen change at the next bind or
     * refresh, for example when setItems is called after it.
     */
    fun setSelectedPosition(selectedPosition: Int) {

        this.selectedPosition = selectedPosition
    }

    /**
     * Also calls notifyDataSetChanged, so every visible holder rebinds and the previous check mark
     * is cleared; a null argument throws at the !! operator.
     */
    fun setSelectedPosition(selectedPosition: Int?) {
        this.selectedPosition = selectedPosition!!

        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list rather than a copy, so RecyclerView sees changes made through
     * it only after a notify call.
     */
    fun getItems(): ArrayList<WallpaperGalleryBaseModel> {
        return items
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * Clearing first means a null argument leaves an empty gallery; selectedPosition is kept as
     * is, so the same index stays highlighted in the new list.
     */
    fun setItems(items: ArrayList<WallpaperGalleryBaseModel>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }

        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each model decides its own row kind, and a value outside the constants reaches the else
     * branch of onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Click listeners are set again on every bind because holders are recycled across positions.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        when (viewType) {
            TYPE_CHOOSER -> {
                // The is check guards the holder, while the model cast assumes that each model
                // class matches its viewType.
                if (holder is ChooserHolder) {
                    holder.bind(items[position] as WallpaperChooserModel)
                }

                holder.itemView.setOnClickListener {
                    onItemClickListener.onChooserClick()
                }
            }
            TYPE_PREVIEWED_IMG -> {
                if (holder is PreviewedImgHolder) {
                    holder.bind(items[position] as WallpaperGalleryPreviewModel, position == selectedPosition)
                }

                holder.itemView.setOnClickListener {
                    // The cast to Int? selects the notifying overload, so the old check mark is
                    // redrawn off. The selection is stored before the callback runs, so
                    // getSelectedPosition inside it already returns the clicked position.
                    setSelectedPosition(position as Int?)
                    onItemClickListener.onPreviewImageClick(items[position] as WallpaperGalleryPreviewModel)
                }
            }
            TYPE_CACHED_IMG -> {
                if (holder is CachedImgHolder) {
                    holder.bind(items[position] as WallpaperGalleryCacheModel, position == selectedPosition)
                }

                holder.itemView.setOnClickListener {
                    setSelectedPosition(position as Int?)
                    onItemClickListener.onCachedImageClick(items[position] as WallpaperGalleryCacheModel)
                }
            }
            TYPE_NETWORK_IMG -> {
                if (holder is NetworkImgHolder) {
                    holder.bind(items[position] as WallpaperGalleryNetworkModel, position == selectedPosition)
                }

                holder.itemView.setOnClickListener {
                    setSelectedPosition(position as Int?)
                    onItemClickListener.onNetworkImageClick(items[position] as WallpaperGalleryNetworkModel)
                }
            }
            // App-and-themes and dynamic rows bind no data and never change the selection; they
            // only forward the click.
            TYPE_APP_AND_THEMES -> {
                holder.itemView.setOnClickListener {
                    onItemClickListener.onAppAndThemesClick()
                }
            }
            TYPE_DYNAMIC -> {
                holder.itemView.setOnClickListener {
                    onItemClickListener.onDynamicClick()
                }
            }
        }
    }

    /**
     * The three image kinds share layout w4 and differ only in holder class. An unknown viewType
     * also gets a NetworkImgHolder, which onBindViewHolder leaves unbound because no branch
     * matches.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CHOOSER -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.v4, parent, false)
                ChooserHolder(v)
            }
            TYPE_PREVIEWED_IMG -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.w4, parent, false)
                PreviewedImgHolder(v)
            }
            TYPE_CACHED_IMG -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.w4, parent, false)
                CachedImgHolder(v)
            }
            TYPE_NETWORK_IMG -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.w4, parent, false)
                NetworkImgHolder(v)
            }
            TYPE_APP_AND_THEMES -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.t4, parent, false)
                AppAndThemesHolder(v)
            }
            TYPE_DYNAMIC -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.y4, parent, false)
                DynamicWallpaperHolder(v)
            }
            else -> {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.w4, parent, false)
                NetworkImgHolder(v)
            }
        }
    }

    /**
     * Shows the model's bitmap directly, without going through ImageLoader.
     */
    class ChooserHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(model: WallpaperChooserModel) {
            val ivChooser = contentView.findViewById<ImageView>(R.id.Aa)
            ivChooser.setImageBitmap(model.bitmap)
        }
    }

    /**
     * The border and check mark are set in both branches because a recycled holder may still show
     * the previous row's selection.
     */
    class PreviewedImgHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(model: WallpaperGalleryPreviewModel, isChecked: Boolean) {
            val bivImg = contentView.findViewById<BorderImageView>(R.id.Aa)
            val ivChecked = contentView.findViewById<ImageView>(R.id.Ba)
            if (isChecked) {
                bivImg.setBorderColor(Color.parseColor("#5b5aff"))
                ivChecked.visibility = View.VISIBLE
            } else {
                bivImg.setBorderColor(Color.TRANSPARENT)
                ivChecked.visibility = View.GONE
            }

            // Unlike the cached-image holder, this request adds skipCache() before build.
            ImageLoader.Builder(contentView.context)
                .load(model.uri)
                .placeholder(R.drawable.rh)
                .error(R.drawable.Xa)
                .skipCache()
                .build()
                .into(bivImg)
        }
    }

    class CachedImgHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(model: WallpaperGalleryCacheModel, isChecked: Boolean) {
            val bivImg = contentView.findViewById<BorderImageView>(R.id.Aa)
            val ivChecked = contentView.findViewById<ImageView>(R.id.Ba)

            if (isChecked) {
                bivImg.setBorderColor(Color.parseColor("#5b5aff"))
                ivChecked.visibility = View.VISIBLE
            } else {
                bivImg.setBorderColor(Color.TRANSPARENT)
                ivChecked.visibility = View.GONE
            }

            ImageLoader.Builder(contentView.context)
                .load(model.uri)
                .placeholder(R.drawable.rh)
                .error(R.drawable.Xa)
                .build()
                .into(bivImg)
        }
    }

    /**
     * Loads the wallpaper's thum_img rather than a local uri, and overlays a progress view while
     * the model reports loading.
     */
    class NetworkImgHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        fun bind(model: WallpaperGalleryNetworkModel, isChecked: Boolean) {
            val bivImg = contentView.findViewById<BorderImageView>(R.id.Aa)
            val ivChecked = contentView.findViewById<ImageView>(R.id.Ba)
            val dpLoading = contentView.findViewById<DefaultProgress>(R.id.Zc)

            if (isChecked) {
                bivImg.setBorderColor(Color.parseColor("#5b5aff"))
                ivChecked.visibility = View.VISIBLE
            } else {
                bivImg.setBorderColor(Color.TRANSPARENT)
                ivChecked.visibility = View.GONE
            }

            ImageLoader.Builder(contentView.context)
                .load(model.wallpaper.thum_img)
                .placeholder(R.drawable.rh)
                .error(R.drawable.Xa)
                .build()
                .into(bivImg)

            // Visibility is written in both cases so a recycled holder does not keep another row's
            // spinner.
            if (model.wallpaper.loading) {
                dpLoading.visibility = View.VISIBLE
            } else {
                dpLoading.visibility = View.GONE
            }
        }
    }

    /**
     * Static rows with layouts t4 and y4: the holders keep no views because bind sets only a click
     * listener.
     */
    class AppAndThemesHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
    }

    class DynamicWallpaperHolder(contentView: View) : RecyclerView.ViewHolder(contentView) {
    }

    /**
     * Has one callback per row kind; only the three image callbacks receive the clicked model.
     */
    interface OnItemClickListener {
        fun onChooserClick()
        fun onPreviewImageClick(model: WallpaperGalleryPreviewModel)
        fun onCachedImageClick(model: WallpaperGalleryCacheModel)
        fun onNetworkImageClick(model: WallpaperGalleryNetworkModel)
        fun onAppAndThemesClick()
        fun onDynamicClick()
    }
}

/*
 * Feeds a grid of transparent-wallpaper entries into a RecyclerView, with a help row placed first
 * by setData. setData resets the list and puts a placeholder entity with media_type -1 in front.
 * getItemViewType maps that placeholder to the help type, media_type 1 to the video type and
 * anything else to the plain type, and onCreateViewHolder and onBindViewHolder both dispatch on
 * that result. The span lookup installed on attach reads the same list, so the help row fills a
 * grid line. Both entry holders send apply-button taps to the listener from setOnItemClick and
 * pick the button text by comparing the entry id with a stored long.
 */
package com.syvitia.android.iggim.ui.wallpaper.transparent

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.themes.view.ThemeThumbnailImageView
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.dao.model.WallpaperTransEntity
import com.syvitia.im.core.module.system.KeyValMng

/**
 * The activity is kept only to hand to the help holder, which opens its dialog from it.
 */
class WallpaperTransAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val TYPE_TRANS = 101
        const val TYPE_TRANS_VIDEO = 102
        const val TYPE_HELP = 103
    }

    /**
     * After any setData call, index 0 holds the help placeholder, so list indices and adapter
     * positions match one to one; callers that change this list directly must notify the adapter
     * themselves.
     */
    val data: ArrayList<WallpaperTransEntity> = ArrayList()
    /**
     * Stays null until setOnItemClick is called; taps before then do nothing because the holders
     * use a safe call.
     */
    private var onItemClick: OnItemClick? = null

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Example: entries with media_type -1, 1 and 0 give TYPE_HELP, TYPE_TRANS_VIDEO and
     * TYPE_TRANS; any value other than -1 or 1 falls back to TYPE_TRANS.
     */
    override fun getItemViewType(position: Int): Int {
        val model = data[position]
        return when {
            model.media_type == -1 -> TYPE_HELP
            model.media_type == 1 -> TYPE_TRANS_VIDEO
            else -> TYPE_TRANS
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // Only a GridLayoutManager already set when the adapter attaches gets this lookup; one set
        // later keeps its default spans.
        if (layoutManager is GridLayoutManager) {
            // 帮助项和超出数据范围的位置占满整行，其余各占一列
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (position < data.size) {
                        // With spanCount 3, the help row returns 3 and fills a line, while each
                        // entry returns 1 and three entries share a line.
                        if (getItemViewType(position) == TYPE_HELP) layoutManager.spanCount else 1
                    } else {
                        layoutManager.spanCount
                    }
                }
            }
        }
    }

    /**
     * Holders of any other class are left unbound; the help holder needs no entity, only its click
     * listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WallpaperTransViewHolder) {
            holder.bind(data[position], this, position)
        } else if (holder is WallpaperHelpViewHolder) {
            holder.bindListeners()
        } else if (holder is WallpaperTransVideoViewHolder) {
            holder.bind(data[position], this, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HELP -> {
                val contentView = LayoutInflater.from(parent.context).inflate(R.layout.C4, parent, false)
                WallpaperHelpViewHolder(activity, contentView)
            }
            TYPE_TRANS_VIDEO -> {
                val contentView = LayoutInflater.from(parent.context).inflate(R.layout.F4, parent, false)
                WallpaperTransVideoViewHolder(contentView)
            }
            TYPE_TRANS -> {
                val contentView = LayoutInflater.from(parent.context).inflate(R.layout.E4, parent, false)
                WallpaperTransViewHolder(contentView)
            }
            else -> {
                val contentView = LayoutInflater.from(parent.context).inflate(R.layout.E4, parent, false)
                WallpaperTransViewHolder(contentView)
            }
        }
    }

    fun setOnItemClick(click: OnItemClick) {
        this.onItemClick = click
    }

    /**
     * A null or empty list still leaves one help row; for example, a list of 4 gives an item count
     * of 5 with entries at positions 1 to 4.
     */
    fun setData(list: List<WallpaperTransEntity>?) {
        data.clear()
        val header = WallpaperTransEntity()
        header.media_type = -1
        data.add(header)
        if (null != list) {
            data.addAll(list)
        }
        // Refreshes every row, because the header and all positions may have changed.
        notifyDataSetChanged()
    }

    /**
     * Returns null for out-of-range indices instead of throwing; index 0 returns the help
     * placeholder, not a real entry.
     */
    fun getItem(i: Int): WallpaperTransEntity? {
        return if (i in 0 until data.size) {
            data[i]
        } else null
    }

    /**
     * Adds entries after the current ones without a new header, so calling this before setData
     * gives a list with no help row; a null list leaves data and the view unchanged.
     */
    fun appendData(list: List<WallpaperTransEntity>?) {
        list?.let {
            data.addAll(it)
            notifyDataSetChanged()
        }
    }

    interface OnItemClick {
        fun onClick(entity: WallpaperTransEntity, position: Int)
    }

    class WallpaperTransViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        private val container = contentView.findViewById<RelativeLayout>(R.id.oh)
        private val coverImage = contentView.findViewById<ImageView>(R.id.S8)
        private val nameText = contentView.findViewById<TextView>(com.cylerix.android.skylauncher.R.id.tv_name)
        private val applyButton = contentView.findViewById<TextView>(com.cylerix.android.skylauncher.R.id.btn_apply)
        private val readIcon = contentView.findViewById<ImageView>(R.id.D9)

        /**
         * The click lambda captures the model and the position passed in at bind time.
         */
        fun bind(model: WallpaperTransEntity, adapter: WallpaperTransAdapter, position: Int) {
            ImageLoader.Builder(contentView.context)
                .load(model.cover)
                .placeholder(R.drawable.ie)
                .build().into(coverImage)
            nameText.text = model.desc
            applyButton.setOnClickListener {
                adapter.onItemClick?.onClick(model, position)
            }
            readIcon.visibility = if (model.isRead == 1) View.VISIBLE else View.GONE
            val transId = KeyValMng.getLong("key_long_wallpaper_trans_id")
            // The null check means an entry without an id always gets the second label, even if
            // the stored value matches nothing.
            if (model.id != null && transId == model.id) {
                applyButton.text = contentView.context.getString(R.string.Mh)
            } else {
                applyButton.text = contentView.context.getString(R.string.kg)
            }
        }
    }

    class WallpaperTransVideoViewHolder(val contentView: View) : RecyclerView.ViewHolder(contentView) {
        private val thumbnailView = contentView.findViewById<ThemeThumbnailImageView>(R.id.S8)
        private val container = contentView.findViewById<RelativeLayout>(R.id.oh)
        private val nameText = contentView.findViewById<TextView>(com.cylerix.android.skylauncher.R.id.tv_name)
        private val applyButton = contentView.findViewById<TextView>(com.cylerix.android.skylauncher.R.id.btn_apply)
        private val readIcon = contentView.findViewById<ImageView>(R.id.D9)

        fun bind(model: WallpaperTransEntity, adapter: WallpaperTransAdapter, position: Int) {
            // Stores the thumbnail view as the container's tag, so code holding only the container
            // can reach it.
            container.tag = thumbnailView
            ImageLoader.Builder(contentView.context)
                .load(model.cover)
                .placeholder(R.drawable.ie)
                .build().into(thumbnailView)
            nameText.text = model.desc
            applyButton.setOnClickListener {
                adapter.onItemClick?.onClick(model, position)
            }
            readIcon.visibility = if (model.isRead == 1) View.VISIBLE else View.GONE
            val transId = KeyValMng.getLong("key_long_wallpaper_trans_id")
            if (model.id != null && transId == model.id) {
                applyButton.text = contentView.context.getString(R.string.Mh)
            } else {
                applyButton.text = contentView.context.getString(R.string.kg)
            }
        }
    }

    class WallpaperHelpViewHolder(val activity: Activity, val contentView: android.view.View) : RecyclerView.ViewHolder(contentView) {
        private val helpTextView = contentView.findViewById<TextView>(R.id.fr)

        /**
         * Binding again replaces the listener rather than adding another.
         */
        fun bindListeners() {
            helpTextView.setOnClickListener {
                onFaqClick(it)
            }
        }

        /**
         * Both analytics events are logged before the help dialog is created on the held activity.
         */
        private fun onFaqClick(view: View?) {
            AppTools.logEvent("06000025")
            FirebaseEvent.logEvent("transparent_faq_click")
            val dialog = WallpaperTransHelpDialog(activity)
            dialog.show()
        }
    }


}

/*
 * Keeps the grid of picked feedback images, which ends in an add tile: the shared addItem entry
 * with no path. addImage puts each new image at the front and drops the add tile once the list
 * reaches maxCount. removeImage puts the add tile back at the end. onBindViewHolder tells the tile
 * from images by the empty path and hands each bound entry to FeedbackHolder, which reports clicks
 * to the listener.
 */
package com.syvitia.android.iggim.ui.feedback.adapter

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.feedback.FeedbackImgInfo
import com.syvitia.android.iggim.ui.feedback.OnFeedbackListener
import com.syvitia.app.common.utils.imageloader.ImageLoader

class FeedbackAdapter(
    val activity: Activity,
    val onFeedbackListener: OnFeedbackListener
) : RecyclerView.Adapter<FeedbackHolder>() {

    val maxCount = 9
    private val addItem = FeedbackImgInfo()

    /**
     * The add tile is present from the start, so the grid shows one cell before any image is
     * picked.
     */
    val items = ArrayList<FeedbackImgInfo>().apply {
        add(addItem)
    }

    /**
     * 添加图片
     */
    fun addImage(filePath: String, uri: Uri?) {
        // Example: 8 images plus the tile make size 9, so the tile is removed first and the new
        // image leaves 9 images and no tile.
        if (items.size == maxCount) {
            items.remove(addItem)
        }
        items.add(0, FeedbackImgInfo(filePath, uri))
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedbackHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_img, parent, false)
        return FeedbackHolder(view, onFeedbackListener)
    }

    /**
     * 移除图片
     */
    fun removeImage(feedbackImgInfo: FeedbackImgInfo) {
        items.remove(feedbackImgInfo)
        // This check keeps a second tile out when the removed entry was an image and the tile was
        // still there.
        if (!items.contains(addItem)) {
            items.add(addItem)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FeedbackHolder, i: Int) {
        // A null or empty path marks the add tile, and only real entries get the delete icon; the
        // picture itself is loaded from uri, not from path.
        if (!items[i].path.isNullOrEmpty()) {
            holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.Builder(activity)
                .load(items[i].uri)
                .placeholder(R.drawable.ic_feedback_img_default).error(R.drawable.ic_feedback_img_default).build()
                .into(holder.imageView)
            holder.deleteView.visibility = View.VISIBLE
        } else {
            holder.imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.imageView.setImageResource(R.drawable.ic_feedback_add)
            holder.deleteView.visibility = View.GONE
        }
        // Setting info lets the holder's click handlers report the entry this cell now shows.
        holder.info = items[i];
    }
}

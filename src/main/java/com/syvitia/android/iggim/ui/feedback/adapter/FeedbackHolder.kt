/*
 * Holds one image cell and passes clicks on it to the listener, along with the entry the adapter
 * last bound into info. A tap on the whole cell goes to onAddImageRequested, and a tap on the
 * delete icon goes to onImageAdded. Until the first bind, info is null and both taps are ignored.
 */
package com.syvitia.android.iggim.ui.feedback.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.feedback.FeedbackImgInfo
import com.syvitia.android.iggim.ui.feedback.OnFeedbackListener

class FeedbackHolder(
    val contentView: View,
    private val onFeedbackListener: OnFeedbackListener
): RecyclerView.ViewHolder(contentView) {

    val imageView: AppCompatImageView by lazy {
        itemView.findViewById(R.id.iv_img)
    }

    val deleteView: AppCompatImageView by lazy {
        itemView.findViewById(R.id.iv_del)
    }

    var info: FeedbackImgInfo? = null

    init {
        contentView.setOnClickListener {
            info?.apply {
                onFeedbackListener.onAddImageRequested(this)
            }
        }

        deleteView.setOnClickListener {
            info?.apply {
                onFeedbackListener.onImageAdded(this)
            }
        }
    }
}

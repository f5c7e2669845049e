/*
 * Callbacks FeedbackActivity implements and hands to FeedbackAdapter for image entries.
 */
package com.syvitia.android.iggim.ui.feedback

interface OnFeedbackListener {
    fun onAddImageRequested(feedbackImgInfo: FeedbackImgInfo)
    fun onImageAdded(feedbackImgInfo: FeedbackImgInfo)
}

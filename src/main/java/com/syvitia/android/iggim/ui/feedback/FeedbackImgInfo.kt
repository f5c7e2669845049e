/*
 * Holds one feedback image as an optional file path and content Uri.
 */
package com.syvitia.android.iggim.ui.feedback

import android.net.Uri

data class FeedbackImgInfo (val path: String? = null, val uri: Uri? = null)

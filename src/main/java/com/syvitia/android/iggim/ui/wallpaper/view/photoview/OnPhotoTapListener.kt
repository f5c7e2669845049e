package com.syvitia.android.iggim.ui.wallpaper.view.photoview

import android.widget.ImageView

/**
 * Callback for a tap on the photo, with the view and tap coordinates.
 */
interface OnPhotoTapListener {
    fun onPhotoTap(view: ImageView?, x: Float, y: Float)
}

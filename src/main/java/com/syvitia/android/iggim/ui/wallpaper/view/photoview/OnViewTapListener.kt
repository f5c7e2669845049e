package com.syvitia.android.iggim.ui.wallpaper.view.photoview

import android.view.View

/**
 * A fun interface, so callers can pass a lambda receiving the view and tap coordinates.
 */
fun interface OnViewTapListener {
    fun onViewTap(view: View?, x: Float, y: Float)
}

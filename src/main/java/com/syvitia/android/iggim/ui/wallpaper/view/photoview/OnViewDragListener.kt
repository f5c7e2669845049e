package com.syvitia.android.iggim.ui.wallpaper.view.photoview

/**
 * A fun interface, so callers can pass a lambda receiving drag deltas.
 */
fun interface OnViewDragListener {
    fun onDrag(dx: Float, dy: Float)
}

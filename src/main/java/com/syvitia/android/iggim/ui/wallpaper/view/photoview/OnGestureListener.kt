/*
 * Receives CustomGestureDetector's drag deltas, fling start point and velocity, and pinch factor
 * with focus.
 */
package com.syvitia.android.iggim.ui.wallpaper.view.photoview

interface OnGestureListener {
    fun onDrag(dx: Float, dy: Float)
    fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float)
    fun onScale(scaleFactor: Float, focusX: Float, focusY: Float)
}

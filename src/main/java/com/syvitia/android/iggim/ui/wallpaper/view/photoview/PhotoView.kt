/*
 * Turns touches on the wallpaper preview into listener calls. GestureDetector recognises confirmed
 * single taps, and CustomGestureDetector reports drags. Only drags and taps are forwarded; fling
 * and scale reports are dropped.
 */
package com.syvitia.android.iggim.ui.wallpaper.view.photoview

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * The wallpaper preview: an image view that reports drags and taps to its listeners.
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private var viewDragListener: OnViewDragListener? = null
    private var viewTapListener: OnViewTapListener? = null

    private val dragDetector = CustomGestureDetector(context, object : OnGestureListener {
        override fun onDrag(dx: Float, dy: Float) {
            viewDragListener?.onDrag(dx, dy)
        }

        override fun onFling(startX: Float, startY: Float, velocityX: Float, velocityY: Float) {}

        override fun onScale(scaleFactor: Float, focusX: Float, focusY: Float) {}
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            viewTapListener?.onViewTap(this@PhotoView, e.x, e.y)
            // The tap counts as handled only when a tap listener is set.
            return viewTapListener != null
        }
    })

    fun setOnViewDragListener(listener: OnViewDragListener?) {
        viewDragListener = listener
    }

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        viewTapListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both detectors see every event, so a gesture can produce a drag and a tap.
        tapDetector.onTouchEvent(event)
        dragDetector.onTouch(event)
        // Returning true keeps the rest of each gesture coming to this view.
        return true
    }
}

/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener. Each
 * event passed to onTouch goes first to a platform ScaleGestureDetector, whose onScale forwards
 * finite, non-negative factors, and then to handleTouchEvent. handleTouchEvent tracks one active
 * pointer, starts a drag once movement reaches the touch slop, and feeds a VelocityTracker that
 * decides on release whether to report a fling. The pointer id and index, last position, dragging
 * flag and tracker carry over between calls, so a gesture is expected to begin with ACTION_DOWN,
 * which resets them.
 */
package com.syvitia.android.iggim.ui.wallpaper.view.photoview

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.abs

class CustomGestureDetector(
    context: Context?,
    private val listener: OnGestureListener
) {
    /**
     * Nullable but always assigned in init; onTouch and isScaling rely on that with !!.
     */
    private var scaleDetector: ScaleGestureDetector? = null
    private var velocityTracker: VelocityTracker? = null
    private var isDragging = false
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    /**
     * Both values come from ViewConfiguration in init and are already scaled for screen density:
     * pixels for the slop, pixels per second for the fling threshold.
     */
    private val touchSlop: Float
    private val minimumFlingVelocity: Float
    /**
     * -1 means no pointer is being tracked. activePointerIndex is this pointer's index in the
     * latest event and is recomputed at the end of every handleTouchEvent.
     */
    private var activePointerId = INVALID_POINTER_ID
    private var activePointerIndex = 0

    /**
     * If the stored index does not fit this event, the lookup throws and the primary pointer's x
     * is used instead.
     */
    private fun getActivePointerX(event: MotionEvent): Float {
        return try {
            event.getX(activePointerIndex)
        } catch (e: Exception) {
            event.x
        }
    }

    private fun getActivePointerY(event: MotionEvent): Float {
        return try {
            event.getY(activePointerIndex)
        } catch (e: Exception) {
            event.y
        }
    }

    fun isDragging(): Boolean {
        return isDragging
    }

    /**
     * Always returns true, even when an IllegalArgumentException is swallowed, so callers treat
     * every event as consumed.
     */
    fun onTouch(ev: MotionEvent): Boolean {
        return try {
            scaleDetector!!.onTouchEvent(ev)
            handleTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            true
        }
    }

    private fun handleTouchEvent(event: MotionEvent): Boolean {
        // ACTION_MASK strips the pointer-index bits, so multi-touch actions such as
        // ACTION_POINTER_UP match their constants.
        val action = event.action and MotionEvent.ACTION_MASK
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)
                // A fresh tracker is created for each gesture and recycled on CANCEL or UP.
                velocityTracker = VelocityTracker.obtain()
                velocityTracker!!.addMovement(event)
                lastTouchX = getActivePointerX(event)
                lastTouchY = getActivePointerY(event)
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val x = getActivePointerX(event)
                val y = getActivePointerY(event)
                val dx = x - lastTouchX
                val dy = y - lastTouchY
                if (!isDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    isDragging = Math.sqrt((dx * dx).toDouble() + dy * dy) >= touchSlop
                }
                if (isDragging) {
                    listener.onDrag(dx, dy)
                    // The last position only advances while dragging, so before the slop is
                    // crossed dx and dy keep measuring from the down point.
                    lastTouchX = x
                    lastTouchY = y
                    if (velocityTracker != null) {
                        velocityTracker!!.addMovement(event)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = INVALID_POINTER_ID
                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker!!.recycle()
                    velocityTracker = null
                }
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = INVALID_POINTER_ID
                if (isDragging) {
                    if (velocityTracker != null) {
                        lastTouchX = getActivePointerX(event)
                        lastTouchY = getActivePointerY(event)

                        // Compute velocity in pixels per second
                        velocityTracker!!.addMovement(event)
                        // A unit of 1000 ms gives velocities in pixels per second, matching
                        // minimumFlingVelocity.
                        velocityTracker!!.computeCurrentVelocity(1000)
                        val vX = velocityTracker!!.xVelocity
                        val vY = velocityTracker!!.yVelocity

                        // If the velocity is at least minVelocity, call
                        // listener
                        if (Math.max(abs(vX), abs(vY)) >= minimumFlingVelocity) {
                            // The listener gets the negated velocity, so a rightward swipe arrives
                            // with a negative velocityX.
                            listener.onFling(lastTouchX, lastTouchY, -vX, -vY)
                        }
                    }
                }

                // Recycle Velocity Tracker
                if (velocityTracker != null) {
                    velocityTracker!!.recycle()
                    velocityTracker = null
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex: Int = PhotoViewUtil.getPointerIndex(event.action)
                val pointerId: Int = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    lastTouchX = event.getX(newPointerIndex)
                    lastTouchY = event.getY(newPointerIndex)
                }
            }
        }
        // Indices shift as pointers come and go, so the index is looked up again from the id. With
        // no active pointer it looks up id 0, and a missing id gives -1, which the coordinate
        // getters handle through their fallback.
        activePointerIndex = event.findPointerIndex(
            if (activePointerId != INVALID_POINTER_ID) activePointerId else 0
        )
        return true
    }

    fun isScaling(): Boolean {
        return scaleDetector!!.isInProgress
    }

    companion object {
        private const val INVALID_POINTER_ID = -1
    }

    init {
        val configuration = ViewConfiguration.get(context)
        minimumFlingVelocity = configuration.scaledMinimumFlingVelocity.toFloat()
        touchSlop = configuration.scaledTouchSlop.toFloat()
        scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scaleFactor = detector.scaleFactor
                // Returning false for a NaN or infinite factor tells ScaleGestureDetector the
                // event was not consumed, so it keeps measuring from the previous span.
                return if (java.lang.Float.isNaN(scaleFactor) || java.lang.Float.isInfinite(scaleFactor)) false else {
                    // A negative factor is dropped but still returns true, so the detector resets
                    // its reference span.
                    if (scaleFactor >= 0) {
                        listener.onScale(
                            scaleFactor, detector.focusX,
                            detector.focusY
                        )
                    }
                    true
                }
            }

            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                // Returning true lets the detector go on and deliver onScale calls for this pinch.
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                // NO-OP
            }
        })
    }
}

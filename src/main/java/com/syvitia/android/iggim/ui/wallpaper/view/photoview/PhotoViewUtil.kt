package com.syvitia.android.iggim.ui.wallpaper.view.photoview

import android.view.MotionEvent

object PhotoViewUtil {
    /** The index of the pointer that a pointer-down or pointer-up action is about. */
    fun getPointerIndex(action: Int): Int =
        (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
}

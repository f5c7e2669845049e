/*
 * Two WheelView scroll callbacks: one takes an x delta, the other a start x.
 */
package com.syvitia.android.iggim.view.picker.wheel.listener

import com.syvitia.android.iggim.view.picker.wheel.WheelView

interface OnScrollChangedListener {
    fun onScrollChanged(wheelView: WheelView, deltaX: Int)
    fun onScrollStopped(wheelView: WheelView, startX: Int)
}

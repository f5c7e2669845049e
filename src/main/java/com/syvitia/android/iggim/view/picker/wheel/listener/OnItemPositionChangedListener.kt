/*
 * Callback receiving a WheelView with its old and new item positions.
 */
package com.syvitia.android.iggim.view.picker.wheel.listener

import com.syvitia.android.iggim.view.picker.wheel.WheelView

interface OnItemPositionChangedListener {
    fun onItemPositionChanged(wheelView: WheelView, oldPosition: Int, newPosition: Int)
}

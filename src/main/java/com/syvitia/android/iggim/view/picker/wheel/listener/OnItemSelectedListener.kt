/*
 * Callback receiving the WheelView, its ArrayWheelAdapter of any element type, and a selected
 * position.
 */
package com.syvitia.android.iggim.view.picker.wheel.listener

import com.syvitia.android.iggim.view.picker.wheel.WheelView
import com.syvitia.android.iggim.view.picker.wheel.adapter.ArrayWheelAdapter

interface OnItemSelectedListener {
    fun OnItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, position: Int)
}

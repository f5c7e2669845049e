package com.syvitia.android.iggim.view.picker.picker.listener

/**
 * Told of each time the picker shows: fromUser when a wheel was turned by hand, ended when it
 * came to rest.
 */
interface OnTimeSelectedListener {
    fun onTimeSelected(fromUser: Boolean, hours: Int, minutes: Int, seconds: Int, ended: Boolean)
}

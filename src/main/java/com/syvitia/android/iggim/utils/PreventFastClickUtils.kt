/*
 * Reports whether a click comes within one second of the previous one, using one shared timestamp
 * for all callers.
 */
package com.syvitia.android.iggim.utils

class PreventFastClickUtils {
    companion object {
        private const val MIN_CLICK_INTERVAL = 1000
        private var lastClickTime: Long = 0
        /**
         * Every read resets the timestamp, so rejected clicks restart the window. Example: clicks
         * at 0, 800 and 1600 ms give false, true, true.
         */
        val isFastClick: Boolean
            get() {
                var flag = true
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastClickTime < MIN_CLICK_INTERVAL) {
                    flag = false
                }
                lastClickTime = currentTime
                return !flag
            }
    }
}

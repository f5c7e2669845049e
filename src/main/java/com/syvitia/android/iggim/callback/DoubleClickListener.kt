/*
 * Tells a single click from a double click by counting taps and judging the count 200 ms after the
 * first one.
 */
package com.syvitia.android.iggim.callback

import android.os.Handler
import android.view.View

import com.syvitia.common.MLog

/**
 * 双击监听器基类
 *
 */
open class DoubleClickListener(myClickCallBack: DoubleClickCallBack) : View.OnClickListener {

    //双击Callback
    private val callback: DoubleClickCallBack = myClickCallBack
    private val handler: Handler = Handler()
    private var clickCount: Int = 0

    interface DoubleClickCallBack {
        fun onSingleClick(view: View?)
        fun onDoubleClick(view: View?)
    }


    override fun onClick(v: View) {
        MLog.logDebugWithTag("Launcher", "on click...")
        // Each click posts its own delayed check; the first check to run decides the outcome and
        // cancels the others.
        clickCount++
        handler.postDelayed({ handleClick(v) }, 200)
    }

    /**
     * Two clicks 100 ms apart reach count 2 and fire onDoubleClick; three quick clicks reach 3 and
     * fire neither callback.
     */
    private fun handleClick(v: View) {
        if (clickCount == 1) {
            callback.onSingleClick(v)
        } else if (clickCount == 2) {
            callback.onDoubleClick(v)
        }
        handler.removeCallbacksAndMessages(null)
        clickCount = 0
    }
}

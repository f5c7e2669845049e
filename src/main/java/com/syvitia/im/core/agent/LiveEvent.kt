/*
 * Heartbeat statistics event. It builds a single "alive" entry carrying the current millisecond
 * timestamp and an app name from resources. It is throttled to roughly once per
 * ALIVE_INTERVAL_SECONDS by a second-based timestamp stored in KeyValMng.
 */
package com.syvitia.im.core.agent

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.R
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.libs.statistics.BaseEvent

class LiveEvent : BaseEvent() {

    override fun assembleParams(context: Context?): JsonArray {
        val arrContent = JsonArray()
        val o = JsonObject()
        o.addProperty("event", "alive")
        o.addProperty("timestamp", System.currentTimeMillis())
        // With a null context, Gson stores JSON null for appName.
        o.addProperty("appName", context?.getString(R.string.H5))
        arrContent.add(o)
        MLog.logInfoWithTag("IGGAgentEvent", "LiveEvent：$arrContent")
        return arrContent
    }

    override fun isOutOfDate(context: Context?): Boolean {
        // Time is measured in seconds. For example, if the stored time is 10000 and the current
        // time is 13601, the difference 3601 exceeds 3600, so the event is due. A stored default
        // of 0 makes the first check due.
        val isDue = TimeUtil.currentTimeSeconds() - KeyValMng.getLong("key_long_event_live_time", 0L) > ALIVE_INTERVAL_SECONDS
        if (isDue) {
            // The timestamp is advanced here, at check time, not in onEventSuccess, so a failed
            // send still waits a full interval before the next one.
            KeyValMng.setLong("key_long_event_live_time", TimeUtil.currentTimeSeconds())
        }
        return isDue
    }

    override fun onEventSuccess(context: Context?) {
        MLog.logInfoWithTag("IGGAgentEvent", "LiveEvent success")
    }

    override fun onEventFail(context: Context?, errorMessage: String?) {
        MLog.logInfoWithTag("IGGAgentEvent", "LiveEvent failed")
    }

    companion object {
        const val ALIVE_INTERVAL_SECONDS = 3600
    }
}

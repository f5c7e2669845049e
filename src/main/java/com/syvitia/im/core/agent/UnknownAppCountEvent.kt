/*
 * Statistics event carrying the total app count and the unknown app count as a single JSON entry.
 * The caller fills in both numbers and calls report to pass the event to IGGAgent. isOutOfDate
 * always returns true, and the success and failure callbacks do nothing.
 */
package com.syvitia.im.core.agent

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvitia.common.BuildCfg
import com.syvitia.common.MLog
import com.syvitia.libs.statistics.BaseEvent
import com.syvitia.libs.statistics.IGGAgent

class UnknownAppCountEvent(val unknownAppCount : Int, val appCount : Int) : BaseEvent() {

    override fun assembleParams(context: Context?): JsonArray {
        val arrContent = JsonArray()
        val o = JsonObject()
        o.addProperty("event", "unknownAppCount")
        o.addProperty("timestamp", System.currentTimeMillis())
        // Both counts are sent exactly as passed in. Nothing checks that unknownAppCount is no
        // larger than appCount or that either is non-negative.
        o.addProperty("app_count", appCount)
        o.addProperty("unknown_app_count", unknownAppCount)

        arrContent.add(o)
        // The payload is logged only when debug output is enabled in BuildCfg.
        if( BuildCfg.debugEnabled ) {
            MLog.logInfoWithTag("IGGAgentEvent", "UnknownAppCountEvent：$arrContent")
        }
        return arrContent
    }

    fun report() {
        IGGAgent.getInstance().onEvent(this)
    }

    override fun onEventSuccess(context: Context?) {

    }

    override fun onEventFail(context: Context?, errorMessage: String?) {

    }

    override fun isOutOfDate(context: Context?): Boolean {
        return true
    }
}

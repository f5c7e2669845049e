/*
 * Statistics event listing unknown apps by package name. The caller supplies the list and calls
 * report to pass the event to IGGAgent. isOutOfDate always returns true, and the success and
 * failure callbacks do nothing.
 */
package com.syvitia.im.core.agent

import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.syvitia.common.BuildCfg
import com.syvitia.common.MLog
import com.syvitia.libs.statistics.BaseEvent
import com.syvitia.libs.statistics.IGGAgent

class UnknownAppEvent(val unknownAppList: List<String>) : BaseEvent() {

    override fun assembleParams(context: Context?): JsonArray {
        val arrContent = JsonArray()
        // Produces one JSON entry per package name, so an empty list yields an empty array.
        // Duplicate names produce duplicate entries.
        for(item in unknownAppList) {
            val o = JsonObject()
            o.addProperty("event", "unknownApp")
            // The clock is read once per entry, so timestamps within one batch can differ by a few
            // milliseconds.
            o.addProperty("timestamp", System.currentTimeMillis())
            o.addProperty("package_name", item)
            arrContent.add(o)
        }

        if( BuildCfg.debugEnabled ) {
            MLog.logInfoWithTag("IGGAgentEvent", "UnknownAppEvent：$arrContent")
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

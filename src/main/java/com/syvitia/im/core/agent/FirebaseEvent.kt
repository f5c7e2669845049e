/*
 * Singleton that logs events to Firebase Analytics and the IGGAgent statistics service.
 * setDefaultHomeSource records which UI entry point last sent the user to choose a default home
 * app, storing it in KeyValMng with an in-memory copy. A later call to tryLogDefHomeEvent checks
 * whether this app is now the default launcher and logs the result for that source. It then resets
 * the source to SOURCE_NONE, so each attempt is reported once. initialize must run before logEvent
 * or setUserId; until then, analytics is null and those calls do nothing.
 */
package com.syvitia.im.core.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.libs.statistics.IGGAgent

object FirebaseEvent {
    private const val TAG = "FirebaseEvent"

    private var analytics : FirebaseAnalytics? = null

    const val SOURCE_NONE : Int = 0
    const val SOURCE_NOVICE_END = 1
    const val SOURCE_DRAWER_TOP = 2
    const val SOURCE_DESKTOP_POPUP = 3
    const val SOURCE_SETTING_PAGE_TOP = 4

    /**
     * The value 0 also means "not loaded yet", so getDefaultHomeSource reads storage again
     * whenever the cache holds 0.
     */
    private var cachedHomeSource : Int = 0

    private fun isDefaultLauncher(context: Context): Boolean {
        try {
            // Resolves the HOME intent and compares the resolved activity's package with this
            // app's package. Any exception, or a null result, yields false.
            val localIntent = Intent("android.intent.action.MAIN")
            localIntent.addCategory("android.intent.category.HOME")
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            localIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
            val resolveInfo = context.packageManager.resolveActivity(localIntent, 0)
            var defaultLaunchPackname = resolveInfo?.activityInfo?.packageName
            return defaultLaunchPackname == context.packageName
        }catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun setDefaultHomeSource(source : Int) {
        // Writes to storage before updating the cache, so both hold the same value.
        KeyValMng.setInt("key_int_laststartsetdefhomesource", source)
        cachedHomeSource = source
    }

    fun setUserId(uin : String) {
        analytics?.setUserId(uin)
    }

    fun tryLogDefHomeEvent(context: Context) {
        var eventName: String = ""
        var eventFrom : String = ""
        // Codes outside 1 to 4 leave eventName empty, and the function returns at the next check.
        // For example, a stored 0 or 5 logs nothing and does not reset the source.
        when(getDefaultHomeSource()) {
            SOURCE_NOVICE_END -> {
                eventName = "novice_end"
                eventFrom = "05000004"
            }
            SOURCE_DRAWER_TOP -> {
                eventName = "drawer_top"
                eventFrom = "05000005"
            }
            SOURCE_DESKTOP_POPUP -> {
                eventName = "desktop_popup"
                eventFrom = "05000006"
            }
            SOURCE_SETTING_PAGE_TOP -> {
                eventName = "setting_page_top"
                eventFrom = "05000007"
            }
        }

        if(TextUtils.isEmpty(eventName)) return

        val isDefault = isDefaultLauncher(context)
        val bundle = Bundle()
        bundle.putString("source", eventName)
        if(isDefault) {
            logEvent("set_the_default_launcher", bundle)
        } else {
            logEvent("no_set_default_launcher", bundle)
        }

        // The reset happens after the Firebase log but before the IGGAgent send, so a failed send
        // is not retried on the next call.
        setDefaultHomeSource(SOURCE_NONE)

        val jsonObject = JsonObject()
        // Sends "01" when this app is the default launcher and "00" otherwise.
        jsonObject.addProperty("sub_behavior_id", if (isDefault) "01" else "00")

        try {
            IGGAgent.getInstance().sendEvent(eventFrom, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        MLog.logInfoWithTag(TAG, "tryLogDefHomeEvent eventFrom:$eventFrom jsonObject:$jsonObject")
    }

    fun getDefaultHomeSource() : Int {
        if(cachedHomeSource == 0) {
            cachedHomeSource = KeyValMng.getInt("key_int_laststartsetdefhomesource", 0)
        }
        return cachedHomeSource
    }

    fun initialize(context: Context) {
        analytics = FirebaseAnalytics.getInstance(context)
    }

    /**
     * JvmOverloads gives Java callers a one-argument logEvent as well.
     */
    @JvmOverloads
    fun logEvent(event: String, bundle: Bundle? = null) {
        analytics?.logEvent(event, bundle)
    }
}

/*
 * Opens the dialer or the messaging app with a number already filled in. The intents used do not
 * place a call or send a message themselves. A missing app is only logged.
 */
package com.syvitia.android.iggim.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.syvitia.common.MLog

/**
 * Hands a phone number to the phone's dialer or messaging app.
 */
object CallUtils {

    @JvmStatic
    fun call(activity: Activity, number: String?) {
        // A null number becomes "tel:", so the dialer opens empty.
        start(activity, Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (number ?: ""))))
    }

    @JvmStatic
    fun sendSms(activity: Activity, number: String?) {
        start(activity, Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (number ?: ""))))
    }

    /**
     * If no app handles the intent, the error is logged and the call returns normally.
     */
    private fun start(activity: Activity, intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            MLog.logErrorWithTag("CallUtils", "no app for ${intent.action}")
        }
    }
}

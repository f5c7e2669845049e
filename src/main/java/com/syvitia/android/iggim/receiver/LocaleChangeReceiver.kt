/*
 * Restarts the application through AppController.resetApplication when the system locale changes,
 * unless the language saved under key_str_language matches what LanguageUtils.getLanguage reports.
 */
package com.syvitia.android.iggim.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.syvitia.android.iggim.AppController
import com.syvitia.common.MLog
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.LanguageUtils

class LocaleChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        MLog.logDebugWithTag("LocaleChangeReceiver", "onReceive ${intent?.action}")
        if (intent?.action == Intent.ACTION_LOCALE_CHANGED) {
            MLog.logDebugWithTag("LocaleChangeReceiver", "onReceive $context")
            // Nothing happens without a context, because resetApplication needs one.
            context?.let {
                val language =
                    KeyValMng.getString("key_str_language", null)
                MLog.logDebugWithTag(
                    "LocaleChangeReceiver",
                    "onReceive $language,languageServer:${LanguageUtils.getLanguage()}"
                )
                // The condition reduces to two cases: no saved language, or a saved language that
                // differs from the current one. A saved value equal to the current value leaves
                // the app running.
                if (TextUtils.isEmpty(language) || !TextUtils.isEmpty(language) && !language.equals(
                        LanguageUtils.getLanguage()
                    )
                ) {
                    MLog.logDebugWithTag("LocaleChangeReceiver", "onReceive resetApplication")
                    AppController.resetApplication(it, true)
                }
            }
        }
    }
}

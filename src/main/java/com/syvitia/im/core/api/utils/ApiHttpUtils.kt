/*
 * Builds the values that HTTP requests carry: a JSON header of device, app, language, network and
 * timezone details, a random nonce, a millisecond timestamp, the stored login token and an MD5
 * signature. The header reads AppCore's context and CoreService's setting module, so both must be
 * initialised before buildHeaderJson is called. Nonce and timestamp are generated per call and are
 * meant to be fed, with a base string, into signRequest.
 */
package com.syvitia.im.core.api.utils

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.syvitia.app.common.global.GlobalConst
import com.syvitia.app.common.utils.GetUTCTimeUtil
import com.syvitia.common.AppUtil
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.AppCore
import com.syvitia.im.core.api.model.HttpHeadBase
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.utils.LanguageUtils
import com.syvitia.im.core.utils.Md5Util
import com.syvitia.im.core.utils.RandomCodeUtil
import java.util.Locale

class ApiHttpUtils {
    companion object {

        fun buildHeaderJson(): String {
            val context = AppCore.getInstance().getContext()
            val app_lang = LanguageUtils.getAppLanguage()
            val sys_lang = Locale.getDefault().language
            // Falls back to the system locale language when the app language is null or empty. For
            // example, app "" and system "en" gives "en".
            val final_lang = if (TextUtils.isEmpty(app_lang)) sys_lang else app_lang
            val timezone = GetUTCTimeUtil.getUtcOffsetString()
            val deviceId = CoreService.getInstance().settingModule.appModule.getDeviceId(context)
            val versionCode = AppUtil.getVersionCode(context).toString()
            val versionName = AppUtil.getVersionName(context)
            val deviceModel = DeviceUtil.getDeviceModelName()
            val androidVer = Build.VERSION.SDK_INT.toString()
            val networkName = getNetworkType(context)
            // The arguments are positional, so their order must match the HttpHeadBase
            // constructor. deviceId is passed in both the first and last slots, and sys_lang is
            // sent next to final_lang.
            val httpHeadBase = HttpHeadBase(
                deviceId, 1, deviceModel, final_lang, sys_lang,
                versionCode, versionName, androidVer, "", networkName, timezone, deviceId
            )
            // The Android ID is only logged here and is not part of the header.
            MLog.logDebugWithTag(
                "ApiHttpUtils",
                "deviceId:%s,androId:%s,app_lang:%s,sys_lang:%s,versionCode:%s,versionName:%s".format(
                    deviceId,
                    DeviceUtil.getAndroidId(context), final_lang, sys_lang, versionCode, versionName
                )
            )
            return toJson(httpHeadBase)
        }

        fun randomNonce(): String {
            // Each call gives a fresh 10-character alphanumeric value.
            return RandomCodeUtil.randomAlphanumeric(10)
        }

        fun getTimestamp(): String {
            return System.currentTimeMillis().toString()
        }

        fun getLoginToken(): String? {
            return CoreService.getInstance().accountModule.getToken()
        }

        fun signRequest(base: String, nonce: String, timestamp: String): String {
            // Fields are joined in the fixed order base, nonce, timestamp, key, e.g.
            // "base=a&nonce=b&timestamp=1&key=<APP_KEY>". Changing order, separators or the final
            // uppercase changes the hex digest, so the other side must build the same string.
            var sign: String = "base=$base&nonce=$nonce&timestamp=$timestamp&key=${GlobalConst.APP_KEY}";
            return Md5Util.md5String(sign).uppercase()
        }

        fun getNetworkType(context: Context): String {
            return when (DeviceUtil.getNetworkType(context)) {
                DeviceUtil.NETWORK_WAP -> "WAP"
                DeviceUtil.NETWORK_2G -> "2G"
                // The 3G constant is reported as "3G OR 4G". Any value not listed here, including
                // an unknown network, maps to "unknown".
                DeviceUtil.NETWORK_3G -> "3G OR 4G"
                DeviceUtil.NETWORK_WIFI -> "WIFI"
                else -> "unknown"
            }
        }
    }
}

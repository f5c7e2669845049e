package com.syvitia.im.core.utils

import java.util.Locale

/**
 * The app's language, from the device locale: the language code ("en", "de"...), and for Chinese
 * "zh_TW" (Taiwan, Hong Kong) or "zh_CN".
 */
class LanguageUtils {
    companion object {
        @JvmField val INSTANCE = this

        fun getLanguage(): String {
            val locale = Locale.getDefault()
            if (locale.language == "zh") {
                return if (locale.country == "TW" || locale.country == "HK") "zh_TW" else "zh_CN"
            }
            return locale.language
        }

        fun getAppLanguage(): String = getLanguage()
        fun currentLanguage(): String = getLanguage()
        fun getCurrentLanguage(): String = getLanguage()
        fun getSelectLanguage(): String = getLanguage()
        /** The language the server is told (the API headers' app_lang). */
        fun getLanguageToServer(): String = getLanguage()

        /** The language code alone: "zh" for "zh_TW". */
        fun getLanguageCode(): String = getLanguage().substringBefore('_')

        fun getSystemCountryCode(): String = Locale.getDefault().country
        fun getLocalCountry(): String = getSystemCountryCode()
    }
}

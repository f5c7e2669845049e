package com.syvitia.im.core.utils

import java.util.Locale

/**
 * The app's language, from the device locale: the language code ("en", "de"...), and for Chinese
 * "zh_TW" (Taiwan, Hong Kong) or "zh_CN".
 */
class LanguageUtils {
    companion object {
        @JvmField val INSTANCE = this

        val language: String
            get() {
                val locale = Locale.getDefault()
                if (locale.language == "zh") {
                    return if (locale.country == "TW" || locale.country == "HK") "zh_TW" else "zh_CN"
                }
                return locale.language
            }

        fun getAppLanguage(): String = language
        fun currentLanguage(): String = language
        fun getCurrentLanguage(): String = language
        fun getSelectLanguage(): String = language

        /** The language code alone: "zh" for "zh_TW". */
        fun getLanguageCode(): String = language.substringBefore('_')

        fun getSystemCountryCode(): String = Locale.getDefault().country
    }
}

/*
 * Turns a Locale into the app's language code. getCurrentLanguage takes the locale from DeviceUtil
 * and passes it to getLanguageCode. That method resolves Chinese by the locale's script when one
 * is present. Otherwise it hands the language, with the country from DeviceUtil.getLocaleCountry()
 * rather than from the given locale, to mapLanguage. mapLanguage first folds a set of countries
 * and Russian into "ru", then renames several language codes to the app's codes and passes others
 * through.
 */
package com.syvitia.common.lang;

import com.syvitia.common.DeviceUtil;

import java.util.Locale;

public class IGGLangUtil {
    public static final String TAG = "IGGLangUtil";

    /**
     * Get application language
     */
    public static String getCurrentLanguage() {
        return getLanguageCode(getCurrentLocale());
    }

    public static Locale getCurrentLocale() {
        return DeviceUtil.getCurrentLocale();
    }

    /**
     * Get the different language codes through the country and language
     */
    public static String getLanguageCode(Locale locale) {
        if (locale == null) {
            return "";
        }
        String lang = locale.getLanguage();
        String result = "";
        String country;
        //cn
        if (LanguageConstant.ZH.equals(lang)) {
            country = DeviceUtil.getLocaleCountry();
            // Locale.toString() ends in "_#" plus the script when one is set, so "zh_HK_#Hant"
            // gives "zh_TW" and "zh_CN_#Hans" gives "zh_CN"; the country plays no part in these
            // two cases.
            if (locale.toString().endsWith("_#Hant")) {
                result = lang + "_" + LanguageConstant.COUNTRY_TW;
            } else if (locale.toString().endsWith("_#Hans")) {
                result = lang + "_" + LanguageConstant.COUNTRY_CN;
            } else {
                // Without a script, the device country decides: "zh" with CN gives "zh_CN", with
                // TW gives "zh_TW", and with HK stays "zh".
                result = mapLanguage(lang, country);
            }
        } else {
            country = DeviceUtil.getLocaleCountry();
            result = mapLanguage(lang, country);
        }
        return null == result ? "" : result;
    }

    /**
     * Any of the nine listed countries counts regardless of language, and "ru" counts in any
     * letter case regardless of country, so ("en", "KZ") and ("RU", "US") both give true.
     */
    public static boolean isRussianRegion(String lang, String country) {
        if (LanguageConstant.COUNTRY_AM.equals(country) || LanguageConstant.COUNTRY_GE.equals(country)
                || LanguageConstant.COUNTRY_UA.equals(country)
                || LanguageConstant.COUNTRY_TJ.equals(country) || LanguageConstant.COUNTRY_KZ.equals(country)
                || LanguageConstant.COUNTRY_BY.equals(country)
                || LanguageConstant.COUNTRY_AZ.equals(country) || LanguageConstant.COUNTRY_TM.equals(country)
                || LanguageConstant.COUNTRY_KG.equals(country)
                || LanguageConstant.RU.equalsIgnoreCase(lang)) {
            return true;
        }
        return false;
    }

    public static String mapLanguage(String lang, String country) {
        // This check comes first, so ("en", "UA") maps to "ru" before any language rule is tried.
        if (isRussianRegion(lang, country)) {
            return LanguageConstant.RU;
        }
        // Only the Chinese rules use the country; the others ignore it, so ("pt", "PT") gives
        // "pt_br" and ("es", "ES") gives "es_la". Unlisted languages such as "fr" come back
        // unchanged.
        if (LanguageConstant.ZH.equals(lang) && LanguageConstant.COUNTRY_CN.equals(country)) {
            return LanguageConstant.ZH_CN;
        } else if (LanguageConstant.ZH.equals(lang) && LanguageConstant.COUNTRY_TW.equals(country)) {
            return LanguageConstant.ZH_TW;
        } else if (LanguageConstant.KO.equals(lang)) {
            return LanguageConstant.KR;
        } else if (LanguageConstant.IN.equals(lang)) {
            return LanguageConstant.ID;
        } else if (LanguageConstant.JA.equals(lang)) {
            return LanguageConstant.JP;
        } else if (LanguageConstant.AR.equals(lang)) {
            return LanguageConstant.ARB;
        } else if (LanguageConstant.VI.equals(lang)) {
            return LanguageConstant.VN;
        } else if (LanguageConstant.UA.equals(lang)) {
            return LanguageConstant.UK;
        } else if (LanguageConstant.PT.equals(lang)) {
            return LanguageConstant.PT_BR;
        } else if (LanguageConstant.ES.equals(lang)) {
            return LanguageConstant.ES_LA;
        }
        return lang;
    }

    /**
     * Lowercase values pair a language code as Locale reports it with the app code it maps to; the
     * uppercase COUNTRY_ values are compared with DeviceUtil's country.
     */
    public interface LanguageConstant {


        String KEY_LANGUAGE = "LanguageConstant_language";

        String DEFAULT = "default";
        String EN = "en";

        String RU = "ru";

        String ZH_TW = "zh_TW";
        String ZH_CN = "zh_CN";
        String ZH = "zh";
        String COUNTRY_CN = "CN";
        String COUNTRY_TW = "TW";

        String KR = "kr";
        String KO = "ko";

        String JP = "jp";
        String JA = "ja";

        String ARB = "arb";
        String AR = "ar";

        String ID = "id";
        String IN = "in";

        String VN = "vn";
        String VI = "vi";

        String UK = "uk";
        String UA = "ua";

        String PT_BR = "pt_br";

        String ES_LA = "es_la";
        String PT = "pt";
        String ES = "es";
        String COUNTRY_UA = "UA";
        String COUNTRY_GE = "GE";
        String COUNTRY_AM = "AM";
        String COUNTRY_TJ = "TJ";
        String COUNTRY_KZ = "KZ";
        String COUNTRY_BY = "BY";
        String COUNTRY_AZ = "AZ";
        String COUNTRY_TM = "TM";
        String COUNTRY_KG = "KG";

    }
}

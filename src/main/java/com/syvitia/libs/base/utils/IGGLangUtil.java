/*
 * Thin static facade that forwards the current language, the current Locale, and the language code
 * of a given Locale to com.syvitia.common.lang.IGGLangUtil without changing the results.
 */
package com.syvitia.libs.base.utils;

import java.util.Locale;

/**
 * 语言相关工具类
 */
public class IGGLangUtil {

    /**
     * 获取当前应用设置的语言
     */
    public static String getLanguage() {
        return com.syvitia.common.lang.IGGLangUtil.getCurrentLanguage();
    }

    /**
     * 获取当前应用设置的地区
     */
    public static Locale getLocale() {
        return com.syvitia.common.lang.IGGLangUtil.getCurrentLocale();
    }

    /**
     * 获取指定 locale 对应的语言名
     */
    public static String getLanguageTag(Locale locale) {
        return com.syvitia.common.lang.IGGLangUtil.getLanguageCode(locale);
    }
}

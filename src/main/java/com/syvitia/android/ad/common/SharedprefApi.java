/*
 * Typed getters and setters over ADSharedPref, with one ADSharedPrefConfig key for each value, so
 * callers do not build key strings themselves. The config, the splash list and the backup lists
 * are stored as raw JSON text and parsed by the callers; only the show-report rule is converted
 * here, with Gson. When nothing is stored the defaults are null for the JSON texts, 0 for the two
 * times, an empty string for the domain and IS_REPORT_OFF for the report switch.
 */
package com.syvitia.android.ad.common;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.libs.statistics.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the ad library keeps between runs: the server config and its fetch time, the ad domain, the
 * report switch and show-report rule, the splash list and the backup self ads per unit.
 */
public class SharedprefApi {

    public static String getAdConfig(Context context) {
        return ADSharedPref.getString(context, ADSharedPrefConfig.ADCONFIG, null);
    }

    public static void setAdConfig(Context context, String json) {
        ADSharedPref.putString(context, ADSharedPrefConfig.ADCONFIG, json);
    }

    public static void removeAdConfig(Context context) {
        ADSharedPref.remove(context, ADSharedPrefConfig.ADCONFIG);
    }

    public static long getLastConfigTime(Context context) {
        return ADSharedPref.getLong(context, ADSharedPrefConfig.ADCONFIGTIME, 0);
    }

    public static void setLastConfigTime(Context context, long time) {
        ADSharedPref.putLong(context, ADSharedPrefConfig.ADCONFIGTIME, time);
    }

    public static String getAdDomain(Context context) {
        return ADSharedPref.getString(context, ADSharedPrefConfig.ADDOMAIN, "");
    }

    public static void setAdDomain(Context context, String domain) {
        ADSharedPref.putString(context, ADSharedPrefConfig.ADDOMAIN, domain);
    }

    public static int getIsReport(Context context) {
        // Reporting stays off until a value has been stored.
        return ADSharedPref.getInt(context, ADSharedPrefConfig.IS_REPORT, ADSharedPrefConfig.IS_REPORT_OFF);
    }

    public static void setIsReport(Context context, int isReport) {
        ADSharedPref.putInt(context, ADSharedPrefConfig.IS_REPORT, isReport);
    }

    /** The seconds after a show at which it is reported again; empty when none is stored. */
    public static List<Integer> getReportShowadRule(Context context) {
        String json = ADSharedPref.getString(context, ADSharedPrefConfig.REPORT_SHOWAD_RULE, null);
        // Gson parses the stored text "null" to null as well. Both that case and a missing key
        // therefore come back as a new, empty list, so callers never get null.
        List<Integer> rule = json == null ? null
                : GsonUtils.getGson().fromJson(json, new TypeToken<List<Integer>>() {}.getType());
        return rule != null ? rule : new ArrayList<>();
    }

    public static void setReportShowadRule(Context context, List<Integer> rule) {
        // Passing null stores the text "null", which getReportShowadRule reads back as an empty
        // list.
        ADSharedPref.putString(context, ADSharedPrefConfig.REPORT_SHOWAD_RULE, GsonUtils.getGson().toJson(rule));
    }

    public static String getAdSplashList(Context context) {
        return ADSharedPref.getString(context, ADSharedPrefConfig.ADSPLASHLIST, null);
    }

    public static void setAdSplashList(Context context, String json) {
        ADSharedPref.putString(context, ADSharedPrefConfig.ADSPLASHLIST, json);
    }

    public static long getAdSplashReqtime(Context context) {
        return ADSharedPref.getLong(context, ADSharedPrefConfig.ADSPLASHREQTIME, 0);
    }

    public static void setAdSplashReqtime(Context context, long time) {
        ADSharedPref.putLong(context, ADSharedPrefConfig.ADSPLASHREQTIME, time);
    }

    public static String getBackupListConfig(Context context, String location) {
        // Each location gets its own key by appending the location to a shared prefix. For
        // example, location "3" reads the prefix followed by "3", and an empty location reads the
        // bare prefix.
        return ADSharedPref.getString(context, ADSharedPrefConfig.ADCONFIGBUCKUP + location, null);
    }

    public static void setBackupListConfig(Context context, String location, String json) {
        ADSharedPref.putString(context, ADSharedPrefConfig.ADCONFIGBUCKUP + location, json);
    }
}

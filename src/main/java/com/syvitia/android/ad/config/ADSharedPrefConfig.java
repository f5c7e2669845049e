/*
 * Shared constants for the ad module: SharedPreferences key strings, int codes for channel kind,
 * media type, reward kind and the report switch, and a build-mode enum. Because this is an
 * interface, every field is implicitly public static final, so callers read them without an
 * instance.
 */
package com.syvitia.android.ad.config;

public interface ADSharedPrefConfig {
    /**
     * SharedPreferences key
     **/
    String CHANNEL = "channel";
    String URL = "url";
    String LANG = "language";
    String USER_ID = "userId";
    String IS_REPORT = "IS_REPORT";
    String REPORTINSTALLTIME = "reportinstalltime";
    String ADCONFIGBUCKUP = "adConfigBackup";
    String ADCONFIG = "adConfigNew";
    String ADCONFIGTIME = "adConfigTime";
    String ADSPLASHLIST = "adSplashList";
    String ADLANG = "AdLanguage";
    String ADCHANNEL = "AdChannel";
    String ADSPLASHREQTIME = "adSplashReqTime";
    String ADDOMAIN = "ADDOMAIN";
    String REPORT_SHOWAD_RULE = "REPORT_SHOWAD_RULE";
    String KEY_COLLECT_EVENT_DATE = "collect_event_date";
    String ADSPLASH_UUID = "adSplashUUID";

    /**
     * Codes here are grouped by meaning, not unique across groups: THIRD_CHANNEL, VIDEO_TYPE and
     * REWARD_WENJUAN all equal 2, so compare a value only against its own group.
     */
    int SELF_CHANNEL = 1;
    int THIRD_CHANNEL = 2;
    /**
     * IMAGE_TYPE 1 and VIDEO_TYPE 2 agree with the codes listed for SelfAdImage.type.
     */
    int VIDEO_TYPE = 2;
    int IMAGE_TYPE = 1;
    public int REWARD_VIDEO = 1;
    public int REWARD_WENJUAN = 2;
    public int REWARD_SHIWAN = 3;
    public int IS_REPORT_OFF = 0;//未开启上报
    public int IS_REPORT_ON = 1;//开启上报

    enum BuildConfigAd {
        RELEASE,
        DEBUG,
    }
}

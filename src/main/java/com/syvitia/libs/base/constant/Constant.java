/*
 * Shared flags and key strings for the library. debug can be changed at run time, and when it is
 * true OkHttpUtility logs each event request body. APP_KEY_META_KEY and APP_ID_META_KEY are not
 * final, so they can be reassigned, while the other names are fixed.
 */
package com.syvitia.libs.base.constant;

/**
 * 常量相关类
 *
 */
public class Constant {

    /**
     * 是否是debug模式
     */
    public static boolean debug = false;
    public static final boolean ENABLE_FLAG = false;

    public static final String BEHAVIOR_CONTENT_NEW = "BEHAVIOR_CONTENT_NEW";

    public static String APP_KEY_META_KEY = "IGG_APPKEY";
    public static String APP_ID_META_KEY = "IGG_APPID";
    public static final String CONFIG_KEY = "CONFIG_KEY";

    public static final String CONFIG_TEST_GCS_URL = "CONFIG_TEST_GCS_URL";

    public static final String REGISTER_TIME = "REGISTER_TIME";

    public static final String RECORD_DAY_TIME = "RECORD_DAY_TIME_1";

    public static final String RECORD_DAY_INTERACT = "RECORD_DAY_INTERACT";

    public final static String APP_LAST_VERSION = "APPLASTVERSION";

    public final static String DEVICE_LAST_VERSION = "DEVICELASTVERSION";
}

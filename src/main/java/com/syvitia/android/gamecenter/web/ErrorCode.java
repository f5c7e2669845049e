/*
 * Defines error codes in the 30000 range and turns raw result codes into those codes, returned as
 * decimal strings.
 */
package com.syvitia.android.gamecenter.web;

public class ErrorCode {
    /**
     * Fallback code for any raw result outside -3..3.
     */
    public static final int ERROR_UNKNOWN = 30000;
    public static final int ERROR_NEGATIVE_1 = 30001;
    public static final int ERROR_NEGATIVE_2 = 30002;
    public static final int ERROR_NEGATIVE_3 = 30003;
    public static final int ERROR_ZERO = 30010;
    public static final int ERROR_ONE = 30011;
    public static final int ERROR_TWO = 30012;
    public static final int ERROR_THREE = 30013;

    /**
     * Fallback for WebView errors outside -10001..-10005.
     */
    public static final int ERROR_WEB_DEFAULT = 30020;
    // Web 错误
    public static final int ERROR_WEB_1 = 30021;
    public static final int ERROR_WEB_2 = 30022;
    public static final int ERROR_WEB_3 = 30023;
    public static final int ERROR_WEB_4 = 30024;
    public static final int ERROR_WEB_5 = 30025;

    /**
     * Also used as a prefix in GameWebActivity, which reports auth API failures as
     * "30030.<status>".
     */
    public static final int ERROR_AUTH_DEFAULT = 30030;
    // 授权错误
    public static final int ERROR_AUTH_1 = 30031;
    public static final int ERROR_AUTH_2 = 30032;

    /**
     * -3..-1 map to 30003..30001 and 0..3 to 30010..30013; anything else gives ERROR_UNKNOWN.
     * Example: -2 returns "30002", 7 returns "30000".
     */
    public static String mapResultCode(int originResult) {
        int errorCode = ERROR_UNKNOWN;
        switch (originResult) {
            case 3:
                errorCode = ERROR_THREE;
                break;
            case 2:
                errorCode = ERROR_TWO;
                break;
            case 1:
                errorCode = ERROR_ONE;
                break;
            case 0:
                errorCode = ERROR_ZERO;
                break;
            case -1:
                errorCode = ERROR_NEGATIVE_1;
                break;
            case -2:
                errorCode = ERROR_NEGATIVE_2;
                break;
            case -3:
                errorCode = ERROR_NEGATIVE_3;
                break;
        }
        return String.valueOf(errorCode);
    }

    /**
     * -10001..-10005 map in order to 30021..30025; any other value, including positive ones,
     * returns "30020".
     */
    public static String mapWebViewErrorCode(int originResult) {
        int errorCode = ERROR_WEB_DEFAULT;
        switch (originResult) {
            case -10001:
                errorCode = ERROR_WEB_1;
                break;
            case -10002:
                errorCode = ERROR_WEB_2;
                break;
            case -10003:
                errorCode = ERROR_WEB_3;
                break;
            case -10004:
                errorCode = ERROR_WEB_4;
                break;
            case -10005:
                errorCode = ERROR_WEB_5;
                break;
        }
        return String.valueOf(errorCode);
    }
}

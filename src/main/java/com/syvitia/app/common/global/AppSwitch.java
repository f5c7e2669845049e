/*
 * Holds the app's on/off switches as public static, non-final booleans, so any code may read or
 * change them at run time. Ten start true and one starts false.
 */
package com.syvitia.app.common.global;

/** Feature switches of this build. */
public class AppSwitch {
    /** Subscriptions (VIP) are offered. */
    public static boolean subscriptionEnabled = true;
    public static boolean HAS_VIP_JURISDICTION = true;
    public static boolean SHOW_ACTIVATION = true;
    public static boolean adEnabled = true;
    public static boolean showAdHint = true;
    /**
     * The only switch here that starts false.
     */
    public static boolean useBytedanceAd = false;
    public static boolean cleanEnabled = true;
    public static boolean cleanPushEnabled = true;
    public static boolean timingPushEnabled = true;
    public static boolean gameCenterEnabled = true;
    public static boolean isRomEnabled = true;
}

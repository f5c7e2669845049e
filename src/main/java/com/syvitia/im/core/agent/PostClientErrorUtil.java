/*
 * Defines numeric client error codes and sends one, with a message, as a statistics event.
 */
package com.syvitia.im.core.agent;

import com.syvitia.libs.statistics.IGGAgent;

/**
 * 客户端错误上报
 */
public class PostClientErrorUtil {

    public static final int ERROR_10001 = 10001;
    public static final int ERROR_10003 = 10003;
    public static final int ERROR_10004 = 10004;

    public static final int ERROR_20001 = 20001;
    public static final int ERROR_20002 = 20002;
    public static final int ERROR_20003 = 20003;

    public static final int ERROR_30001 = 30001;

    public static final int ERROR_30003 = 30003;

    public static final int ERROR_30004 = 30004;

    public static final int ERROR_30005 = 30005;

    public static final int ERROR_3006 = 3006;

    public static final int ERROR_30007 = 30007;

    public static final int ERROR_40001 = 40001;


    public static final int ERROR_50001 = 50001;

    /** The server's sign-in (auth) call failed. */
    public static final int ERROR_SERVER_API_AUTH = 30002;

    /** The server's top-apps (get_top) call failed. */
    public static final int ERROR_SERVER_API_GET_TOP = 30006;

    public static void reportError(int errorLevel, String message) {
        try {
            TagErrorEvent event = new TagErrorEvent();
            event.errorLevel = errorLevel;
            // The module tag uses the absolute code, e.g. 30002 gives "err_30002" and -3006 gives
            // "err_3006".
            event.module = "err_" + Math.abs(errorLevel);
            event.message = message;
            // Any exception while building or sending the event is printed and swallowed, so
            // callers never get an Exception from reporting.
            IGGAgent.getInstance().onEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

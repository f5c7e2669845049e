package com.syvitia.app.common.global;

/**
 * The app's fixed settings. The server address is a setting: the system property
 * {@code skylauncher.server} points it at a server on this machine (default: the local stand-in on port 8080).
 */
public class GlobalConst {
    public static final String SERVER_HTTP_DEFAULT_IP = System.getProperty("skylauncher.server", "http://127.0.0.1:8080/");
    /** Key of the request sign, shared with the server. */
    public static final String APP_KEY = System.getProperty("skylauncher.appKey", "sky-launcher-local-key");
    public static final String GAME_URL = SERVER_HTTP_DEFAULT_IP + "game/";
    public static final String CHANNEL_ID = "skylauncher";
}

// Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), which no registry reached here serves.
// Attribution can't be had on this machine: start reports that no conversion data came, and events are
// only written to the log.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;
    private boolean debugLog;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCustomerUserId(String id) {
    }

    public void start(Context context) {
        if (conversionListener != null) {
            conversionListener.onConversionDataFail("AppsFlyer is not available");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debugLog) {
            Log.d(TAG, "logEvent " + eventName + " " + eventValues);
        }
    }
}

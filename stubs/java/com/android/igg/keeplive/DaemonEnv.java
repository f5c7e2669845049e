// Stand-in for the keep-alive library com.android.igg.keeplive (not served by any registry reached here): a small
// working replacement. DaemonEnv starts the work service and wakes it with a repeating alarm; AbsWorkService asks
// its subclass whether the work should run and starts or stops it, and starts again when it is killed.
package com.android.igg.keeplive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public final class DaemonEnv {
    public static final int DEFAULT_WAKE_UP_INTERVAL = 6 * 60 * 1000;
    /** The intent extra naming who started the service. */
    public static final String EXTRA_CALLER = "com.android.igg.keeplive.CALLER";
    private static final String TAG = "DaemonEnv";
    private static final int WAKE_UP_REQUEST = 1;

    static Context sApp;
    static Class<? extends AbsWorkService> sServiceClass;
    static int sWakeUpInterval = DEFAULT_WAKE_UP_INTERVAL;
    static boolean sInitialized;

    private DaemonEnv() {
    }

    /** Names the work service and how often (ms) it is woken; nothing starts yet. */
    public static void initialize(Context app, Class<? extends AbsWorkService> serviceClass, Integer wakeUpInterval) {
        sApp = app.getApplicationContext();
        sServiceClass = serviceClass;
        if (wakeUpInterval != null) {
            sWakeUpInterval = wakeUpInterval;
        }
        sInitialized = true;
    }

    /** Starts the service (after initialize); for the work service, also the repeating wake-up. */
    public static void startService(Class<? extends Service> serviceClass, String caller) {
        if (!sInitialized) {
            return;
        }
        Intent intent = new Intent(sApp, serviceClass).putExtra(EXTRA_CALLER, caller);
        startServiceSafely(intent);
        if (serviceClass == sServiceClass) {
            AlarmManager alarms = (AlarmManager) sApp.getSystemService(Context.ALARM_SERVICE);
            alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + sWakeUpInterval,
                    sWakeUpInterval, wakeUp());
        }
    }

    private static void startServiceSafely(Intent intent) {
        try {
            sApp.startService(intent);
        } catch (Exception e) {
            // Background start limits may refuse it; the next wake-up tries again.
            Log.w(TAG, "startService: " + e.getMessage());
        }
    }

    static void cancelWakeUp() {
        if (!sInitialized) {
            return;
        }
        ((AlarmManager) sApp.getSystemService(Context.ALARM_SERVICE)).cancel(wakeUp());
    }

    private static PendingIntent wakeUp() {
        return PendingIntent.getService(sApp, WAKE_UP_REQUEST, new Intent(sApp, sServiceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

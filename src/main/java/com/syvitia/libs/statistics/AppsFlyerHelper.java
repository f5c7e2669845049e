/*
 * Sends attribution events to AppsFlyer: a one-time sign-up, a launch at most once per calendar
 * day, a day-two retention event, and a one-time event on Android 6 and later. initAppsFlyer
 * starts the SDK, and its conversion listener calls trackEvents once conversion data arrives.
 * trackEvents also needs a user id that is neither empty nor "0", plus a device id. Each event is
 * guarded twice: an in-memory running flag stops overlapping sends within the process, and a
 * shared-preferences key prefixed AF2_ records what was sent, so it survives restarts.
 * migratePreferences moves keys from an older naming scheme into that prefix once.
 */
package com.syvitia.libs.statistics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import bolts.Task;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvitia.common.AppUtil;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.base.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AppsFlyerHelper {
    public static final String TAG = "AppsFlyerHelper";
    public static final String CLASS_NAME = "com.syvitia.libs.statistics.AppsFlyerHelper";
    public static final String PREF_PREFIX = "AF2_";
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_DEVICE_ID = "deviceid";
    public static final String KEY_GUID = "guid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_GA4F_AIID = "ga4f_aiid";
    public static final String KEY_INSTALL_DATE = "install_date";
    public static final String EVENT_SIGN_UP = "SIGN_UP";
    public static final String EVENT_DAY2_RETENTION = "DAY2_RETENTION";
    public static final String EVENT_IGG_LAUNCH = "IGG_LAUNCH";
    public static final String EVENT_ANDROID_6_AND_ABOVE = "ANDROID_6_AND_ABOVE";

    public static final String KEY_SP_UPDATE = "sp_update";

    /**
     * Set true by the conversion listener; the day-two retention task sends nothing until it is
     * true.
     */
    public static volatile boolean conversionDataReceived;
    /**
     * In-memory record that retention was sent, checked before any persisted flag is read.
     */
    public static volatile boolean day2RetentionSent;
    public static final AtomicBoolean day2RetentionRunning = new AtomicBoolean(false);
    public static final AtomicBoolean androidSixRunning = new AtomicBoolean(false);
    /**
     * Caches a positive result of hasSignedUp so the preference is not read again.
     */
    public static final AtomicBoolean signUpDone = new AtomicBoolean(false);
    public static volatile boolean signUpRunning = false;
    public static volatile boolean launchRunning = false;

    public static void initAppsFlyer(Application application, String userId) {
        if (conversionDataReceived) {
            return;
        }
        conversionDataReceived = false;
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setDebugLog(BuildCfg.debugEnabled);

        af.init("YOUR_APPSFLYER_DEV_KEY", createConversionListener(AppUtil.getAppContext(application)), application);

        try {
            // The customer user id is a JSON object string of the form {"g_id":"<userId>"}; a JSON
            // failure just leaves it unset.
            JSONObject customerIdJson = new JSONObject();
            customerIdJson.put("g_id", userId);
            af.setCustomerUserId(customerIdJson.toString());
        } catch (Exception ignore) {
        }

        // start comes after init and setCustomerUserId, so the customer id is already set when the
        // SDK starts.
        af.start(application);

        // Runs on each init call that gets this far, but does work only until its marker is
        // written.
        migratePreferences(application);
    }

    public static AppsFlyerConversionListener createConversionListener(final Context context) {
        return new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataFail(String errorMessage) {
                MLog.logDebugWithTag(TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // The flag is set before trackEvents, so a retention task started from here sees
                // conversion data as received.
                conversionDataReceived = true;
                MLog.logDebugWithTag(TAG, "onConversionDataSuccess");
                trackEvents(context);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                if (Constant.debug) {
                    for(String attrName : map.keySet()) {
                        MLog.logDebugWithTag(TAG, "attribute: " + attrName + " = " + map.get(attrName));
                    }
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                MLog.logDebugWithTag(TAG, "error onAttributionFailure : " + errorMessage);
            }
        };
    }

    public static void trackEvents(Context context) {
        if (context != null) {
            // The user id is looked up through IGGAgent; the overload below does all the checks.
            trackEvents(context, IGGAgent.getUserId(context));
        }
    }

    public static void trackEvents(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }

        // Events carry the device id, so nothing is sent until one is available.
        if (TextUtils.isEmpty(DeviceUtil.getDeviceId(context))) {
            return;
        }

        // Sign-up runs synchronously first, so on a first run the install date it stores is in
        // place before the background retention task reads it.
        trackSignUp(context, userId);
        trackLaunch(context, userId);
        trackDay2Retention(context, userId);
        trackAndroidSixAndAbove(context, userId);
    }

    public static void trackSignUp(Context context, String userId) {
        MLog.logDebugWithTag(TAG, "SIGN_UP: " + userId);
        sendSignUpEvent(context, userId);
    }

    public static void trackLaunch(Context context, String userId) {
        sendLaunchEvent(context, userId);
    }

    public static void trackDay2Retention(Context context, String userId) {
        // Skips when retention was already sent in this process or a check is still running.
        if (day2RetentionSent
                || day2RetentionRunning.get()
                || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }

        day2RetentionRunning.set(true);
        // The task runs on a background thread and clears the running flag itself; the getError
        // check right after scheduling resets the flag only if the task has already failed.
        if (Task.callInBackground(() -> {
            // 获取配置
            try {
                boolean hasTrackDay2Retention = SharedPref.getBoolean(context, PREF_PREFIX  + EVENT_DAY2_RETENTION, false);
                MLog.logDebugWithTag(TAG, "daySecondRetention isInited " + conversionDataReceived);
                // 已初始化且未上报过
                if (conversionDataReceived && !hasTrackDay2Retention) {
                    // 获取安装日期
                    long installDate = SharedPref.getLong(context, PREF_PREFIX + KEY_INSTALL_DATE, 0L);
                    // 计算距安装日期天数
                    long nowDate = System.currentTimeMillis();
                    // Sends only on the calendar day after install: a difference of 1 means the
                    // next day, not 24 hours. A missing install date reads as 0, far in the past,
                    // so the difference is never 1.
                    if (dayDifference(nowDate, installDate) == 1) {
                        AppsFlyerLib.getInstance().logEvent(context, EVENT_DAY2_RETENTION, buildEventParams(context, userId));
                        MLog.logDebugWithTag(TAG, EVENT_DAY2_RETENTION);
                        // The persisted flag stops resends after a restart; day2RetentionSent
                        // stops them within this process.
                        SharedPref.putBoolean(context, PREF_PREFIX  + EVENT_DAY2_RETENTION, true);
                        day2RetentionSent = true;
                        MLog.logInfoWithTag(TAG, "AppsFlyerLib trackEvent EVENT_DAY2_RETENTION");
                    }
                }
            } catch (Exception e) {
                MLog.logDebugWithTag(TAG, "daySecondRetention Exception " + e.getMessage());
            }

            day2RetentionRunning.set(false);
            return null;
        }).getError() != null) {
            day2RetentionRunning.set(false);
        }
    }

    public static boolean hasSignedUp(Context context) {
        if (!signUpDone.get()) {
            // The stored value is the sign-up's date code, so any nonzero value means the event
            // was sent.
            int signUpDate = SharedPref.getInt(context, PREF_PREFIX + EVENT_SIGN_UP, 0);
            if (signUpDate != 0) {
                signUpDone.set(true);
            }
        }
        return signUpDone.get();
    }

    public static Map<String, Object> buildEventParams(Context context, String userId) {
        // Every event carries the device id, guid and user id; callers add event-specific keys to
        // the returned mutable map.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_DEVICE_ID, DeviceUtil.getDeviceId(context));
        params.put(KEY_GUID, IGGAgent.getDuid(context));
        params.put(KEY_USER_ID, userId);
        return params;
    }

    public static void trackAndroidSixAndAbove(Context context, String userId) {
        // Devices below API 23 never send this event.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return;
        }

        if (androidSixRunning.get()
                || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }

        androidSixRunning.set(true);
        // Read synchronously; if the event was already sent, the running flag is cleared at once.
        boolean hadSent = SharedPref.getBoolean(context, PREF_PREFIX + EVENT_ANDROID_6_AND_ABOVE, false);
        if (!hadSent) {
            // Waits two seconds, then logs on the background executor with the app version code
            // added. Any throwable is swallowed, so a failed send leaves the preference unset and
            // the event is tried again on a later call.
            if (Task.delay(2000L).continueWith(task -> {
                try {
                    Map<String, Object> params = buildEventParams(context, userId);
                    params.put(KEY_VERSION, AppUtil.getVersionCode(context));
                    AppsFlyerLib.getInstance().logEvent(context, EVENT_ANDROID_6_AND_ABOVE, params);
                    SharedPref.putBoolean(context, PREF_PREFIX + EVENT_ANDROID_6_AND_ABOVE, true);
                    MLog.logDebugWithTag(TAG, EVENT_ANDROID_6_AND_ABOVE);
                } catch (Throwable ignore) {
                }

                androidSixRunning.set(false);
                return null;
            }, Task.BACKGROUND_EXECUTOR).getError() != null) {
                androidSixRunning.set(false);
            }
        } else {
            androidSixRunning.set(false);
        }
    }

    public static void sendLaunchEvent(final Context context, String userId) {
        if (launchRunning || TextUtils.isEmpty(userId) || "0".equals(userId)) {
            return;
        }

        // The last launch is stored as a date code, so comparing codes sends at most one launch
        // per calendar day in the device's time zone.
        int lastLaunchDate = SharedPref.getInt(context, PREF_PREFIX + EVENT_IGG_LAUNCH, 0);
        int currentDate = currentDateCode();
        if (lastLaunchDate != currentDate) {
            launchRunning = true;
            // Waits for the Firebase app instance id before sending; the event still goes out if
            // that lookup fails, just without the ga4f_aiid key.
            FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener((OnCompleteListener<String>) task -> {
                if (Task.callInBackground(() -> {
                    try {
                        String gq = null;
                        if (task.isSuccessful()) {
                            gq = task.getResult();
                            MLog.logDebugWithTag(TAG, "ga4f_aiid:  " + gq);
                        } else {
                            MLog.logDebugWithTag(TAG, "get ga4f_aiid fail :  " + task.getException());
                        }

                        Map<String, Object> params = buildEventParams(context, userId);
                        if (!TextUtils.isEmpty(gq)) {
                            params.put(KEY_GA4F_AIID, gq);
                        }
                        AppsFlyerLib.getInstance().logEvent(context, EVENT_IGG_LAUNCH, params);
                        MLog.logDebugWithTag(TAG, EVENT_IGG_LAUNCH);
                        // The date is saved only after logEvent returns; if anything throws, the
                        // old date stays and the next call tries again.
                        SharedPref.putInt(context, PREF_PREFIX + EVENT_IGG_LAUNCH, currentDate);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    // Cleared on both success and failure so later calls can send again.
                    launchRunning = false;
                    return null;
                }).getError() != null) {
                    launchRunning = false;
                }
            });


        }
    }

    public static int currentDateCode() {
        return dateCode(System.currentTimeMillis());
    }

    public static int dateCode(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        // Packs the local calendar date as year×10000 + month×100 + day; Calendar months are
        // zero-based, hence the +1. Month index 2 with day 5 adds 305 to year×10000.
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static void sendSignUpEvent(Context context, String userId) {
        // hasSignedUp makes this a once-per-install event.
        if (signUpRunning || TextUtils.isEmpty(userId) || "0".equals(userId) || hasSignedUp(context)) {
            return;
        }

        signUpRunning = true;
        final Context ctx = AppUtil.getAppContext(context);
        try {
            Map<String, Object> params = buildEventParams(ctx, userId);
            params.put(KEY_VERSION, AppUtil.getVersionCode(ctx));
            AppsFlyerLib.getInstance().logEvent(ctx, EVENT_SIGN_UP, params);
            // Stores today's date code, which hasSignedUp treats as signed up, and the install
            // timestamp that the day-two retention check reads later.
            SharedPref.putInt(ctx, PREF_PREFIX + EVENT_SIGN_UP, currentDateCode());
            SharedPref.putLong(ctx, PREF_PREFIX + KEY_INSTALL_DATE, System.currentTimeMillis());
            signUpDone.set(true);

            MLog.logDebugWithTag(TAG, EVENT_SIGN_UP);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        signUpRunning = false;
    }

    /**
     * Counts calendar-day boundaries from timestamp2 to timestamp1 in the default time zone,
     * ignoring time of day. With timestamp2 on day 366 of a 366-day year and timestamp1 on day 1
     * of the next year, days starts at 1 - 366 = -365, and the loop adds 366 once, giving 1. The
     * loop only runs when timestamp2's year is earlier than timestamp1's.
     */
    public static int dayDifference(long timestamp1, long timestamp2) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp1);
        int year = calendar.get(Calendar.YEAR);
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(timestamp2);
        int days = dayOfYear - calendar.get(Calendar.DAY_OF_YEAR);
        // Add the length of each year in between when the dates lie in different years
        while (calendar.get(Calendar.YEAR) < year) {
            days += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.YEAR, 1);
        }
        return days;
    }

    public static void migratePreferences(Application application) {
        SharedPreferences sp = SharedPref.getPreferences(application);
        if (null == sp) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }

        // Runs only while the sp_update marker is 0. All moves go through one editor, and the
        // marker is set to 1 in the same apply, so a completed migration is not repeated.
        if (sp.getInt(PREF_PREFIX + KEY_SP_UPDATE, 0) == 0) {
            // Old keys were the full class name plus the event name. The old launch value is a
            // yyyy-MM-dd string, converted here to a date code; if parsing fails, the old key is
            // kept and no launch date is written.
            String oldName = CLASS_NAME + EVENT_IGG_LAUNCH;
            String oldIGGLaunch = sp.getString(oldName, null);
            if (!TextUtils.isEmpty(oldIGGLaunch)) {
                try {
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    Date date = sf.parse(oldIGGLaunch);
                    int code = dateCode(date.getTime());
                    editor.putInt(PREF_PREFIX + EVENT_IGG_LAUNCH, code);
                    editor.remove(oldName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            oldName = CLASS_NAME + EVENT_SIGN_UP;
            if (sp.contains(oldName)) {
                boolean hasSignedUp = sp.getBoolean(oldName, false);
                if (hasSignedUp) {
                    // The old sign-up flag held no date, so a true value becomes today's date
                    // code; hasSignedUp only needs it to be nonzero.
                    editor.putInt(PREF_PREFIX + EVENT_SIGN_UP, currentDateCode());
                }
                editor.remove(oldName);
            }

            oldName = CLASS_NAME + KEY_INSTALL_DATE;
            if (sp.contains(oldName)) {
                long installDate = sp.getLong(oldName, 0L);
                // The install timestamp is copied unchanged, since the retention check reads it in
                // the same millisecond form.
                editor.putLong(PREF_PREFIX + KEY_INSTALL_DATE, installDate);
                editor.remove(oldName);
            }

            oldName = CLASS_NAME + EVENT_DAY2_RETENTION;
            if (sp.contains(oldName)) {
                boolean hadSent = sp.getBoolean(oldName, false);
                editor.putBoolean(PREF_PREFIX + EVENT_DAY2_RETENTION, hadSent);
                editor.remove(oldName);
            }

            oldName = CLASS_NAME + EVENT_ANDROID_6_AND_ABOVE;
            if (sp.contains(oldName)) {
                boolean hadSent = sp.getBoolean(oldName, false);
                editor.putBoolean(PREF_PREFIX + EVENT_ANDROID_6_AND_ABOVE, hadSent);
                editor.remove(oldName);
            }

            editor.putInt(PREF_PREFIX + KEY_SP_UPDATE, 1);
            editor.apply();
        }
    }
}

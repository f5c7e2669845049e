/*
 * Shows at most one toast at a time by funnelling every request through a Handler on the main
 * looper. A caller stores the text in the shared static message and sends an empty Handler message
 * whose what value is the toast duration. handleMessage reads message when it runs, cancels the
 * previous toast and shows a new one unless the utility is disabled. A delayed dismissRunnable
 * cancels the current toast after a timeout, and each post restarts that timeout. setContext must
 * be called first, since nothing is shown while context is null.
 */
package com.syvitia.app.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvitia.app.common.R;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;

public class ToastUtil {

    public static final String TAG = "ToastUtil";

    /**
     * Used for both string lookup and toast creation; handleMessage shows nothing while it is
     * null.
     */
    public static Context context;

    public static Toast currentToast;

    /**
     * Read when handleMessage runs, not when the request is posted, so two posts handled back to
     * back both show the later text.
     */
    public static String message;

    public static volatile boolean disabled = false;

    public static volatile Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Empty, whitespace-only and literal "null" text produce no toast and leave the
            // current toast untouched.
            if (getMessage() == null || TextUtils.isEmpty(getMessage().trim()) || "null".equals(getMessage())) {
                return;
            }
            // the message's what carries the toast duration
            int type = msg.what;

            if (getCurrentToast() != null) {
                getCurrentToast().cancel();
            }

            if (getContext() != null) {
                if (BuildCfg.debugEnabled) {
                    MLog.logError("ToastUtil: " + getMessage());
                }
                if (!isDisabled()) {

                    // type is passed to Toast.makeText as the duration, so it must be a value such
                    // as LENGTH_SHORT or LENGTH_LONG.
                    setCurrentToast(ToastCompat.createCompatToast(getContext(), getMessage(), type));
                    getCurrentToast().show();
                }
            }
        }
    };

    public static Runnable dismissRunnable = new Runnable() {
        public void run() {
            if (getCurrentToast() != null) {
                getCurrentToast().cancel();
                setCurrentToast(null);
            }
        }
    };

    public static Context getContext() {
        return context;
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static String getMessage() {
        return message;
    }

    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static Toast setCurrentToast(Toast toast) {
        return currentToast = toast;
    }

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    public static void postMessage(String msg, int type) {
        // Removing the pending dismissal first makes the timeout count from the latest post: a
        // second post at 4 s moves the dismissal from 5 s to 9 s.
        handler.removeCallbacks(dismissRunnable);
        message = msg;
        handler.sendEmptyMessage(type);
        handler.postDelayed(dismissRunnable, 5000L);
    }

    public static void postMessageWithDelay(String msg, int type, long delayMills) {
        handler.removeCallbacks(dismissRunnable);
        message = msg;
        handler.sendEmptyMessage(type);
        handler.postDelayed(dismissRunnable, delayMills);
    }

    public static void showResourceWithType(int resId, int type) {
        Context context = getContext();
        if (context != null) {
            postMessage(context.getString(resId), type);
        }
    }

    public static void showResource(int resId) {
        showResourceWithType(resId, Toast.LENGTH_SHORT);
    }

    public static void showMessage(String message) {
        MLog.logInfo("show\uff1a" + message);
        postMessage(message, Toast.LENGTH_SHORT);
    }

    public static void showMessageWithType(String message, int type) {
        postMessage(message, type);
    }

    public static void disable() {
        disabled = true;
        // Messages still queued on the handler arrive later but are suppressed by the isDisabled
        // check.
        cancelCurrentToast();
    }

    public static void enable() {
        disabled = false;
    }

    public static void cancelCurrentToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void showDefaultResource() {
        showResource(R.string.v1);
    }

    public static void showOtherResource() {
        showResource(R.string.Yf);
    }
}

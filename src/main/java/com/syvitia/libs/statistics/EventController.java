/*
 * A singleton that runs all of its queue and send work on EventExecutor. init must run first: it
 * stores the application context, loads the queue and, when the flush interval is positive,
 * schedules periodic uploads. Queued events flow from addEvent into uploadManager and then through
 * upload to uploadNextGroup, which keeps one batch in flight at a time behind an AtomicBoolean and
 * moves on to the next batch only after a success. Events that report themselves flow from send to
 * sendWithRetry, which feeds the failure count into the event's getRetryDelay.
 */
package com.syvitia.libs.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.http.OkHttpUtility;
import com.syvitia.libs.statistics.bean.ReportEventGroup;
import com.syvitia.libs.statistics.db.EventExecutor;
import com.syvitia.libs.statistics.db.EventUploadManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sends events to the statistics server: an event that reports itself is posted at once (and tried
 * again after its retry delay); client behaviour events are queued by EventUploadManager and
 * uploaded in batches of one version.
 */
public class EventController {
    public static final String TAG = "EventController";
    public static final String REPORT_PATH = "stat/report";
    private static final EventController INSTANCE = new EventController();

    public final EventUploadManager uploadManager = new EventUploadManager();
    /**
     * True while a batch post is in flight. It is cleared on failure, on any reply and when the
     * queue is empty, so a later trigger can start a new batch.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Null until init; sendJson passes it on, and uploadNextGroup returns at once for a null
     * context, so those events stay queued until an upload that has a context.
     */
    private Context appContext;

    public static EventController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = AppUtil.getAppContext(context);
        EventExecutor.execute(() -> uploadManager.init(appContext));
        int flush = Config.statisticConfig.getReportFlushInterval();
        if (flush > 0) {
            // Passes -1, so even the periodic run still goes through uploadManager.shouldReport
            // rather than forcing a send.
            EventExecutor.scheduleWithFixedDelay(() -> upload(appContext, -1), flush, flush, TimeUnit.SECONDS);
        }
    }

    public static String getReportUrl(Context context) {
        String host = IGGAgent.getUrl(context);
        // Joins host and path with a single slash: host "s" and host "s/" both give
        // "s/stat/report", and an empty host gives "stat/report" alone.
        return TextUtils.isEmpty(host) || host.endsWith("/") ? host + REPORT_PATH : host + "/" + REPORT_PATH;
    }

    /** Queues one element of a client behaviour event, tagged with the config id when set. */
    public void addEvent(Context context, JsonElement event, int configId, ClientBehaviorEvent source) {
        if (event == null) {
            return;
        }
        // config_id is written into the caller's own object; sendEvent copies its param first, so
        // its caller's object stays untouched.
        if (configId != IGGAgent.INVALID_ID && event.isJsonObject()) {
            event.getAsJsonObject().addProperty("config_id", configId);
        }
        EventExecutor.execute(() -> {
            // When uploadManager.addEvent returns true, an upload is requested at once, still
            // subject to shouldReport because -1 is passed.
            if (uploadManager.addEvent(event)) {
                upload(context, -1);
            }
        });
    }

    public void sendEvent(Context context, String eventId, JsonObject param, int cid) {
        JsonObject event = param != null ? param.deepCopy() : new JsonObject();
        event.addProperty("event", eventId);
        event.addProperty("timestamp", ServerTime.currentTime());
        addEvent(context, event, cid, null);
    }

    public void sendJson(JsonElement jsonElement) {
        addEvent(appContext, jsonElement, Config.instance.getConfigId(), null);
    }

    public void triggerUpload(Context context) {
        upload(context, -1);
    }

    /**
     * Uploads the queue batch by batch; minimumEventCount 0 uploads whatever is queued, otherwise
     * only when that many (at least 2) are waiting and the trigger interval has passed.
     */
    public void upload(Context context, int minimumEventCount) {
        EventExecutor.execute(() -> {
            // 0 skips shouldReport entirely; any other value, including -1, is handed to it.
            if (minimumEventCount == 0 || uploadManager.shouldReport(minimumEventCount)) {
                uploadNextGroup(context);
            }
        });
    }

    private void uploadNextGroup(Context context) {
        // compareAndSet makes a call that arrives while a batch is posting return at once, so the
        // same group is not sent twice.
        if (context == null || !uploading.compareAndSet(false, true)) {
            return;
        }
        final ReportEventGroup group = uploadManager.getNextGroup();
        if (ReportEventGroup.isEmpty(group)) {
            uploading.set(false);
            return;
        }
        post(context, group.toJsonArray(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.logDebugWithTag(TAG, "upload failed: " + e.getMessage());
                uploading.set(false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = isSuccess(response);
                if (ok) {
                    // Rows are deleted only after a reply with code 0, so a failed batch stays
                    // queued and is sent again later.
                    uploadManager.deleteFromDb(group.getEvents());
                    uploadManager.resetCurrentGroup();
                }
                // Cleared before chaining, because the chained uploadNextGroup has to win
                // compareAndSet.
                uploading.set(false);
                if (ok) {
                    // Chains through the executor rather than calling itself on the HTTP callback
                    // thread; the chain stops at the first failure or at an empty group.
                    EventExecutor.execute(() -> uploadNextGroup(context));
                }
            }
        });
    }

    /** Posts an event that reports itself, if it is due. */
    public void send(Context context, BaseEvent event) {
        EventExecutor.execute(() -> {
            // When isReportImmediately is false, the event is dropped without calling any of its
            // callbacks.
            if (!event.isReportImmediately(context)) {
                return;
            }
            // The interceptor sees the array before the first attempt, and the same body is reused
            // on every retry.
            JsonArray body = IGGAgent.getInstance().applyInterceptor(event, event.toJsonArray(context));
            sendWithRetry(context, event, body, 0);
        });
    }

    private void sendWithRetry(Context context, BaseEvent event, JsonArray body, int failedCount) {
        post(context, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retryOrFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isSuccess(response)) {
                    event.onReportSuccess(context);
                } else {
                    retryOrFail("HTTP " + response.code());
                }
            }

            private void retryOrFail(String message) {
                // With BaseEvent's default delays, failures one to three wait 1000, 2000 and 4000
                // ms; the fourth gets -1 and calls onReportFailed, so the event is posted four
                // times at most.
                int delay = event.getRetryDelay(failedCount + 1);
                if (delay < 0) {
                    event.onReportFailed(context, message);
                } else {
                    EventExecutor.schedule(() -> sendWithRetry(context, event, body, failedCount + 1), delay,
                            TimeUnit.MILLISECONDS);
                }
            }
        });
    }

    private static void post(Context context, JsonArray events, Callback callback) {
        OkHttpUtility.postEvents(context, events, getReportUrl(context), 0, callback);
    }

    private static boolean isSuccess(Response response) {
        try {
            // Success needs an HTTP 2xx reply and a JSON body whose code is 0; a missing code,
            // unreadable JSON or a failed read all count as failure.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            JsonObject result = GsonUtils.getGson().fromJson(response.body().string(), JsonObject.class);
            return result != null && result.has("code") && result.get("code").getAsInt() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the response on every path, so callers must not read it after this.
            response.close();
        }
    }
}

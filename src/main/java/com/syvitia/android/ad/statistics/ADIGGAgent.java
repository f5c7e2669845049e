/*
 * A process-wide singleton. It holds the statistics app id, sign key and channel set by init, and
 * posts each event's JSON body to the ad server's base URL plus REPORT_PATH. The base URL comes
 * from IGGAds' head param, so nothing is sent until both init and the IGGAds setup have run. The
 * result of each upload goes back to its event: success on a 2xx answer, and failed with the
 * exception message or "HTTP" plus the code otherwise. Whatever happens after that is up to the
 * event.
 */
package com.syvitia.android.ad.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdHeadParam;
import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The ad library's statistics agent: sends ad events to the statistics path of the ad server and
 * tells each event how its upload went. Set up by AdUtils.init.
 */
public class ADIGGAgent {
    public static final String TAG = "ADIGGAgent";
    public static final String REPORT_PATH = "/stat/ad_event";
    private static final ADIGGAgent INSTANCE = new ADIGGAgent();

    private Context appContext;
    private int appId;
    private String appKey;
    private String channel;

    public static ADIGGAgent getIGGAgent() {
        return INSTANCE;
    }

    /** Keeps the statistics app and sends again the events a former run left unsent. */
    public void init(Context context, String statAppId, String signKey, String channel, ADSharedPrefConfig.BuildConfigAd buildConfig) {
        this.appContext = AppUtil.getAppContext(context);
        // An empty or non-digit id becomes 0; for example, "1234" gives 1234 and "12a" gives 0.
        this.appId = !TextUtils.isEmpty(statAppId) && TextUtils.isDigitsOnly(statAppId) ? Integer.parseInt(statAppId) : 0;
        this.appKey = signKey;
        this.channel = channel;
        // The cached events are replayed on a new thread so that init does not wait on them;
        // appContext is assigned above first because the replay uses it.
        new Thread(() -> AdEventCache.checkEventCache(appContext)).start();
    }

    public void onEvent(ADBaseEvent event) {
        String url = getReportUrl();
        // Null events, calls made before setup and events that say they should not go out now all
        // return here without any callback to the event.
        if (event == null || appContext == null || url == null || !event.isReportImmediately(appContext)) {
            MLog.logDebugWithTag(TAG, "onEvent: not sent, agent not set up");
            return;
        }
        JsonArray body = event.getBody(appContext);
        ADOkHttpUtility.sendPostRequest(appContext, body, url, event.eventChannel, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                event.failed(appContext, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so the finally block closes the response in both
                // branches.
                try {
                    if (response.isSuccessful()) {
                        event.success(appContext);
                    } else {
                        event.failed(appContext, "HTTP " + response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /** The ad server's statistics path; null before IGGAds is set up. */
    public String getReportUrl() {
        AdHeadParam headParam = IGGAds.getIGGAds().getAdHeadParam();
        if (headParam == null || TextUtils.isEmpty(headParam.getUrl())) {
            return null;
        }
        return headParam.getUrl() + REPORT_PATH;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }
}

/*
 * Sends the ad server's requests: show and click reports for self ads, the ad unit config, self ad
 * lists and splash ad lists. Every request is built by getRequestBuilder with signed headers from
 * the AdHeadParam held by IGGAds, and it posts JSON to that param's base URL plus a path.
 * parseAdConfig turns the config into one AdUnitConfig per unit, with self and third-party
 * channels ordered by sort, and saves it through Contrl. Fetched, splash and backup ads pass
 * through reBuildAdListItem, which copies media fields onto each SelfAdInfo and preloads the
 * media. Config and list fetches block the calling thread, and the splash fetch starts its own
 * thread.
 */
package com.syvitia.android.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvitia.libs.statistics.GsonUtils;
import com.syvitia.android.ad.common.MediaPreloadUtils;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.model.AdHeadParam;
import com.syvitia.android.ad.model.AdUnit;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.model.AdUnitItem;
import com.syvitia.android.ad.model.AdsConfig;
import com.syvitia.android.ad.model.AdsConfigResponse;
import com.syvitia.android.ad.model.SelfAdConfig;
import com.syvitia.android.ad.model.SelfAdImage;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.model.SelfSplashAdConfig;
import com.syvitia.android.ad.model.SelfSplashAdResponse;
import com.syvitia.android.ad.model.ThirdAdInfo;
import com.syvitia.android.ad.statistics.ADOkHttpUtility;
import com.syvitia.android.ad.statistics.AgentApi;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Static entry points for the ad server calls. isReqConfig and isReqSplash are static flags
 * that stop a second config or splash fetch from starting while one is running. Every exit path
 * must clear them, or that fetch never runs again.
 */
public class ServerApi {
    public static final String TAG = "ServerApi";
    /**
     * Volatile so a clear made on another thread is seen here; it is only set inside the
     * synchronized tryStartConfigRequest.
     */
    public static volatile boolean isReqConfig = false;
    /**
     * Checked and set on the caller's thread in getSplashlistResponse, then cleared by the worker
     * thread that method starts.
     */
    public static boolean isReqSplash = false;

    /**
     * Posts one event asynchronously and returns at once; it does nothing when there is no head
     * param or the base URL is empty. Request failures are ignored, and exceptions thrown while
     * building the JSON or request are printed, not rethrown.
     */
    public static void adReportApi(Context context, String path, SelfAdInfo info, int adPosition, String event, long showLength) {
        AdHeadParam adHeadParam = IGGAds.getIGGAds().getAdHeadParam();
        if(adHeadParam == null) {
            return;
        } else {
            String baseUrl = adHeadParam.getUrl();
            if(TextUtils.isEmpty(baseUrl)) {
                return;
            } else {
                OkHttpClient httpClient = ADOkHttpUtility.getHttpClient();

                try {
                    Request.Builder requestBuilder = getRequestBuilder(context, adHeadParam, baseUrl + path);
                    JSONObject body = new JSONObject();
                    body.put("event", event);
                    body.put("ad_id", info.getPoster_id());
                    body.put("ad_type", info.getType());
                    body.put("ad_name", info.getName());
                    body.put("source", AgentApi.SELFSOURCE);
                    body.put("ad_position", adPosition);
                    body.put("show_length", showLength);
                    body.put("timestamp", System.currentTimeMillis());
                    requestBuilder.post(okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()));
                    httpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
                        public void onFailure(Call call, IOException e) {
                        }

                        public void onResponse(Call call, Response response) throws IOException {
                            // string() consumes the body, so it is read only for debug logging;
                            // the response is closed either way so the connection is released.
                            if(BuildCfg.debugEnabled && response != null) {
                                MLog.logDebugWithTag("ServerApi", "adReportApi = " + response.body().string());
                            }
                            if(response != null) {
                                response.close();
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Reports only when the is_report value that parseAdConfig stored from the server equals
     * IS_REPORT_ON.
     */
    public static void selfShowEvent(Context context, SelfAdInfo info, int adPosition, long time) {
        int isReport = SharedprefApi.getIsReport(context);
        if(isReport == ADSharedPrefConfig.IS_REPORT_ON) {
            adReportApi(context, "/adv/v2/showEvent", info, adPosition, AgentApi.ADSHOW, time);
        }

    }

    /**
     * Same gate as selfShowEvent; a click has no show length, so 0 is sent.
     */
    public static void selfClickEvent(Context context, SelfAdInfo info, int adPosition) {
        int isReport = SharedprefApi.getIsReport(context);

        if(isReport == ADSharedPrefConfig.IS_REPORT_ON) {
            adReportApi(context, "/adv/v2/clickEvent", info, adPosition, AgentApi.ADCLICK, 0L);
        }

    }

    /**
     * Synchronized so that checking and setting isReqConfig is one step, and two threads cannot
     * both start a fetch. Example: lastConfigTime ten minutes ago gives 600,000 ms, below
     * 1,800,000 ms (30 minutes), so this returns false.
     */
    private static synchronized boolean tryStartConfigRequest(long lastConfigTime) {
        if(System.currentTimeMillis() - lastConfigTime < 1800000L || isReqConfig) {
            return false;
        }
        isReqConfig = true;
        return true;
    }

    public static void getAdConfigRespones(Context context) {
        long lastConfigTime = SharedprefApi.getLastConfigTime(context);
        // re-request the config at most every 30 minutes
        if(tryStartConfigRequest(lastConfigTime)) {
            // From here every branch clears isReqConfig, because tryStartConfigRequest has already
            // set it.
            AdHeadParam adHeadParam = IGGAds.getIGGAds().getAdHeadParam();
            if(adHeadParam == null) {
                isReqConfig = false;
            } else {
                String baseUrl = adHeadParam.getUrl();
                if(TextUtils.isEmpty(baseUrl)) {
                    isReqConfig = false;
                } else {
                    try {
                        Request.Builder requestBuilder = getRequestBuilder(context, adHeadParam, baseUrl + "/adv/v2/nextreqlist");
                        requestBuilder.post(okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"));
                        OkHttpClient httpClient = ADOkHttpUtility.getHttpClient();
                        Call call = httpClient.newCall(requestBuilder.build());
                        // Blocks the calling thread; any exception is caught below, so the flag is
                        // still cleared afterwards.
                        Response response = call.execute();

                        if (response != null) {
                            try {
                                String body = response.body().string();
                                parseAdConfig(context, body);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    isReqConfig = false;
                }
            }
        }
    }

    /**
     * Acts only on code 0 with non-null data. It stores domain, is_report and the show-ad rule,
     * rebuilds and saves the per-unit channel lists, then rebuilds and saves each unit's backup
     * ads.
     */
    public static void parseAdConfig(Context context, String response) {
        MLog.logDebugWithTag(TAG, "parseAdConfig = " + response);
        Gson gson = GsonUtils.getGson();
        AdsConfigResponse adsConfigResponse = gson.fromJson(response, AdsConfigResponse.class);
        if (adsConfigResponse != null && adsConfigResponse.getCode() == 0 ) {
            AdsConfig adsConfig = adsConfigResponse.getData();
            if (adsConfig != null) {
                String domain = adsConfig.getDomain();
                int isReport = adsConfig.getIs_report();
                SharedprefApi.setAdDomain(context, domain);
                SharedprefApi.setIsReport(context, isReport);
                SharedprefApi.setReportShowadRule(context, adsConfig.getReport_showad_rule());
                List<AdUnitItem> adList = adsConfig.getAdList();
                if(adList != null && !adList.isEmpty()) {
                    HashMap configMap = new HashMap();
                    Iterator itemIterator = adList.iterator();
                    while(itemIterator.hasNext()) {
                        AdUnitItem item = (AdUnitItem)itemIterator.next();
                        AdUnitConfig unitConfig = new AdUnitConfig();
                        unitConfig.setDomain(domain);
                        unitConfig.setAdAppId(item.getAd_app_id());
                        unitConfig.setAppFeature(item.getApp_feature());
                        unitConfig.setIsBackup(item.getIs_backup());
                        unitConfig.setIsPreload(item.getIs_preload());
                        unitConfig.setName(item.getName());
                        unitConfig.setType(item.getType());

                        ArrayList units = new ArrayList();
                        // Priority 1 puts the self channel first at sort 0 and shifts the
                        // third-party sorts up by 1, so third-party sorts 0 and 1 become 1 and 2.
                        // Other priorities keep the third-party sorts and add self after the
                        // largest one, so sorts 2 and 0 put self at 3. In both branches the second
                        // channel kind is added only when is_allow_switch is 1.
                        if(item.getPriority() == 1) {
                            units.add(new AdUnit(ADSharedPrefConfig.SELF_CHANNEL, item.getUnitId(), 0));
                            if(item.getIs_allow_switch() == 1) {
                                convertThirdAds(units, item.getThirdAdInfo(), 1);
                            }
                        } else {
                            int lastSort = convertThirdAds(units, item.getThirdAdInfo(), 0);
                            // Needed because convertThirdAds returns the last item's sort, not the
                            // largest; with sorts 2 then 0 it returns 0, and this loop raises
                            // lastSort to 2.
                            for(Object unit : units) {
                                lastSort = Math.max(lastSort, ((AdUnit) unit).getSort());
                            }
                            if(item.getIs_allow_switch() == 1) {
                                units.add(new AdUnit(ADSharedPrefConfig.SELF_CHANNEL, item.getUnitId(), lastSort + 1));
                            }
                        }

                        // Ascending by sort. Collections.sort is stable, so units with equal sorts
                        // keep the order they were added in.
                        Collections.sort(units, new Comparator<AdUnit>() {
                            public int compare(AdUnit first, AdUnit second) {
                                return first.getSort() - second.getSort();
                            }
                        });
                        unitConfig.setThirdAdInfo(units);
                        // Keyed by unit id, so a repeated unit id in adList replaces the earlier
                        // entry.
                        configMap.put(item.getUnitId(), unitConfig);
                    }

                    // Saved only when adList is non-empty; an empty or missing list leaves the
                    // saved config untouched.
                    String configJson = gson.toJson(configMap);
                    Contrl.saveAdConfig(context, configJson);
                }

                // Each backup ad is rebuilt before it is serialized, so the saved JSON carries the
                // copied media fields. Units whose list is null are skipped and nothing is saved
                // for them.
                HashMap backupList = adsConfig.getBackuplist();
                if(backupList != null) {
                    String adDomain = Contrl.getAdDomain(context);
                    Iterator keyIterator = backupList.keySet().iterator();

                    while(keyIterator.hasNext()) {
                        String adUnitId = (String) keyIterator.next();
                        List selfAdInfos = (List) backupList.get(adUnitId);
                        if (selfAdInfos != null) {
                            Iterator selfAdInfoIterator = selfAdInfos.iterator();
                            while (selfAdInfoIterator.hasNext()) {
                                SelfAdInfo selfAdInfo = (SelfAdInfo) selfAdInfoIterator.next();
                                reBuildAdListItem(adDomain, context, selfAdInfo);
                            }
                        }
                        if (selfAdInfos != null ) {
                            String backupJson = gson.toJson(selfAdInfos);
                            Contrl.saveBackupListConfig(context, adUnitId, backupJson);
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends the third-party ads to the list and returns the sort value of the last one.
     */
    public static int convertThirdAds(ArrayList<AdUnit> units, ArrayList<ThirdAdInfo> thirdAds, int sortOffset) {
        int lastSort = 0;
        if(thirdAds != null && !thirdAds.isEmpty()) {
            ThirdAdInfo thirdAd;
            // The update clause runs after each body, so lastSort ends as the last item's raw
            // sort, without sortOffset. It stays 0 for a null or empty list.
            for(Iterator iterator = thirdAds.iterator(); iterator.hasNext(); lastSort = thirdAd.getSort()) {
                thirdAd = (ThirdAdInfo)iterator.next();
                units.add(new AdUnit(ADSharedPrefConfig.THIRD_CHANNEL, thirdAd.getCode(), thirdAd.getSort() + sortOffset));
            }
        }

        return lastSort;
    }

    /**
     * Blocking fetch of a self ad list. It logs the request first, then returns the parsed config
     * even when its code is non-zero. It returns null when the head param or base URL is missing,
     * or when any exception is thrown. Only the first ad gets the unit id and a media rebuild.
     */
    public static SelfAdConfig getAdListResponse(Context context, int adType, int unitId, int adNum, java.util.UUID uuid) {
        try {
            AgentApi.adReq(context, unitId, AgentApi.SELFSOURCE, null, uuid);
            AdHeadParam adHeadParam = IGGAds.getIGGAds().getAdHeadParam();
            if(adHeadParam == null) {
                return null;
            }

            String baseUrl = adHeadParam.getUrl();
            if(TextUtils.isEmpty(baseUrl)) {
                return null;
            }

            OkHttpClient httpClient = ADOkHttpUtility.getHttpClient();
            Request.Builder requestBuilder = getRequestBuilder(context, adHeadParam, baseUrl + "/adv/v2/list");
            JSONObject requestJson = new JSONObject();
            requestJson.put("unit_id", unitId);
            requestJson.put("ad_num", adNum);
            requestBuilder.post(okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString()));
            Response response = httpClient.newCall(requestBuilder.build()).execute();
            if(response != null) {
                String body = response.body().string();
                MLog.logDebugWithTag(TAG, "getAdListRespones = " + body);

                SelfAdConfig selfAdConfig;
                List selfAdInfoList;
                String adDomain;
                selfAdConfig = GsonUtils.getGson().fromJson(body, SelfAdConfig.class);
                if(selfAdConfig != null) {
                    if(selfAdConfig.getCode() != 0) {
                        // A non-zero code is reported as a self request error; a code-0 response
                        // with an empty list is reported as no match.
                        AgentApi.adReqSelfError(context, unitId, AgentApi.SELFSOURCE, null, selfAdConfig.getCode(), uuid);
                    } else {
                        selfAdInfoList = selfAdConfig.getData();
                        if(selfAdInfoList.size() > 0) {
                            SelfAdInfo adInfo = (SelfAdInfo)selfAdInfoList.get(0);
                            adInfo.setUnitId(unitId);
                            adDomain = Contrl.getAdDomain(context);
                            reBuildAdListItem(adDomain, context, adInfo);
                        } else {
                            AgentApi.adNoMatch(context, unitId, AgentApi.SELFSOURCE, null, uuid);
                        }
                    }
                }

                // Runs after every response, whatever its code, so a config fetch may also block
                // here; tryStartConfigRequest limits it to one every 30 minutes.
                getAdConfigRespones(context);
                return selfAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The builder starts as GET, and callers switch it to POST. The base, timestamp, nonce and
     * sign headers come from an ADHttpBuild made from the head param's key, language and app ids;
     * the token header is added only when the token is non-empty.
     */
    public static Request.Builder getRequestBuilder(Context context, AdHeadParam adHeadParam, String url) {
        Request.Builder builder = new Request.Builder().url(url).get();
        ADHttpBuild httpBuild = new ADHttpBuild(context, adHeadParam.getKey(), adHeadParam.getApp_lang(), adHeadParam.getApp_id(), adHeadParam.getAd_app_id());
        builder.addHeader("base", httpBuild.getBase());
        builder.addHeader("timestamp", String.valueOf(httpBuild.getTimestamp()));
        builder.addHeader("nonce", httpBuild.getNonce());
        builder.addHeader("sign", httpBuild.getSign());
        String token = adHeadParam.getToken();
        if(!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }

        return builder;
    }

    /**
     * Overload that passes a null uuid.
     */
    public static void adActivityStartReport(Context context, int adUnitId) {
        adActivityStartReport(context, adUnitId, null);
    }

    public static void adActivityStartReport(Context context, int adUnitId, java.util.UUID uuid) {
        AgentApi.adActivityStartReport(context, adUnitId, uuid);
    }

    public static void adInterruptReq(Context context, int adUnitId, java.util.UUID uuid) {
        AgentApi.adInterruptReq(context, adUnitId, uuid);
    }

    /**
     * Overload that passes a null uuid.
     */
    public static void adInterruptReq(Context context, int adUnitId) {
        adInterruptReq(context, adUnitId, null);
    }

    /**
     * The flag is checked before the thread starts, so a call made while a fetch is running
     * returns at once. The worker applies the 30-minute throttle, posts the unit id, rebuilds
     * every returned ad against the domain in the response and saves the whole response.
     */
    public static void getSplashlistResponse(final Context context, final int adUnitId, final java.util.UUID uuid) {
        if (isReqSplash) return;

        isReqSplash = true;
        (new Thread(new Runnable() {
            public void run() {
                try {
                    long lastReqTime = SharedprefApi.getAdSplashReqtime(context);
                    long now = System.currentTimeMillis();
                    // splash ads are requested at most every 30 minutes
                    if(now - lastReqTime < 1800000L) {
                        ServerApi.isReqSplash = false;
                        return;
                    }

                    AgentApi.adReq(context, adUnitId, AgentApi.SELFSOURCE, null, uuid);
                    AdHeadParam adHeadParam = IGGAds.getIGGAds().getAdHeadParam();
                    if (adHeadParam == null) {
                        ServerApi.isReqSplash = false;
                        return;
                    }

                    String baseUrl = adHeadParam.getUrl();
                    if(TextUtils.isEmpty(baseUrl)) {
                        ServerApi.isReqSplash = false;
                        return;
                    }

                    OkHttpClient httpClient = ADOkHttpUtility.getHttpClient();
                    Request.Builder requestBuilder = ServerApi.getRequestBuilder(context, adHeadParam, baseUrl + "/adv/v2/splashlist");
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("unit_id", adUnitId);
                    requestBuilder.post(okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson.toString()));
                    Response response = httpClient.newCall(requestBuilder.build()).execute();
                    if(response != null && response.body() != null) {
                        String body = response.body().string();
                        MLog.logDebugWithTag(TAG, "getSplashlistRespones = " + body);

                        Gson gson = GsonUtils.getGson();
                        SelfSplashAdResponse splashResponse = gson.fromJson(body, SelfSplashAdResponse.class);
                        if(splashResponse != null) {
                            if(splashResponse.getCode() != 0) {
                                AgentApi.adReqSelfError(context, adUnitId, AgentApi.SELFSOURCE, null, splashResponse.getCode(), uuid);
                            } else {
                                SelfSplashAdConfig splashConfig = splashResponse.getData();
                                if(splashConfig.getAdList().size() > 0) {
                                    Iterator adIterator = splashConfig.getAdList().iterator();
                                    while(adIterator.hasNext()) {
                                        SelfAdInfo adInfo = (SelfAdInfo)adIterator.next();
                                        adInfo.setUnitId(adUnitId);
                                        // Each ad is stamped with its own fetch time before it is
                                        // rebuilt and saved.
                                        adInfo.setLast_req_time(System.currentTimeMillis());
                                        ServerApi.reBuildAdListItem(splashConfig.getDomain(), context, adInfo);
                                    }
                                } else {
                                    AgentApi.adNoMatch(context, adUnitId, AgentApi.SELFSOURCE, null, uuid);
                                }

                                // Updated only for code 0, so after an error response the next
                                // call can fetch again without waiting 30 minutes.
                                SharedprefApi.setAdSplashReqtime(context, System.currentTimeMillis());
                            }
                        }

                        // The response is saved whatever its code; when it parsed to null, Gson
                        // writes the text "null".
                        SharedprefApi.setAdSplashList(context, gson.toJson(splashResponse));
                    }

                    ServerApi.isReqSplash = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Clears the flag here as well, so a failed request does not block later
                    // splash fetches.
                    ServerApi.isReqSplash = false;
                }

            }
        })).start();
    }

    /**
     * Copies media fields onto info and preloads each medium at domain plus its URL. Stored URLs
     * stay relative; the domain is added only for preloading. Types other than reward,
     * interstitial, native and open, and ads with a null or empty media list, are left unchanged.
     */
    public static void reBuildAdListItem(String domain, Context context, SelfAdInfo info) {
        int type = info.getType();
        List mediaList;
        Iterator mediaIterator;
        SelfAdImage image;
        String mediaUrl;
        if(type == Contrl.TYPE_REWARD) {
            mediaList = info.getMedia_list();
            if(mediaList != null && !mediaList.isEmpty()) {
                ArrayList imageList = new ArrayList();
                mediaIterator = mediaList.iterator();

                while(true) {
                    while(mediaIterator.hasNext()) {
                        image = (SelfAdImage)mediaIterator.next();
                        // For reward ads every image is collected, but video fields are
                        // overwritten by each video entry, so the last video wins.
                        if(image.getType() == ADSharedPrefConfig.VIDEO_TYPE) {
                            mediaUrl = domain + image.getUrl();
                            info.setVideoUrl(image.getUrl());
                            info.setDuration(image.getDuration());
                            info.setVideoUrlMp4(image.getVideo_path());
                            MediaPreloadUtils.preloadVideo(context, mediaUrl);
                        } else {
                            if(image.getType() == ADSharedPrefConfig.IMAGE_TYPE) {
                                imageList.add(image);
                                mediaUrl = domain + image.getUrl();
                                MediaPreloadUtils.preloadImage(context, mediaUrl);
                            }
                        }
                    }

                    // Set even when no image entry was found, leaving an empty list; the outer
                    // loop runs only once because of the break.
                    info.setImageList(imageList);
                    break;
                }
            }
        } else if(type == Contrl.TYPE_INTER || type == Contrl.TYPE_NATIVE || type == Contrl.TYPE_OPEN) {
            mediaList = info.getMedia_list();
            if(mediaList != null && !mediaList.isEmpty()) {
                mediaIterator = mediaList.iterator();

                while(true) {
                    while(true) {
                        while(mediaIterator.hasNext()) {
                            image = (SelfAdImage)mediaIterator.next();
                            // Here both video and image fields are overwritten by each later entry
                            // of that kind, so the last one of each wins; only this branch copies
                            // the video thumb.
                            if(image.getType() == ADSharedPrefConfig.VIDEO_TYPE) {
                                mediaUrl = image.getUrl();
                                info.setVideoUrl(image.getUrl());
                                info.setThumb(image.getThumb());
                                info.setDuration(image.getDuration());
                                info.setVideoUrlMp4(image.getVideo_path());
                                MediaPreloadUtils.preloadVideo(context, domain + mediaUrl);
                            } else if(image.getType() == ADSharedPrefConfig.IMAGE_TYPE) {
                                info.setImageUrl(image.getUrl());
                                info.setDuration(image.getDuration());
                                mediaUrl = image.getUrl();
                                MediaPreloadUtils.preloadImage(context, domain + mediaUrl);
                            }
                        }

                        // Ends the method after a single pass over the media list.
                        return;
                    }
                }
            }
        }

    }
}

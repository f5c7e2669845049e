/*
 * Reads and writes the ad settings kept in shared preferences through SharedprefApi and turns the
 * stored JSON into model objects with Gson. getAdConfig is the hub: getConfigListItem and
 * isShowAdmob go through it, and when nothing is stored it starts a background fetch through
 * ServerApi and returns null straight away. saveAdConfig and saveBackupListConfig store server
 * responses that the getters read back later. getSplashCache and getBackupListConfig pick one ad
 * from a stored list, by time window or at random.
 */
package com.syvitia.android.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syvitia.libs.statistics.GsonUtils;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.model.SelfSplashAdConfig;
import com.syvitia.android.ad.model.SelfSplashAdResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class Contrl {


    public static final int TYPE_BANNER = 1;
    public static final int TYPE_INTER = 2;
    public static final int TYPE_NATIVE = 3;

    public static final int TYPE_REWARD = 4;
    public static final int TYPE_OPEN = 5;
    /**
     * Has the same value as TYPE_OPEN, so a type of 5 matches both names.
     */
    public static final int TYPE_SPLASH = 5;


    public static HashMap<String, AdUnitConfig> getAdConfig(final Context c) {
        return getAdConfig(c, null);
    }

    public static String getAdDomain(final Context c) {
        return SharedprefApi.getAdDomain(c);
    }

    /**
     * Picks a uniformly random entry from the stored backup list for this location; an absent or
     * empty list gives null.
     */
    public static SelfAdInfo getBackupListConfig(final Context c, String location) {
        String backupListConfig = SharedprefApi.getBackupListConfig(c, location);
        Type typeOfSrc = new TypeToken<List<SelfAdInfo>>() {
        }.getType();
        List<SelfAdInfo> adList = GsonUtils.getGson().fromJson(backupListConfig, typeOfSrc);
        if (adList != null && !adList.isEmpty()) {
            int size = adList.size();
            return adList.get(new Random().nextInt(size));
        }

        return null;
    }

    /**
     * The config map is keyed by the type's decimal string, so type 2 looks up key "2"; this is
     * null while nothing is stored yet.
     */
    public static AdUnitConfig getConfigListItem(final Context c, int type) {
        HashMap<String, AdUnitConfig> hashMap = getAdConfig(c);
        if (hashMap == null || hashMap.size() == 0) {
            return null;
        }
        try {
            return hashMap.get(String.valueOf(type));
        } catch (Throwable ignored) {

        }
        return null;
    }

    /**
     * Stamps the save time next to the JSON, while the empty-config path in getAdConfig resets
     * that time to 0.
     */
    public static void saveAdConfig(final Context c, final String jsonResponse) {
        SharedprefApi.setAdConfig(c, jsonResponse);
        SharedprefApi.setLastConfigTime(c, System.currentTimeMillis());
    }

    public static void saveBackupListConfig(Context context, String location, String jsonResponse) {
        SharedprefApi.setBackupListConfig(context, location, jsonResponse);
    }

    /**
     * With nothing stored this returns null at once and the fetch runs on a new thread, so callers
     * must treat null as "not loaded yet"; the callback then runs on that thread, not the
     * caller's.
     */
    public static HashMap<String, AdUnitConfig> getAdConfig(final Context c, ILoadCallback callback) {

        String json = SharedprefApi.getAdConfig(c);
        if (TextUtils.isEmpty(json)) {
            new Thread(() -> {
                // 获取当前的时间戳将时间戳改为0
                SharedprefApi.setLastConfigTime(c, 0);
                ServerApi.getAdConfigRespones(c);

                if (callback != null) {
                    callback.onLoadComplete();
                }
            }).start();
            return null;
        }
        Type typeOfSrc = new TypeToken<HashMap<String, AdUnitConfig>>() {
        }.getType();
        return GsonUtils.getGson().fromJson(json, typeOfSrc);
    }

    public static boolean isShowAdmob(final Context c, final int areaType) {
        AdUnitConfig unit = getConfigListItem(c, areaType);
        if (unit == null) {
            return false;
        }

        // Any priority other than 1 counts as showing: priority 1 gives false and 2 gives true.
        return unit.getPriority() != 1;

    }

    /**
     * Returns the first stored splash ad whose window strictly contains the current millisecond
     * time; with start 1000 and end 2000, a time of 2000 is outside.
     */
    public static SelfAdInfo getSplashCache(Context context) {
        String lastGetSplashResponse = SharedprefApi.getAdSplashList(context);

        SelfSplashAdResponse adSplashResonse = GsonUtils.getGson().fromJson(lastGetSplashResponse, SelfSplashAdResponse.class);
        if (adSplashResonse == null) {
            return null;
        }
        SelfSplashAdConfig data = adSplashResonse.getData();
        if (data == null || (data.getAdList() == null) || data.getAdList().isEmpty()) {
            return null;
        }
        List<SelfAdInfo> adList = data.getAdList();
        if (adList != null) {
            long curTimeStamp = System.currentTimeMillis();
            // 返回一个满足条件的广告
            for (SelfAdInfo adInfo : adList) {
                boolean within = curTimeStamp > adInfo.getEffective_start_time() && curTimeStamp < adInfo.getEffective_end_time();
                if (within) {
                    return adInfo;
                }
            }


        }
        return null;
    }


    public interface ILoadCallback {
        void onLoadComplete();
    }


}

/*
 * Builds ad analytics reports and hands them to ADIGGAgent. Each public report method fills a
 * ReportParam with an event name from the constants below, the unit id, source, ad info and uuid,
 * then calls sendAdReport. The per-ad methods also call update on the param, with false for
 * no-match and error reports and true for the rest. The page, interrupt and no-cache reports skip
 * update and pick their source from Contrl.isShowAdmob. sendAdReport then works on a new thread:
 * it resolves the unit config, copies head, param and config fields into an AdBodyParam, and
 * passes it in a TagAdEvent to ADIGGAgent.onEvent.
 */
package com.syvitia.android.ad.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.TagAdEvent;
import com.syvitia.android.ad.model.AdBodyParam;
import com.syvitia.android.ad.model.AdHeadParam;
import com.syvitia.android.ad.model.AdPaid;
import com.syvitia.android.ad.model.AdUnitConfig;
import com.syvitia.android.ad.model.SelfAdInfo;
import com.syvitia.android.ad.statistics.model.ReportParam;

import java.util.UUID;

public class AgentApi {

    public static final String TAG = "AgentApi";
    /**
     * Event names written to AdBodyParam.event; they are plain non-final statics.
     */
    public static String ADREQ = "adReq";
    public static String ADFILL = "adFill";
    public static String ADSHOW = "adShow";
    public static String ADCLOSE = "adClose";
    public static String ADCLICK = "adClick";
    public static String ONPAIDEVENT = "onPaidEvent";
    public static String ADQUERY = "adQuery";
    public static String EXCITATIONEVENT = "excitationEvent";
    public static String ADPAGEREQ = "adPageReq";
    public static String ADREQERROR = "adReqError";
    public static String ADREQERRCODE = "adReqErrCode";
    public static String ADINTERRUPTREQ = "adInterruptReq";
    public static String ADREQNOCACHE = "adReqNoCache";
    public static String ADINITIALIZEFAILED = "adInitializeFailed";
    public static String ADREQNOMATCH = "adReqNoMatch";

    /**
     * Source codes sent as the body's source: "0" for self-served ads and "1" for Google ads.
     */
    public static String SELFSOURCE = "0";
    public static String GOOGLESOURCE = "1";

    /*
     * 点击广告
     * */
    public static void adClick(Context context, int id, String source, SelfAdInfo adInfo, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADCLICK;
        param.uuid = uuid;
        param.item = adInfo;
        param.update(true);
        sendAdReport(context, param);
    }

    /*
     * 显示广告
     * */

    public static void adShow(Context context, int id, String source, long startTime, SelfAdInfo adInfo, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADSHOW;
        param.uuid = uuid;
        // startTime is stored as showLen and sent unchanged as show_length; no duration is worked
        // out here.
        param.showLen = startTime;
        param.item = adInfo;
        param.update(true);
        sendAdReport(context, param);
    }

    /*
     * 关闭广告，不上报
     * */
    public static void adClose(Context context, int id, String source, SelfAdInfo adInfo) {
    }

    /*
     * 广告填充
     * */
    public static void adFill(Context context, int id, String source, SelfAdInfo adInfo, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADFILL;
        param.uuid = uuid;
        param.item = adInfo;
        param.update(true);
        sendAdReport(context, param);
    }

    /*
     * 广告不匹配
     * */
    public static void adNoMatch(Context context, int id, String source, SelfAdInfo adInfo, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADREQNOMATCH;
        param.uuid = uuid;
        param.item = adInfo;
        param.update(false);
        sendAdReport(context, param);
    }

    /*
     * 激励广告
     * */
    public static void excitationEvent(Context context, SelfAdInfo adInfo, UUID uuid, int id, String source, String admobunitid, int isfinish) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = EXCITATIONEVENT;
        param.uuid = uuid;
        param.item = adInfo;
        // admobunitid becomes gUnitId, which is sent as the ad id only when adInfo is null;
        // isfinish is sent as is_finish.
        param.gUnitId = admobunitid;
        param.isFinish = isfinish;
        param.update(true);
        sendAdReport(context, param);
    }

    /*
     * 请求广告
     * */
    public static void adReq(Context context, int id, String source, SelfAdInfo adInfo, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADREQ;
        param.uuid = uuid;
        param.item = adInfo;
        param.update(true);
        sendAdReport(context, param);
    }

    /*
     * 页面广告请求
     *
     * */
    public static void adActivityStartReport(Context context, int id) {
        adActivityStartReport(context, id, null);
    }

    /*
     * 页面广告请求
     * */
    public static void adActivityStartReport(Context context, int unitId, UUID uuid) {
        // With item and gUnitId both null, this report carries a null ad id and an empty name.
        boolean isGoogle = Contrl.isShowAdmob(context, unitId);
        String source;
        if (isGoogle) {
            source = GOOGLESOURCE;
        } else {
            source = SELFSOURCE;
        }
        ReportParam param = new ReportParam();
        param.unitId = unitId;
        param.source = source;
        param.event = ADPAGEREQ;
        param.uuid = uuid;
        param.item = null;
        sendAdReport(context, param);
    }

    /*
     * 收益回调
     * */

    public static void adPaidEvent(Context context, int id, String source, SelfAdInfo adInfo, UUID uuid, AdPaid paid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ONPAIDEVENT;
        param.uuid = uuid;
        param.item = adInfo;
        param.adPaid = paid;
        param.update(true);
        sendAdReport(context, param);
    }

    /*
     * 广告请求错误码
     * */
    public static void adReqSelfError(Context context, int id, String source, SelfAdInfo adInfo, int errCode, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADREQERRCODE;
        param.uuid = uuid;
        param.item = adInfo;
        // The integer code is sent as its decimal text, so 3 becomes "3".
        param.errorCode = String.valueOf(errCode);
        param.update(false);
        sendAdReport(context, param);
    }

    /*
     * 请求广告出错
     * */
    public static void adReqError(Context context, SelfAdInfo adInfo, int id, String errCode, String source, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADREQERROR;
        param.uuid = uuid;
        param.errorCode = errCode;
        param.item = adInfo;
        param.update(false);
        sendAdReport(context, param);
    }

    /*
     * 广告sdk 初始化失败
     * */
    public static void adInitError(Context context, SelfAdInfo adInfo, int id, String errCode, String source, UUID uuid) {
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADINITIALIZEFAILED;
        param.uuid = uuid;
        param.errorCode = errCode;
        param.item = adInfo;
        param.update(false);
        sendAdReport(context, param);
    }

    /*
     * 请求被中断
     * */
    public static void adInterruptReq(Context context, int id) {
        adInterruptReq(context, id, null);
    }

    public static void adInterruptReq(Context context, int id, UUID uuid) {
        // Same source choice as adActivityStartReport; the uuid is null when called through the
        // two-argument overload.
        boolean isGoogle = Contrl.isShowAdmob(context, id);
        String source;
        if (isGoogle) {
            source = GOOGLESOURCE;
        } else {
            source = SELFSOURCE;
        }
        ReportParam param = new ReportParam();
        param.unitId = id;
        param.source = source;
        param.event = ADINTERRUPTREQ;
        param.uuid = uuid;
        param.item = null;
        sendAdReport(context, param);
    }

    /*
     * 没有本地广告
     * */
    public static void adShowReport(Context context, int unitId) {
        // Reports only while AdUtils says the unit is still loading; otherwise nothing is sent.
        if (AdUtils.getInstance().isAdLoading(unitId)) {
            boolean isGoogle = Contrl.isShowAdmob(context, unitId);
            String source;
            if (isGoogle) {
                source = GOOGLESOURCE;
            } else {
                source = SELFSOURCE;
            }
            ReportParam param = new ReportParam();
            param.unitId = unitId;
            param.source = source;
            param.event = ADREQNOCACHE;
            param.uuid = null;
            param.item = null;
            sendAdReport(context, param);
        }
    }

    public static void sendAdReport(Context context, ReportParam param) {
        // A null context or param drops the report silently. Otherwise each call starts its own
        // thread, and any exception inside it is only printed.
        if (context == null || param == null)
            return;
        new Thread(() -> {
            try {
                AdUnitConfig unitConfig = Contrl.getConfigListItem(context, param.unitId);
                // When the unit is not in the config list, a cached splash ad with the same unit
                // id supplies type, name and feature. With no match, only adReq continues, and its
                // body then has no type, position name or app feature.
                if (unitConfig == null) {
                    SelfAdInfo adInfo = Contrl.getSplashCache(context);
                    if (adInfo == null || adInfo.getUnitId() != param.unitId) {
                        if (!(ADREQ.equals(param.event))) {
                            return;
                        }
                    } else {
                        unitConfig = new AdUnitConfig();
                        unitConfig.setType(adInfo.getType());
                        unitConfig.setName(adInfo.getName());
                        unitConfig.setAppFeature(adInfo.getAd_feature());
                    }
                }
                AdHeadParam headParam = IGGAds.getIGGAds().getAdHeadParam();
                // Without head params the report is dropped, since ad_app_id comes from them.
                if (headParam == null) {
                    return;
                }
                AdBodyParam bodyParam = new AdBodyParam();
                bodyParam.event = param.event;
                String id = null;
                String app_feature = null;
                String name = "";
                // The ad id is the ad info's poster id; without ad info it falls back to gUnitId,
                // which only excitationEvent sets.
                if (param.item != null) {
                    id = param.item.getPoster_id();
                    app_feature = param.item.getAd_feature();
                    name = param.item.getName();
                } else {
                    id = param.gUnitId;
                }

                bodyParam.setAdId(id);

                bodyParam.setAd_app_id(headParam.getAd_app_id());
                if (unitConfig != null) {
                    // app_feature here comes from the unit config, while ad_feature below comes
                    // from the ad info; both are sent.
                    bodyParam.setAd_type(unitConfig.getType());
                    bodyParam.setPos_name(unitConfig.getName());
                    bodyParam.setApp_feature(unitConfig.getApp_feature());
                }

                bodyParam.setAdName(name);
                bodyParam.setAd_feature(app_feature);
                bodyParam.setSource(param.source);
                bodyParam.setAdUnitid(param.unitId);
                // No method in this class sets appAdPos, game_id or eventChannel. The caller's
                // source argument goes to source, not to appAdPos.
                if (!TextUtils.isEmpty(param.appAdPos)) {
                    bodyParam.setApp_ad_position(param.appAdPos);
                }
                // Game fields are set only when a game_id is present; the game ad position reuses
                // the same id passed to setAdId.
                if (!TextUtils.isEmpty(param.game_id)) {
                    bodyParam.setGame_id(param.game_id);
                    bodyParam.setGame_ad_position(id);
                    bodyParam.setGame_cp_ad_position(param.game_cp_ad_position);
                }
                bodyParam.setShow_length(param.showLen);
                if (param.uuid != null) {
                    bodyParam.setUuid(param.uuid.toString());
                }
                AdPaid paid = param.adPaid;
                if (paid != null) {
                    bodyParam.setPaid_value(paid.getPaid_value());
                    bodyParam.setCurrency(paid.getCurrency());
                    bodyParam.setPrecision(paid.getPrecision());
                    bodyParam.setAd_network(paid.getAd_network());
                }
                // The timestamp is taken when the worker thread runs, not when the report method
                // was called.
                bodyParam.setTimestamp(System.currentTimeMillis());
                // errorCode and isFinish are copied even when unset, so reports that are not
                // errors carry the ReportParam defaults.
                bodyParam.setCode(param.errorCode);
                bodyParam.setIs_finish(param.isFinish);

                if (param.item != null) {
                    bodyParam.setOnline_time(param.item.getOnline_time());
                    bodyParam.setCategory(param.item.getCategory());
                }

                TagAdEvent event = new TagAdEvent();
                event.setAdBodyParam(bodyParam);
                event.setEventChannel(param.eventChannel);
                ADIGGAgent.getIGGAgent().onEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}

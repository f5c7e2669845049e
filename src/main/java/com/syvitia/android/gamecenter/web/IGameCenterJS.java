/*
 * Connects JavaScript in a WebView to native storage, app-store links, host callbacks and ads. The
 * page calls the @JavascriptInterface methods. Ad requests go through loadAdInternal, which
 * creates a JsModel per parsed ad unit id; when the page gives a timeout, the model is stored in
 * models and a TIMEOUT_WHAT message is queued on the main-looper handler. Each ad SDK callback
 * from createAdListener first cancels that timer, then callJsEvent sends the model with its event
 * to GC.adCallback. After a timeout, the page receives only the timeout event. Sign-in results
 * return through notifyThirdOAuth after the listener has handled thirdOAuth.
 */
package com.syvitia.android.gamecenter.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.model.AdChannel;
import com.syvitia.android.ad.model.IGoogleAdmob;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.android.gamecenter.GameCenter;
import com.syvitia.android.gamecenter.utils.DeviceUtils;
import com.syvitia.android.gamecenter.utils.GCSharedPref;
import com.syvitia.android.gamecenter.web.model.ClientInfo;
import com.syvitia.android.gamecenter.web.model.JsAdParam;
import com.syvitia.android.gamecenter.web.model.JsModel;
import com.syvitia.common.BuildCfg;
import com.syvitia.common.MLog;

public class IGameCenterJS {

    public static final String LOG_TAG = "IGameCenterJS";
    public static final String EVENT_LOADED = "loaded"; // 广告加载成功
    public static final String EVENT_LOAD_FAILED = "loadFailed"; // 广告加载失败
    public static final String EVENT_SHOWED = "showed"; //	广告展示成功
    public static final String EVENT_CLICKED = "clicked"; //	广告被点击
    public static final String EVENT_CLOSED = "closed"; //	广告被关闭
    public static final String EVENT_REWARD = "reward"; //	广告获得奖励
    public static final String EVENT_TIMEOUT = "timeout"; // 广告加载超时
    /**
     * Message code for ad timeouts; cancelModel removes messages by this code together with the
     * model object, so only that model's timer is dropped.
     */
    public static final int TIMEOUT_WHAT = 100;

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Static, so it sets the app id and key that buildAdChannel uses for every instance.
     */
    public static boolean useTestAppIds = false;

    public IGameCenterListener listener;

    public Activity activity;
    public WebView webView;
    public String channelId;
    public String gameId;
    public String cpId;
    public FrameLayout container;

    public final boolean hasNavBar;
    public final boolean fullScreen;

    /**
     * Pending ad requests keyed by the numeric ad unit id. Only requests with a positive timeout
     * are stored here. Access is locked on the map because JavascriptInterface calls run on a
     * WebView thread, not the main thread.
     */
    public final SparseArray<JsModel> models = new SparseArray<>();

    /**
     * Bound to the main looper; it delivers timeout messages and also runs the posted ad SDK show
     * and load calls on the main thread.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Sets isTimeout before sending the event, so callJsEvent drops any later loaded,
            // shown or other event for this model; the entry in models is not removed here.
            if (msg.what == TIMEOUT_WHAT) {
                final Object obj = msg.obj;
                if (obj instanceof JsModel) {
                    final JsModel model = (JsModel) obj;
                    model.isTimeout = true;
                    MLog.logDebugWithTag(LOG_TAG, "timeout: " + model.adUnitId);
                    callJsEvent(model, EVENT_TIMEOUT, null);
                }
            }
        }
    };

    public final Gson gson = new Gson();

    public IGameCenterJS(Activity activity, FrameLayout container, WebView webView, String channelId, String gameId,
            String cpId, boolean hasNavBar, boolean fullScreen, IGameCenterListener listener) {
        this.activity = activity;
        this.container = container;
        this.channelId = channelId;
        this.gameId = gameId;
        this.cpId = cpId;
        this.hasNavBar = hasNavBar;
        this.fullScreen = fullScreen;
        this.listener = listener;
        this.webView = webView;
    }

    /**
     * Values written here are read back by getData, which returns "" for a key that has not been
     * stored.
     */
    @JavascriptInterface
    public void setData(String key, String value) {
        MLog.logDebugWithTag(LOG_TAG, "setData");
        GCSharedPref.putString(activity, key, value);
    }

    @JavascriptInterface
    public String getData(String key) {
        String str = GameCenter.getStringWithMigration(activity, key, "");
        if (BuildCfg.debugEnabled) {
            MLog.logDebugWithTag(LOG_TAG, "getData: " + key + ": " + str);
        }
        return str;
    }

    /**
     * A new ClientInfo is built on every call, so the page always gets current device and window
     * values as JSON.
     */
    @JavascriptInterface
    public String getClientInfo() {
        ClientInfo clientInfo = new ClientInfo(activity, channelId, hasNavBar, fullScreen, gameId, cpId);
        String str = clientInfo.toJson();
        if (BuildCfg.debugEnabled) {
            MLog.logDebugWithTag(LOG_TAG, "getClientInfo: " + str);
        }
        return str;
    }

    @JavascriptInterface
    public void downloadApp(String bundleId) {
        MLog.logDebugWithTag(LOG_TAG, "downloadApp");
        openGooglePlay(activity, bundleId);
    }

    @JavascriptInterface
    public void openWebview(String url, String title, String paramJson) {
        MLog.logDebugWithTag(LOG_TAG, "openWebview");
        if (listener != null) {
            listener.onOpenWebview(url, title, paramJson);
        }
    }

    /**
     * The page may call closeWebview with or without an argument; this form passes null as the
     * data to the listener.
     */
    @JavascriptInterface
    public void closeWebview() {
        // 兼容 js 不传 data 的情况
        MLog.logDebugWithTag(LOG_TAG, "closeWebview");
        if (listener != null) {
            listener.onClose(webView, null);
        }
    }

    @JavascriptInterface
    public void closeWebview(String data) {
        MLog.logDebugWithTag(LOG_TAG, "closeWebview: " + data);
        if (listener != null) {
            listener.onClose(webView, data);
        }
    }

    /**
     * Passes this bridge to the listener so the sign-in result can be sent back later through
     * notifyThirdOAuth.
     */
    @JavascriptInterface
    public void thirdOAuth(String name) {
        MLog.logDebugWithTag(LOG_TAG, "thirdOAuth");
        if (listener != null) {
            listener.onThirdOAuth(name, this);
        }
    }

    /**
     * Gson returns null for null or empty JSON, and loadAdInternal then returns at once; malformed
     * JSON makes Gson throw.
     */
    @JavascriptInterface
    public void loadAd(String jsonAdParam) {
        MLog.logDebugWithTag(LOG_TAG, "loadAd");
        loadAdInternal(gson.fromJson(jsonAdParam, JsAdParam.class), false);
    }

    @JavascriptInterface
    public void showAd(String jsonAdParam) {
        MLog.logDebugWithTag(LOG_TAG, "showAd");
        showOrLoadAd(gson.fromJson(jsonAdParam, JsAdParam.class));
    }

    /**
     * Shows the ad at once if the SDK already holds a loaded ad for the unit; otherwise it loads
     * with showAfterLoad set, and loadAdSuccess shows it. Example: adUnitId "12" is parsed to 12,
     * and isLoadedAd(12) picks the branch.
     */
    private void showOrLoadAd(JsAdParam param) {
        if (param == null) {
            return;
        }
        int adUnitId = parseIntOrZero(param.adUnitId);
        if (AdUtils.getInstance().isLoadedAd(adUnitId)) {
            showAdByType(parseIntOrZero(param.adType), param.adUnitId, param.cpUnitId, param.gameId);
        } else {
            loadAdInternal(param, true);
        }
    }

    /**
     * The show call is posted to the main thread. Any adType other than reward or interstitial is
     * ignored, with no event sent to the page.
     */
    private void showAdByType(final int adType, final String jsAdUnitId, final String cpUnitId, final String gameId) {
        if (TextUtils.isEmpty(jsAdUnitId)) {
            return;
        }
        timeoutHandler.post(() -> {
            int adUnitId = parseIntOrZero(jsAdUnitId);
            switch (adType) {
                case Contrl.TYPE_REWARD: // 激励广告
                    AdUtils.getInstance().showRewardAd(activity, container, adUnitId, null, buildAdChannel(gameId, cpUnitId, jsAdUnitId));
                    break;
                case Contrl.TYPE_INTER: // 插屏广告
                    AdUtils.getInstance().showInterstitialAd(adUnitId, null, buildAdChannel(gameId, cpUnitId, jsAdUnitId));
                    break;
            }
        });
    }

    /**
     * Returns null when the page's ad unit id equals this instance's gameId or cpId, so the SDK
     * gets no channel. Example: gameId "g7" with adUnitId "g7" gives null. Otherwise it fills the
     * game id and placement, and takes the app id and key from useTestAppIds.
     */
    private AdChannel buildAdChannel(String adGameId, String cpAdPosition, String adUnitId) {
        if (!TextUtils.isEmpty(adUnitId) && (adUnitId.equals(gameId) || adUnitId.equals(cpId))) {
            return null;
        }

        AdChannel adChannel = new AdChannel();
        adChannel.game_id = adGameId;
        adChannel.game_cp_ad_position = cpAdPosition;

        if (useTestAppIds) { // 测试 appKey
            adChannel.app_id = 10047;
            adChannel.app_key = "YOUR_TEST_APP_KEY";
        } else {
            adChannel.app_id = 20035;
            adChannel.app_key = "YOUR_APP_KEY";
        }
        return adChannel;
    }

    /**
     * Each callback that reports to the page first calls cancelModel, so the timeout cannot fire
     * after the SDK has answered. The preload, rewarded-close and native-open callbacks send
     * nothing.
     */
    private IGoogleAdmob createAdListener(@NonNull final JsModel jsModel, final boolean showAfterLoad) {
        return new IGoogleAdmob() {
            @Override
            public void onAdmobPreLoaded(final int adType, final String adcode, final int success) {
            }

            @Override
            public void initAdFail(int adType, int adPosition, int errorCode) {
                cancelModel(jsModel);

                // Init failures and load failures use different ErrorCode mappings to produce the
                // string given to the page.
                final String code = ErrorCode.mapWebViewErrorCode(errorCode);
                callJsEvent(jsModel, EVENT_LOAD_FAILED, code);
            }

            @Override
            public void loadAdFail(final int adType, final int adPosition, final int errorCode) {
                cancelModel(jsModel);

                final String errorMsg = ErrorCode.mapResultCode(errorCode);
                callJsEvent(jsModel, EVENT_LOAD_FAILED, errorMsg);
            }

            @Override
            public void loadAdSuccess(final int adType, final int adPosition) {
                cancelModel(jsModel);

                callJsEvent(jsModel, EVENT_LOADED, null);
                // Shows the ad only for showAd requests, and only if the timeout has not already
                // fired, so the page never sees an ad it was told timed out.
                if (showAfterLoad && !jsModel.isTimeout) {
                    MLog.logDebugWithTag(LOG_TAG, "show after loaded: " + jsModel.adUnitId);
                    showAdByType(jsModel.adType, jsModel.adUnitId, jsModel.cpUnitId, jsModel.gameId);
                }
            }

            @Override
            public void onClickedAd(final int adType, final int adPosition) {
                cancelModel(jsModel);
                callJsEvent(jsModel, EVENT_CLICKED, null);
            }

            @Override
            public void onShowAd(final int adType, final int adPosition) {
                cancelModel(jsModel);

                callJsEvent(jsModel, EVENT_SHOWED, null);
            }

            @Override
            public void closeRewarded(final AdSelfRewarded adSelfRewarded, final boolean interrupt) {
            }

            @Override
            public void onUserEarnedReward(int adType, int adPosition, int amount) {
                cancelModel(jsModel);
                callJsEvent(jsModel, EVENT_REWARD, null);
            }

            @Override
            public void close(int adType, int adPosition) {
                cancelModel(jsModel);

                callJsEvent(jsModel, EVENT_CLOSED, null);
            }

            @Override
            public void onNativeAdOpen(final int adPosition) {
            }
        };
    }

    /**
     * Returns 0 for null, empty or non-numeric input. Example: "42" gives 42 and "abc" gives 0. So
     * every unparsable unit id shares key 0 in models.
     */
    public static int parseIntOrZero(String intValue) {
        int ret = 0;
        try {
            ret = Integer.parseInt(intValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Starting a new request for a unit id cancels the earlier model's timer and map entry before
     * the new one is stored.
     */
    private void loadAdInternal(JsAdParam param, boolean showAfterLoad) {
        if (param == null) {
            return;
        }
        final int adUnitId = parseIntOrZero(param.adUnitId);
        final int adType = parseIntOrZero(param.adType);

        final JsModel model = new JsModel(adType, param.gameId, param.cpUnitId, param.adUnitId, adUnitId);
        synchronized (models) {
            if (models.get(adUnitId) != null) {
                cancelModel(models.get(adUnitId));
            }
            // The timeout is in seconds. Example: 5 queues the message after 5000 ms. Zero or a
            // negative value means no timer and no map entry.
            if (param.timeout > 0) {
                models.put(adUnitId, model);
                timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(TIMEOUT_WHAT, model), param.timeout * 1000);
            }
        }
        // SDK load calls run on the main thread. Ad types other than reward or interstitial make
        // no load call, so the page gets no callback for them.
        timeoutHandler.post(() -> {
            switch (adType) {
                case Contrl.TYPE_REWARD: // 激励广告
                    AdUtils.getInstance().loadRewardAd(activity, adUnitId, buildAdChannel(param.gameId, param.cpUnitId, param.adUnitId), createAdListener(model, showAfterLoad));
                    break;
                case Contrl.TYPE_INTER: // 插屏广告
                    AdUtils.getInstance().loadInterstitialAd(activity, adUnitId, buildAdChannel(param.gameId, param.cpUnitId, param.adUnitId), createAdListener(model, showAfterLoad));
                    break;
            }
        });
    }

    /**
     * removeMessages matches the object by identity, so only this model's pending timeout is
     * removed.
     */
    private void cancelModel(JsModel jsModel) {
        if (jsModel != null) {
            timeoutHandler.removeMessages(TIMEOUT_WHAT, jsModel);
            synchronized (models) {
                models.remove(jsModel.unitId);
            }
        }
    }


    /**
     * Writes event and data into the model, then serializes all of the model's fields with Gson
     * into the call GC.adCallback({...}). A timed-out model lets only the timeout event through.
     */
    private void callJsEvent(JsModel jsModel, String event, String data) {
        if (jsModel == null) {
            return;
        }
        MLog.logDebugWithTag(LOG_TAG, "callJSEvent [" + event + "]");
        if (jsModel.isTimeout && !EVENT_TIMEOUT.equals(event)) {
            MLog.logDebugWithTag(LOG_TAG, "callJSEvent [" + event + "] is timeout: " + jsModel.adUnitId);
            return;
        }

        jsModel.event = event;
        jsModel.data = data;

        String jsModelJson = gson.toJson(jsModel);
        WebUtil.runJavascript(webView, "GC.adCallback(" + jsModelJson + ")");
    }

    /**
     * Sends nothing if the WebView is null or not attached. Otherwise the page gets name, event
     * ("success" or "error"), id, token and data as one JSON object.
     */
    public void notifyThirdOAuth(String name, boolean success, String id, String token, String data) {
        if (webView != null && ViewCompat.isAttachedToWindow(webView)) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name", name);
            jsonObject.addProperty("event", success ? "success" : "error");
            jsonObject.addProperty("id", id);
            jsonObject.addProperty("token", token);
            jsonObject.addProperty("data", data);
            WebUtil.runJavascript(webView, "GC.thirdOAuthCallback(" + gson.toJson(jsonObject) + ")");
        }
    }

    /**
     * 调起 google play 页面
     */
    public static void openGooglePlay(Context context, String bundleId) {
        // Tries targets in order: the device's own store when the device maker matches the install
        // channel, then the Play Store app if it is installed, otherwise the web URL. On any
        // exception it retries with the system browser component, then with a plain view intent;
        // an exception from that last attempt reaches the caller.
        if (TextUtils.isEmpty(bundleId)) {
            return;
        }
        try {
            // Both checks must agree: a matching channel string on a device from another maker
            // falls through to the Play Store path.
            if ((DeviceUtils.isHuaweiOrHonor() && "huawei".equals(DeviceUtils.getChannel(context)))
                    || (DeviceUtils.isOppo() && "oppo".equals(DeviceUtils.getChannel(context)))
                    || (DeviceUtils.isXiaomi() && "xiaomi".equals(DeviceUtils.getChannel(context)))
                    || (DeviceUtils.isSamsung() && "samsung".equals(DeviceUtils.getChannel(context)))) {
                openMarketApp(context, bundleId);
                return;
            }
            if (DeviceUtils.isPackageInstalled(context, "com.android.vending")) {
                MLog.logDebugWithTag(LOG_TAG, "google play 已安装");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundleId));
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                MLog.logDebugWithTag(LOG_TAG, "调用google play 未安装 调用浏览器");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + bundleId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            MLog.logErrorWithTag(LOG_TAG, "调用google play 错误: " + e.getMessage());
            try {
                //调用浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + bundleId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MLog.logDebugWithTag(LOG_TAG, "parse url ： " + PLAY_STORE_URL + bundleId);
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                context.startActivity(intent);
            } catch (Exception exception) {
                MLog.logErrorWithTag(LOG_TAG, "调用浏览器错误: " + exception.getMessage());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URL + bundleId));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Targets the package and activity returned by getMarketPackageAndActivity when it is
     * non-null, and starts the intent only if something can handle it; otherwise nothing happens.
     */
    public static void openMarketApp(Context context, String packageName) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse("market://details?id=" + packageName));
        String[] component = DeviceUtils.getMarketPackageAndActivity(context);
        if (component != null) {
            browserIntent.setClassName(component[0], component[1]);
        }
        if (DeviceUtils.canHandleIntent(context, browserIntent)) {
            context.startActivity(browserIntent);
        }
    }

    // 广告类型名称未映射，始终返回 null
    private String adTypeName(int adType) {
        return null;
    }

}

/*
 * Acts as the single process-wide entry point for statistics. init stores the app id, key, url,
 * language, channel and game id in fields and SharedPref, hooks the activity lifecycle callbacks
 * and AppsFlyer, and waits for DUIDUtil's callback before sending the startup events and, 1.5 s
 * later, a version check. Events pass through onEvent: the optional interceptor can veto or
 * rewrite them, client behaviour events are queued in EventController, and all other events send
 * themselves. The static getters read the fields lazily and fall back to SharedPref, so other
 * classes can rebuild the configuration from just a Context. init must run before
 * bindUserIdentifier or any event, because both rely on appContext.
 */
package com.syvitia.libs.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArraySet;

import bolts.Task;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvitia.common.AppUtil;
import com.syvitia.common.DUIDUtil;
import com.syvitia.common.MLog;
import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.base.constant.Constant;
import com.syvitia.libs.base.http.OkHttpUtility;
import com.syvitia.libs.base.utils.IGGLibUtils;
import com.syvitia.libs.base.utils.LocalLog;
import com.syvitia.libs.statistics.event.AppInteractLaunchEvent;
import com.syvitia.libs.statistics.event.AppRunEvent;
import com.syvitia.libs.statistics.event.TagInstallRegisterEvent;
import com.syvitia.libs.statistics.event.TagUpdateVersion;
import com.syvitia.libs.statistics.event.TagUsingTime;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * @desc IGG统计接口
 */
public class IGGAgent {
    public static final String TAG = "IGGAgent";
    public static final int INVALID_ID = -1;
    /**
     * Created eagerly; getInstance and every static getter go through this one object.
     */
    public static final IGGAgent INSTANCE = new IGGAgent();

    /**
     * Set only by init; methods that report events pass it on, so before init they pass null.
     */
    public Context appContext;
    public String url;
    /**
     * 0 means unset: saveConfig then skips storing it, and loadAppId reloads it from SharedPref.
     */
    public int appId;
    public String appKey;
    /**
     * Only returned by getAppVersion; the five- and seven-argument init overloads pass null.
     */
    public String appVersion;
    /**
     * Becomes empty after clearUserId. loadUserId reads SharedPref again only when this is null,
     * so a cleared id stays empty until bindUserIdentifier.
     */
    public String userId;
    public String language;
    public String channel;

    public String gameIggId;
    /**
     * Optional. When set, onEvent asks it to veto each BaseEvent, and applyInterceptor lets it
     * replace the JSON array.
     */
    public EventUploadInterceptor eventInterceptor;
    // 默认关闭
    public boolean enabled = false;
    // 不统计的activity列表
    public Set<String> ignoredActivities = new ArraySet<>();

    public static IGGAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the shared Config. Its value is the default cid for sendEvent and is attached to each
     * behaviour event that onEvent queues.
     */
    public int getConfigId() {
        return Config.instance.getConfigId();
    }

    public void setConfigId(int id) {
        Config.instance.setConfigId(id);
    }

    /**
     * 统一调用接口传入后台域名
     */
    public void setUrl(String newUrl) {
        this.url = newUrl;
    }

    public void setExecutor(ExecutorService executorService) {
        OkHttpUtility.setExecutor(executorService);
    }

    @Deprecated
    public void setDeprecatedFlag(boolean flag) {
    }

    @Deprecated
    public boolean isDeprecatedFlag() {
        return false;
    }

    /**
     * Static and independent of any init state, so it can run at any time.
     */
    public static void configureHttp(String host, String ip) {
        OkHttpUtility.addDnsEntry(host, ip);
    }

    /**
     * Reads the app id and key from the context with IGGLibUtils, then delegates to the full
     * overload.
     */
    public void init(Context context, String url, String appVersion, String language, String channel,
                     String gameIggId) {
        appId = IGGLibUtils.getAppKeyId(context);
        appKey = IGGLibUtils.getAppKeyString(context);
        init(context, url, appVersion, language, channel, appId, appKey, gameIggId);
    }

    public void init(Context context, String url, String appVersion, String language, String channel, int appId,
                     String appKey, String gameIggId) {
        // The context is passed through AppUtil first; the Application casts and the lifecycle
        // registration below work on what this returns.
        context = AppUtil.getAppContext(context);
        this.appContext = context;
        this.appId = appId;
        this.appKey = appKey;
        this.url = url;
        this.appVersion = appVersion;
        this.language = language;
        this.channel = channel;
        // All fields are assigned before saveConfig, because it persists them and the
        // switchLanguage call inside it reads language.
        this.gameIggId = gameIggId;
        // 先保存参数，保证接下来调用应用内部方法使用的这些参数
        saveConfig(context);
        if (Constant.debug) {
            Log.e(TAG, "IGGAgent init success , please bind userIdentifier after login");
        }
        // A failed registration is only logged, and init carries on.
        try {
            // 注册Activity 生命周期 用于判定前后台
            RegisterActivityLifecycle.register((Application) context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "IGGAgent init success , RegisterActivity failed e = " + e.getMessage());
        }
        AppsFlyerHelper.initAppsFlyer((Application) appContext, gameIggId);
        // Startup events wait for DUIDUtil's callback, which runs initAfterDelay.
        // EventController.init is called after DUIDUtil.init returns.
        DUIDUtil.init(context, result -> initAfterDelay());

        EventController.getInstance().init(context);
    }

    /**
     * Runs from the DUIDUtil callback. It sends the startup events with check false, then after a
     * 1500 ms bolts delay compares the stored app and OS versions.
     */
    private void initAfterDelay() {
        sendStartupEvents(false);
        // AppsFlyer is initialised a second time here, after the DUID callback, with the same
        // application and game id.
        AppsFlyerHelper.initAppsFlyer((Application) appContext, gameIggId);
        Task.delay(1500L).continueWith(task -> {
            checkVersionUpdate();
            return null;
        });
    }

    /**
     * Passes a null appVersion; the app id and key still come from IGGLibUtils.
     */
    public void init(Context context, String url, String language, String channel, String gameIggId) {
        init(context, url, null, language, channel, gameIggId);
    }

    /**
     * Passes a null appVersion, with the app id and key supplied by the caller.
     */
    public void init(Context context, String url, String language, String channel, int appId, String appKey,
                     String gameIggId) {
        init(context, url, null, language, channel, appId, appKey, gameIggId);
    }

    /**
     * Hands the text and the current process name to LocalLog.setup; no agent state is used.
     */
    public void logLocal(Context context, String text) {
        LocalLog.setup(text, IGGLibUtils.getProcessName(context));
    }

    /**
     * Replaces rather than merges, since the set is cleared first. Entries are compared with
     * getClass().getName() values in the lifecycle callbacks.
     */
    public void setIgnoredActivities(List<String> ignoredActivities) {
        this.ignoredActivities.clear();
        this.ignoredActivities.addAll(ignoredActivities);
    }

    /**
     * 绑定登录后的userId
     */
    public void bindUserIdentifier(String userId) {
        // The guard returns only in debug builds. In release builds a missing init falls through,
        // and the calls below receive a null context.
        if (appContext == null && Constant.debug) {
            Log.e(TAG, "Must Transfer IGGAgent.init() before this");
            return;
        }
        this.userId = userId;
        // 注册userId
        saveUserId(appContext);
        // 上报Appsflyer
        AppsFlyerHelper.trackEvents(appContext, userId);
        // Startup events are sent again 650 ms later with check true, which calls
        // AppInteractLaunchEvent.resetLastLaunchTime before the daily check.
        Task.delay(650L).continueWith(task -> {
            sendStartupEvents(true);
            return null;
        });

        if (Constant.debug) {
            Log.e(TAG, "Bind userIdentifier success ");
        }
    }


    /**
     * 保存配置，用于组装其它类
     */
    private void saveConfig(Context context) {
        // Each value is written only when set (a non-zero id, non-empty strings), so a stored
        // value survives an init that omits it. A missing url is logged but does not stop init.
        if (appId != 0) {
            SharedPref.putInt(context, "app_id_new", appId);
        }
        if (!TextUtils.isEmpty(appKey)) {
            SharedPref.putString(context, "app_key", appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            MLog.logDebugWithTag(TAG, "setUrl, cache = " + url);
            SharedPref.putString(context, "url", url);
        } else {
            Log.e(TAG, "URL = null , you must init it");
        }
        saveUserId(context);
        if (!TextUtils.isEmpty(channel)) {
            SharedPref.putString(context, "channel", channel);
        }
        if (!TextUtils.isEmpty(gameIggId)) {
            SharedPref.putString(context, "gameIggId", gameIggId);
        }
        if (!TextUtils.isEmpty(language)) {
            // 先取出旧的语言 进行比对
            String oldLanguage = SharedPref.getStringOrEmpty(context, "language");
            // The old value has to be read before it is overwritten; otherwise switchLanguage
            // could never see a change.
            SharedPref.putString(context, "language", language);

            // 切换时 间插一条启动
            switchLanguage(context, oldLanguage);
        }
    }

    /**
     * Null or empty ids are not written, so this never erases a stored id; only clearUserId
     * removes it.
     */
    private void saveUserId(Context context) {
        if (!TextUtils.isEmpty(userId)) {
            SharedPref.putString(context, "userId", userId);
        }
    }

    /**
     * Acts only when a language was stored before and differs from the new one, e.g. stored en and
     * new fr. A first-ever language, or the same one again, does nothing. When it acts, it clears
     * the daily launch record for the current user and reports a fresh launch.
     */
    private void switchLanguage(Context context, String oldLanguage) {
        if (!TextUtils.isEmpty(oldLanguage) && !oldLanguage.equals(language)) {
            // 清空统计时间
            AppInteractLaunchEvent.clearRecordDay(context);
            SharedPref.remove(context, "RECORD_DAY_TIME_1_" + IGGAgent.getUserId(context));
            // 插入新的记录
            IGGAgent.getInstance().onEvent(AppInteractLaunchEvent.createIfNotThrottled(context));
            // If a foreground session is being timed, its elapsed time is reported as a usage-time
            // event and the timer restarts, so time before and after the switch is counted
            // separately. For example, a start of 10 000 and a now of 70 000 give 60 000 ms.
            if (RegisterActivityLifecycle.startTime != 0) {
                long durationMillis = System.currentTimeMillis() - RegisterActivityLifecycle.startTime;
                if (Constant.debug) {
                    Log.e(TAG, "switchLanguage useTime：" + durationMillis);
                }
                RegisterActivityLifecycle.startTime = System.currentTimeMillis();

                TagUsingTime tagUsingTime = new TagUsingTime();
                tagUsingTime.durationMillis = durationMillis;
                onEvent(tagUsingTime);
            }
        }
    }

    /**
     * @param eventId 事件id
     * @desc 无额外参数上报
     */
    public void onEvent(String eventId) {
        // The cast selects the JsonObject overload, which uses the current config id as cid.
        sendEvent(eventId, (JsonObject) null);
    }

    /**
     * @param event
     * @desc 上报统计类
     */
    public void onEvent(BaseEvent event) {
        // Null events are dropped silently.
        if (event == null) {
            return;
        }

        // The interceptor can veto any event type, and this check runs before the behaviour
        // filter.
        if (eventInterceptor != null && eventInterceptor.shouldIntercept(event)) {
            Log.d(TAG, "onEvent被拦截");
            return;
        }

        // A behaviour event is checked with shouldReport, turned into a JSON array and possibly
        // replaced by the interceptor. Each element is then queued with a config id read once for
        // the whole batch. Any other event sends itself.
        if (event instanceof ClientBehaviorEvent) {
            ClientBehaviorEvent clientBehaviorEvent = (ClientBehaviorEvent) event;
            if (!clientBehaviorEvent.shouldReport(appContext)) {
                if (Constant.debug) {
                    Log.d(TAG, "onEvent: filter: " + event.getClass());
                }
                return;
            }
            JsonArray events = event.toJsonArray(appContext);
            // applyInterceptor never turns a non-null array into null, so a null here can only
            // come from toJsonArray.
            events = applyInterceptor(event, events);
            if (events != null) {
                if (Constant.debug) {
                    Log.d(TAG, "onEvent: " + events);
                }
                int configId = Config.instance.getConfigId();
                for (int i = 0; i < events.size(); i++) {
                    EventController.getInstance().addEvent(appContext, events.get(i),
                            configId, clientBehaviorEvent);
                }
            }
        } else {
            event.send(appContext);
        }
    }

    /**
     * Sends with no parameters under an explicit cid.
     */
    public void sendEvent(String eventId, int cid) {
        sendEvent(eventId, null, cid);
    }

    /**
     * Uses the current config id as cid.
     */
    public void sendEvent(String eventId, JsonObject param) {
        sendEvent(eventId, param, Config.instance.getConfigId());
    }

    /**
     * Every sendEvent overload ends here, and the event goes straight to EventController without
     * passing through the interceptor.
     */
    public void sendEvent(String eventId, JsonObject param, int cid) {
        if (Constant.debug) {
            Log.d(TAG, "event_id = " + eventId);
        }
        EventController.getInstance().sendEvent(appContext, eventId, param, cid);
    }

    /**
     * Returns the timeZone field, which stays GMT-5 until setTimeZone changes it.
     */
    public String getTimeZone() {
        return timeZone;
    }

    /**
     * Throws when appContext is null, but only in debug builds. A missing userId is first reloaded
     * from SharedPref and throws only if it is still empty.
     */
    private void checkInitialized() throws Exception {
        if (appContext == null) {
            if (Constant.debug) {
                Log.e(TAG, "Must Transfer IGGAgent.init() before this");
                throw new Exception();
            }
        }
        if (TextUtils.isEmpty(userId)) {
            userId = getUserId(appContext);
            if (TextUtils.isEmpty(userId)) {
                Log.e(TAG, "Must Transfer IGGAgent.bindUserIdentifier() before this");
                throw new Exception();
            }
        }
    }

    /**
     * uploadPending and uploadNow differ only in the second argument they pass to
     * EventController.upload, -1 and 0; flush calls uploadNow.
     */
    public void uploadPending() {
        EventController.getInstance().upload(appContext, -1);
    }

    public void uploadNow() {
        EventController.getInstance().upload(appContext, 0);
    }

    // 时区
    public String timeZone = "GMT-5";

    public EventUploadInterceptor getEventInterceptor() {
        return eventInterceptor;
    }

    public void setEventInterceptor(EventUploadInterceptor eventInterceptor) {
        this.eventInterceptor = eventInterceptor;
    }

    /**
     * When transform returns null, the original array is kept, so an interceptor can return null
     * to leave events unchanged.
     */
    public JsonArray applyInterceptor(BaseEvent event, JsonArray array) {
        // 重设数据
        if (eventInterceptor != null) {
            JsonArray result = eventInterceptor.transform(event, array);
            if (result != null) {
                array = result;
            }
        }
        return array;
    }

    /**
     * 传入JSON格式数据
     */
    public void sendJson(JsonElement jsonElement) {
        // Passed straight to EventController, with no interceptor and no context.
        EventController.getInstance().sendJson(jsonElement);
    }

    /**
     * 清除当前账号
     */
    public void clearUserId() {
        // Set to empty rather than null, so loadUserId will not restore the stored id.
        userId = "";
        SharedPref.remove(appContext, "userId");
    }

    /**
     * 获取存储的AppId
     */
    private int loadAppId(Context context) {
        // Each load method reads SharedPref only while its field is unset (null, or 0 for appId)
        // and caches the result in the field. The defaults are empty or 0, and an empty string is
        // never reloaded.
        if (appId == 0) {
            appId = SharedPref.getInt(context, "app_id_new", 0);
        }
        return appId;
    }

    /**
     * 获取存储的渠道
     */
    private String loadChannel(Context context) {
        if (channel == null) {
            channel = SharedPref.getString(context, "channel", "");
        }
        return channel;
    }

    /**
     * 获取存储的AppKey
     */
    private String loadAppKey(Context context) {
        if (appKey == null) {
            appKey = SharedPref.getString(context, "app_key", "");
        }
        return appKey;
    }

    private String loadUrl(Context context) {
        if (url == null) {
            url = SharedPref.getString(context, "url", "");
        }
        return url;
    }

    /**
     * 获取存储的UserId
     */
    private String loadUserId(Context context) {
        if (userId == null) {
            userId = SharedPref.getString(context, "userId", "");
        }
        return userId;
    }

    private String loadLanguage(Context context) {
        if (language == null) {
            language = SharedPref.getString(context, "language", "");
        }
        return language;
    }

    /**
     * Returns total external storage in bytes, e.g. 1 000 000 blocks of 4096 bytes give 4 096 000
     * 000. It returns -1 when storage is not mounted or StatFs fails, since every exception is
     * caught here.
     */
    public static long readStorageSize() throws Exception {
        long size = -1;
        try {
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory(); // 取
                // sdcard
                // 文件路径
                StatFs stat = new StatFs(path.getPath());
                long blockSize;
                long blockCount;
                // The long getters exist from API 18; older releases use the int getters.
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = stat.getBlockSizeLong();
                    blockCount = stat.getBlockCountLong();
                } else {
                    blockSize = stat.getBlockSize();
                    blockCount = stat.getBlockCount();
                }
                size = blockCount * blockSize;
            }
        } catch (Exception ex) {
        }
        return size;
    }

    /**
     * Returns available external bytes, or -1 when storage is not mounted or anything at all is
     * thrown, since Throwable is caught.
     */
    public static long getAvailableStorage() {
        try {
            if (isExternalStorageMounted()) {
                File path = Environment.getExternalStorageDirectory(); // 取
                // sdcard
                // 文件路径
                StatFs stat = new StatFs(path.getPath());
                if (Build.VERSION.SDK_INT >= 18) {
                    return stat.getAvailableBytes();
                } else {
                    @SuppressWarnings("deprecation")
                    long availableBlocks = stat.getAvailableBlocks();
                    @SuppressWarnings("deprecation")
                    long blockSize = stat.getBlockSize();
                    return blockSize * availableBlocks;
                }
            }
        } catch (Throwable ex) {
        }
        return -1;
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts; read-only media returns false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Reads the first line of /proc/meminfo, keeps only its digits and converts kB to bytes, e.g.
     * MemTotal: 3891856 kB gives 3891856 * 1024 = 3985260544. IO errors return 0. A parse failure
     * is not an IOException, so it propagates to the caller.
     */
    public static long readTotalMemory(Context context) throws Exception {
        String memInfoPath = "/proc/meminfo"; // 系统内存信息文件
        String firstLine;
        int totalKb;

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 1024 * 2);

            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            String memTotal = firstLine.substring(firstLine.indexOf("MemTotal:"));
            reader.close();
            totalKb = Integer.parseInt(memTotal.replaceAll("\\D+", ""));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        // Multiplying by 1024L does the arithmetic in long, so the byte count does not overflow
        // int.
        return totalKb * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
    }

    /**
     * Measures once and caches the result. A stored 0 means not yet measured, and a 0 from a
     * failed read is not stored, so the next call tries again.
     */
    public static long getCachedMemory(Context context) {
        long result = SharedPref.getLong(context, "memory", 0L);
        if (result == 0) {
            try {
                result = readTotalMemory(context);
                if (result != 0) {
                    SharedPref.putLong(context, "memory", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Works like the memory cache, but any non-positive value, including the -1 from
     * readStorageSize, counts as missing and is retried.
     */
    public static long getCachedStorage(Context context) {
        long result = SharedPref.getLong(context, "storage", 0L);
        if (result <= 0) {
            try {
                result = readStorageSize();
                if (result > 0) {
                    SharedPref.putLong(context, "storage", result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // The stored values start empty, so the first run only records the versions and reports
        // nothing. Later, each changed value is stored and reported. The OS value joins SDK_INT
        // and RELEASE as text, e.g. 33 and 13 give 3313. If the app and the OS change at the same
        // time, two TagUpdateVersion events are sent.
        String lastAppVersion = SharedPref.getString(appContext,
                "APPLASTVERSION", "");
        String lastDeviceVersion = SharedPref.getString(appContext,
                "DEVICELASTVERSION", "");
        String appVersion = String.valueOf(IGGLibUtils.getAppVersionCode(appContext));
        String deviceVersion = Build.VERSION.SDK_INT
                + Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(lastAppVersion)) {
            SharedPref.putString(appContext, "APPLASTVERSION",
                    appVersion);
        } else if (!appVersion.equals(lastAppVersion)) {
            SharedPref.putString(appContext, "APPLASTVERSION",
                    appVersion);
            onEvent(new TagUpdateVersion());
        }
        if (TextUtils.isEmpty(lastDeviceVersion)) {
            SharedPref.putString(appContext, "DEVICELASTVERSION",
                    deviceVersion);
        } else if (!deviceVersion.equals(lastDeviceVersion)) {
            SharedPref.putString(appContext, "DEVICELASTVERSION",
                    deviceVersion);
            onEvent(new TagUpdateVersion());
        }
    }

    /**
     * check is true only when called from bindUserIdentifier; in that case the launch record time
     * is reset before the daily check. The install-register and run events are sent on every call.
     */
    private void sendStartupEvents(boolean check) {
        onEvent(new TagInstallRegisterEvent());

        if (check) {
            AppInteractLaunchEvent.resetLastLaunchTime();
        }

        if (AppInteractLaunchEvent.isNotRecordedToday(appContext)) {
            onEvent(AppInteractLaunchEvent.createIfNotThrottled(appContext));
        }
        onEvent(AppRunEvent.createRunEvent(appContext, true));
    }


    /**
     * The static getters delegate to the singleton's lazy load methods, so any code holding a
     * Context can read the stored values, even in a process where init has not run.
     */
    public static String getAppKey(Context context) {
        return getInstance().loadAppKey(context);
    }

    public static String getChannel(Context context) {
        return getInstance().loadChannel(context);
    }

    public static String getLanguage(Context context) {
        return getInstance().loadLanguage(context);
    }

    /**
     * @return url IGG Base HOST
     */
    public static String getUrl(Context context) {
        return getInstance().loadUrl(context);
    }

    /**
     * @param context app context
     * @return userId 游戏内的userId String格式
     */
    public static String getUserId(Context context) {
        return getInstance().loadUserId(context);
    }

    /*
      @return app上报的id
     */
    public static int getAppId(Context context) {
        return getInstance().loadAppId(context);
    }

    /**
     * @return DUID
     */
    public static String getDuid(Context context) {
        // Returns DUIDUtil.getAdvertisingId, not a value this class stores.
        return DUIDUtil.getAdvertisingId(context);
    }

    /**
     * Builds the parameter map through AppsFlyerHelper, while logAppsFlyerEvent passes a map
     * straight to AppsFlyerLib.
     */
    public static Map<String, Object> getAppsFlyerData(Context context, String eventName) {
        return AppsFlyerHelper.buildEventParams(context, eventName);
    }

    public static void logAppsFlyerEvent(Context context, String eventName, Map<String, Object> eventValues) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * enabled true 打开统计功能
     * enabled false 关闭统计功能
     */
    public void setEnabled(boolean enabled) {
        // Read by the lifecycle callbacks, which skip activity counting and timing while it is
        // false; onEvent does not check it.
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setTimeZone(String s) {
        timeZone = s;
    }

    public void flush() {
        uploadNow();
    }
}

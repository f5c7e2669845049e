/*
 * Produces and stores a device ID (duid) and an advertising ID, caching them in static fields and
 * in two SharedPreferences files. init queues the caller's callback, and whichever caller flips
 * the initializing flag either answers at once from stored values or computes a new pair on a
 * background task. That result is delivered on the UI thread and the flag is cleared afterwards.
 * The async getters either join the pending queue while initialization runs, or answer straight
 * from the synchronous getters. The advertising ID comes from Google Play services, falling back
 * to DeviceUtil; a value that fails DeviceUtil's check is replaced by a random UUID.
 */
package com.syvitia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * registerProvider installs an instance of this class as DeviceUtil's device-ID provider.
 */
public class DUIDUtil implements DeviceUtil.IDeviceIDProvider {

    public static final String TAG = "DUIDUtil";
    public static final String AGENT_PREFS_NAME = "IGG_Agent";
    /**
     * This key is stored in the "igg_app_common" file, while ADVERTISING_ID_KEY lives in the
     * AGENT_PREFS_NAME file.
     */
    public static final String DUID_KEY = "igg_app_dud";
    public static final String ADVERTISING_ID_KEY = "AdvertisingId";
    /**
     * Set by getDuid only when the stored value passes DeviceUtil.containsNonBinaryDigit.
     * Otherwise it stays null, so the next call reads prefs again.
     */
    public static volatile String cachedDuid = null;
    public static volatile String cachedAdvertisingId = null;
    /**
     * True from the moment init claims the work until the result has been dispatched. The async
     * getters read it while holding the pendingCallbacks lock.
     */
    public static final AtomicBoolean initializing = new AtomicBoolean(false);
    /**
     * Guarded by its own monitor and drained by notifyCallbacks, so each queued callback runs
     * once.
     */
    public static final LinkedList<IInitCallback> pendingCallbacks = new LinkedList<>();

    public static class Result {
        public String deviceId;
        public String uuid;

        public Result(String deviceId, String uuid) {
            this.deviceId = deviceId;
            this.uuid = uuid;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public String getUuid() {
            return this.uuid;
        }
    }

    /**
     * 初始化
     */
    public static void init(final Context context, IInitCallback callback) {
        // The callback is queued before the flag is claimed, so a second init during a running
        // initialization still receives the first run's result.
        if (callback != null) {
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(callback);
            }
        }
        // compareAndSet lets only one caller start the work; the others just wait in the queue.
        if (initializing.compareAndSet(false, true)) {
            // 先直接读缓存
            Result result;
            if ((result = loadCachedResult(context)) != null) {
                // The flag is cleared inside the same lock as the drain. An async getter therefore
                // either queued before the drain and gets notified, or sees the flag false and
                // answers directly.
                synchronized (pendingCallbacks) {
                    notifyCallbacks(result);
                    initializing.set(false);
                }
            }
            // 需要生成或下载 ID
            else {
                // The work runs off the calling thread because fetchAdvertisingId calls
                // AdvertisingIdClient, which blocks on Play services.
                Task.callInBackground(new Callable<Result>() {
                    @Override
                    public Result call() throws Exception {
                        return generateResult(context);
                    }
                }).continueWith(new Continuation<Result, Void>() {
                    @Override
                    public Void then(Task<Result> task) throws Exception {
                        synchronized (pendingCallbacks) {
                            dispatchResult(task.getResult());
                            getInitializing().set(false);
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
    }

    /**
     * 同步接口
     *
     * @return duid
     */
    public static String getDuid(Context context) {
        if (cachedDuid == null) {
            String duid = getPrefString(context, DUID_KEY, null);
            if (DeviceUtil.containsNonBinaryDigit(duid)) {
                cachedDuid = duid;
            }
        }
        return cachedDuid;
    }

    /**
     * 同步接口
     */
    public static String getAdvertisingId(Context context) {
        // Uses isEmpty rather than a null check because the prefs read returns "" when nothing is
        // stored.
        if (TextUtils.isEmpty(cachedAdvertisingId)) {
            String id = readAdvertisingIdFromPrefs(context);
            if (DeviceUtil.containsNonBinaryChar(id, true)) {
                cachedAdvertisingId = id;
            }
        }
        return cachedAdvertisingId;
    }

    /**
     * 注册自己实现 DeviceID 的提供者.
     */
    public static void registerProvider() {
        DeviceUtil.setDeviceIdProvider(new DUIDUtil());
    }

    /**
     * 异步接口如果有必要会优先在内部初始化(非同步).
     */
    public static void getDuidAsync(final Context context, IInitCallback callback) {
        if (cachedDuid == null) {
            synchronized (pendingCallbacks) {
                // While initialization runs, the callback is deferred to notifyCallbacks.
                // Otherwise the ID is read synchronously from prefs.
                if (initializing.get()) {
                    if (callback != null) {
                        pendingCallbacks.add(callback);
                    }
                    return;
                }
            }
            getDuid(context);
        }
        if (callback != null) {
            // cachedDuid can still be null here if prefs held no valid value.
            Result result = new DUIDUtil.Result(cachedDuid, getAdvertisingId(context));
            callback.onResult(result);
        }
    }

    /**
     * 异步接口如果有必要会优先在内部初始化(非同步).
     */
    public static void getAdvertisingIdAsync(final Context context, IInitCallback callback) {
        if (TextUtils.isEmpty(cachedAdvertisingId)) {
            synchronized (pendingCallbacks) {
                if (initializing.get()) {
                    if (callback != null) {
                        pendingCallbacks.add(callback);
                    }
                    return;
                }
            }
            getAdvertisingId(context);
        }
        if (callback != null) {
            Result result = new DUIDUtil.Result(getDuid(context), getAdvertisingId(context));
            callback.onResult(result);
        }
    }
    /**
     * Returns null when no advertising ID is stored, which makes init generate a new pair. A
     * stored ID that fails the check is replaced by a random UUID and saved. A missing duid is
     * then derived, through getDeviceIdOrGenerate when the ID is valid or
     * DeviceUtil.resolveDeviceId(context, true) when it is not.
     */
    public static Result loadCachedResult(Context context) {
        String adid = readAdvertisingIdFromPrefs(context);
        if (!TextUtils.isEmpty(adid)) {
            boolean isAdidValid = DeviceUtil.containsNonBinaryChar(adid, true);
            // adid 非法,强制默认重新生成
            if (!isAdidValid) {
                adid = UUID.randomUUID().toString();
                saveAdvertisingId(context, adid);
            }
            String duid = getDuid(context);
            boolean empty = TextUtils.isEmpty(duid);
            // duid 缓存失败
            if (empty) {
                duid = isAdidValid ? getDeviceIdOrGenerate(context, adid) : DeviceUtil.resolveDeviceId(context, true);
                saveDuid(context, duid);
                // The derived duid is saved and then rechecked; if it is still empty, the method
                // returns null.
                empty = TextUtils.isEmpty(duid);
            }
            if (!empty) {
                return new Result(duid, adid);
            }
        }
        return null;
    }

    public static Result generateResult(Context context) {
        return createResult(context);
    }

    /**
     * If both Play services and the fallback yield nothing, nothing is saved and the Result holds
     * a null duid. A fetched ID that fails the check is swapped for a random UUID, and the duid
     * then comes from DeviceUtil.resolveDeviceId(context, true) rather than from that ID.
     */
    public static Result createResult(Context context) {
        // Step 1. 依次尝试从各类渠道下载 adid
        String adid = getAdvertisingIdOrFallback(context);
        String duid = null;
        if (!TextUtils.isEmpty(adid)) {
            boolean containsNonBinaryChar = DeviceUtil.containsNonBinaryChar(adid, true);
            if (containsNonBinaryChar) {
                duid = getDeviceIdOrGenerate(context, adid);
            }
            // 放弃使用 adid
            else {
                adid = UUID.randomUUID().toString();
                duid = DeviceUtil.resolveDeviceId(context, true);
            }
            // Step 2.缓存 adid
            saveAdvertisingId(context, adid);
            // Step 3. 缓存 duid
            saveDuid(context, duid);
        }
        return new Result(duid, adid);
    }

    /**
     * Returns null for a null context; every caller checks for this.
     */
    public static SharedPreferences getAgentPrefs(Context aContext) {
        SharedPreferences localSharedPreferences = null;
        if (aContext != null) {
            localSharedPreferences = aContext.getSharedPreferences(AGENT_PREFS_NAME, Context.MODE_PRIVATE);
        }
        return localSharedPreferences;
    }
    public static String readAdvertisingIdFromPrefs(Context context) {
        SharedPreferences prefs = getAgentPrefs(context);
        // Gives "" when the key is absent and null when the context is null.
        return prefs == null ? null : prefs.getString(ADVERTISING_ID_KEY, "");
    }
    public static String getAdvertisingIdOrFallback(Context context) {
        String advertisingId = fetchAdvertisingId(context);
        return TextUtils.isEmpty(advertisingId) ? DeviceUtil.resolveDeviceId(context, true) : advertisingId;
    }

    public static String fetchAdvertisingId(Context context) {
        String advertisingId = null;
        try {
            // AdvertisingIdClient is skipped when Play services are unavailable. Any exception is
            // printed and yields null, which triggers the fallback.
            if (isGooglePlayAvailable(context)) {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                advertisingId = adInfo.getId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisingId;
    }

    public static boolean isGooglePlayAvailable(Context context) {
        // 0 is ConnectionResult.SUCCESS.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public static void saveAdvertisingId(Context context, String adid) {
        SharedPreferences prefs = getAgentPrefs(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(ADVERTISING_ID_KEY, adid);
                // apply updates the in-memory prefs at once and writes to disk asynchronously.
                editor.apply();
            }
        }
    }

    public static void saveDuid(Context context,String duid) {
        SharedPreferences prefs = getCommonPrefs(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(DUID_KEY, duid);
                editor.apply();
            }
        }
    }

    public static SharedPreferences getCommonPrefs(Context context) {
        return context == null ? null : context.getSharedPreferences("igg_app_common", Context.MODE_PRIVATE);
    }

    /**
     * Prefers DeviceUtil's ID. Otherwise it formats the advertising ID, e.g.
     * "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
     */
    public static String getDeviceIdOrGenerate(Context context, @NonNull String adid) {
        String devId = DeviceUtil.resolveDeviceId(context, false);
        return TextUtils.isEmpty(devId) ? formatUuid(adid) : devId;
    }

    /**
     * Hyphens are removed and short input is right-padded with '0', e.g. "ab-cd" becomes "abcd"
     * followed by 28 zeros. Longer input is truncated with substring.
     */
    public static String formatUuid(String uuid) {
        String secure = uuid.replace("-", "");
        int diff = 32 - secure.length();
        if (diff > 0) {
            StringBuilder id = new StringBuilder(secure);
            for (int i = 0; i < diff; ++i) {
                id.append("0");
            }
            secure = id.toString();
        } else if (diff < 0) {
            secure = secure.substring(0, 31);
        }

        return secure;
    }

    /**
     * 分发初始化结果.
     */
    public static void dispatchResult(Result result) {
        notifyCallbacks(result);
    }

    public static void notifyCallbacks(Result result) {
        synchronized (pendingCallbacks) {
            // The queue is polled until it is empty, so every callback is removed as it runs. An
            // exception from one callback is printed and does not stop the rest. The monitor is
            // reentrant, so calls made while init already holds the lock proceed.
            while (pendingCallbacks.size() > 0) {
                IInitCallback callback = pendingCallbacks.poll();
                if (callback != null) {
                    try {
                        callback.onResult(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static String getPrefString(Context context,String key,String defValue) {
        SharedPreferences prefs = getCommonPrefs(context);
        // A null context gives null, not defValue.
        return prefs == null ? null : prefs.getString(key, defValue);
    }

    /**
     * Prefers DeviceUtil's non-forced resolution, then the stored duid; the result may be null.
     */
    @Override
    public String provideDeviceId(Context context) {
        String devId = DeviceUtil.resolveDeviceId(context, false);
        if (TextUtils.isEmpty(devId)) {
            devId = getDuid(context);
        }
        return devId;
    }

    public interface IInitCallback {
        void onResult(Result result);
    }

    /**
     * Used by the anonymous continuation in init to clear the flag.
     */
    public static AtomicBoolean getInitializing() {
        return initializing;
    }
}

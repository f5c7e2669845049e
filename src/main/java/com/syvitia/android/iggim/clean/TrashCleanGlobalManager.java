/*
 * A process-wide singleton that coordinates junk scanning and cleaning. startScan and
 * startCleanWithCallback post their work to the main thread, run scanTrash or cleanAll on an io
 * thread, and handle the outcome back on the main thread. Several pieces of shared state decide
 * whether a request reuses the cached result, starts a scan or goes straight to cleaning: one
 * state field (idle, scanning, cleaning), the last GlobalTrash result, its stored size and the
 * stored last scan time. finishTask answers every queued scan callback, every queued clean
 * callback and the start callback, then clears them and returns the manager to idle. Each change
 * to the result is pushed to stored keys, notifications and widgets.
 */
package com.syvitia.android.iggim.clean;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.syvitia.android.iggim.clean.bean.AdTotalTrash;
import com.syvitia.android.iggim.clean.bean.AppCache;
import com.syvitia.android.iggim.clean.bean.AppInfo;
import com.syvitia.android.iggim.clean.bean.DCIMThumbnails;
import com.syvitia.android.iggim.clean.bean.GlobalTrash;
import com.syvitia.android.iggim.clean.bean.UninstallResidual;
import com.syvitia.android.iggim.clean.bean.UselessApk;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.android.iggim.clean.utils.CleanUtils;
import com.syvitia.android.iggim.ui.desktop.negative.NegativeView;
import com.syvitia.android.iggim.ui.desktop.negative.cpu.utils.DeviceUtils;
import com.syvitia.android.iggim.ui.widget.WidgetLineAllProvider;
import com.syvitia.android.iggim.ui.widget.WidgetLineRamProvider;
import com.syvitia.android.iggim.utils.AppTools;
import com.syvitia.android.iggim.clean.utils.StorageUtil;
import com.syvitia.android.iggim.utils.NotificationRemoteUtils;
import com.syvitia.app.common.utils.FileUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.constant.TrashConstants;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.im.core.utils.MLogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrashCleanGlobalManager {
    public final String TAG = "TrashCleanGlobalManager";

    /**
     * Created lazily by getInstance with double-checked locking; volatile lets other threads see
     * the fully assigned instance.
     */
    public volatile static TrashCleanGlobalManager instance;

    /**
     * Latest scan result. It is null before any scan and after resetResult, and the getters below
     * then return 0 or null.
     */
    public GlobalTrash trash;

    /**
     * Options for the next cleanAll. applyKeepConfig merges them and finishTask sets them back to
     * null.
     */
    public TrashCleanKeepConfig keepConfig;

    /**
     * Bytes returned by the last cleanAll. finishTask passes it to onCleaned and then zeroes it.
     */
    public long lastCleanSize;

    /**
     * 15 * 60 * 1000 = 900000 ms. A scan stamped more recently than this may be reused instead of
     * rescanning.
     */
    public static final long SCAN_INTERVAL_MS = 15 * 60 * 1000;

    public static final int STATE_IDLE = 0;
    public static final int STATE_SCANNING = 1;
    public static final int STATE_CLEANING = 2;

    /**
     * Moves from idle to scanning to cleaning and back to idle. A request that arrives while the
     * manager is not idle only queues its callback.
     */
    public int state = STATE_IDLE;

    /**
     * Callbacks waiting on the current task. The add methods reject duplicates, and finishTask
     * clears both lists once they are answered.
     */
    public List<ScanCallback> scanCallbacks = new ArrayList<ScanCallback>();
    public List<CleanCallback> cleanCallbacks = new ArrayList<CleanCallback>();
    /**
     * Single slot filled by waitForClean; a second waiting caller replaces the first before it is
     * answered.
     */
    public TrashCleanStartCallback startCallback;

    /**
     * Handle to the running scan, kept so waitForClean can cancel it. It is nulled when the scan
     * ends.
     */
    public Disposable scanDisposable;

    /**
     * Gates the junk notification in both publish methods; it is set back to true after a
     * successful clean is reported.
     */
    public boolean notifyEnabled = true;
    public boolean forceNotify = false;

    /**
     * The handler is bound to the main looper, so posted work runs on the UI thread whatever
     * thread calls in.
     */
    public TrashCleanGlobalManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static TrashCleanGlobalManager getInstance() {
        if(instance == null) {
            synchronized (TrashCleanGlobalManager.class) {
                if(instance == null) {
                    instance = new TrashCleanGlobalManager();
                }
            }
        }
        return instance;
    }

    public Handler mainHandler;

    /**
     * Drops the result and publishes a zero size in the same steps as publishScanResult, except
     * that the junk notification here ignores notifyEnabled.
     */
    public void resetResult() {
        trash = null;
        KeyValMng.Companion.putLong("key_long_scan_result_size", 0L);
        refreshWidgets(0);
        NotificationRemoteUtils.Companion.checkAndUpdateRomStatus(0, forceNotify);
        if (!DeviceUtils.isCompatible()) {
            NotificationRemoteUtils.Companion.showJunkNotification(StorageUtil.toStorageSize(0), false);
        }
        KeyValMng.Companion.putBoolean("key_boolean_refresh_home_rom", true);
    }

    /**
     * 60 minutes = 3600000 ms. scanTrash counts RAM only when the last RAM clean is older than
     * this.
     */
    public long getExpiryMillis() { // 60 mins
        return TimeUnit.MINUTES.toMillis(60);
    }

    public long getTotalTrashSize() {
        return trash != null ? trash.getTotalSize() : 0;
    }

    /**
     * Subtracted from the total in publishCleanResult; for example, a total of 500 with a base of
     * 200 publishes 300.
     */
    public long baseTrashSize;

    /**
     * This and getRamSize both return pendingSize, the RAM estimate that scanTrash sets.
     */
    public long getRamTrashSize() {
        return trash != null ? trash.pendingSize : 0;
    }

    public long getRamSize() {
        return trash != null ? trash.pendingSize : 0;
    }

    public AppCache getAppCache() {
        return trash != null ? trash.appCache : null;
    }

    public AdTotalTrash getAdTrash() {
        return trash != null ? trash.adTotal : null;
    }

    public UselessApk getUselessApk() {
        return trash != null ? trash.uselessApk : null;
    }

    public DCIMThumbnails getDcimThumbnails() {
        return trash != null ? trash.dcimThumbnails : null;
    }

    /**
     * Only drops the category from the result. The stored size and the widgets keep the old total
     * until the next publish.
     */
    public void clearAppCache() {
        if(trash != null) {
            trash.appCache = null;
        }
    }

    public void clearUselessApk() {
        if(trash != null) {
            trash.uselessApk = null;
        }
    }

    /**
     * Delegates removal by path to the APK group and publishes nothing.
     */
    public void removeUselessApk(String path) {
        if(trash != null && trash.uselessApk != null && trash.uselessApk != null) {
            trash.uselessApk.removeApkByPath(path);
        }
    }

    public UninstallResidual getUninstallResidual() {
        return trash != null ? trash.uninstallResidual : null;
    }

    public void setNotifyEnabled(boolean notifyEnabled) {
        this.notifyEnabled = notifyEnabled;
    }

    public void setForceNotify(boolean forceNotify) {
        this.forceNotify = forceNotify;
    }

    /**
     * Returns null, not an empty list, when there is no result.
     */
    public ArrayList<String> getTrashPaths() {
        return trash != null ? trash.getAllPaths() : null;
    }

    public void updateTrash(GlobalTrash trash) {
        this.trash = trash;
        publishScanResult();
    }

    /**
     * Removes the cleaned paths, then publishes the full remaining total. The flag is only passed
     * on to removeCleaned.
     */
    public void removeTrashItems(List<String> cleanedItems, boolean resetBaseTrash) {
        if(trash!=null) {
            trash.removeCleaned(cleanedItems, resetBaseTrash);
        }
        publishScanResult();
    }

    /**
     * Same removal, but it publishes the remaining total minus baseTrashSize through
     * publishCleanResult.
     */
    public void removeTrashItemsAndNotify(List<String> cleanedItems, boolean resetBaseTrash, boolean success) {
        if(trash!=null) {
            trash.removeCleaned(cleanedItems, resetBaseTrash);
        }
        publishCleanResult(success);
    }

    /**
     * Widget and launcher view updates are posted to the main thread. The launcher's custom view
     * is updated only when it is a NegativeView.
     */
    private void refreshWidgets(long totalCleanSize) {
        MLog.logDebugWithTag("TrashCleanGlobalManager", "freshCustomViewByClean " + totalCleanSize);
        mainHandler.post(() -> {
            Context ctx = CoreService.getInstance().getContext();
            WidgetLineRamProvider.Companion.buildRemoteViews(ctx, false, totalCleanSize);
            WidgetLineAllProvider.Companion.refreshWidget(ctx);
            if (AppTools.Companion.getLauncher() != null) {
                View customContentView = AppTools.Companion.getLauncher().getCustomContentView();
                if (customContentView instanceof NegativeView) {
                    ((NegativeView) customContentView).updateCleanSize(totalCleanSize, FileUtil.getTotalExternalStorage());
                }
            }
        });
    }


    /**
     * Stores the size, updates the storage status, refreshes the widgets, shows the junk
     * notification when isCompatible is false and notifyEnabled is set, and finally flags the home
     * screen for refresh.
     */
    public void publishScanResult() {
        long totalCleanSize = getTotalTrashSize();
        KeyValMng.Companion.putLong("key_long_scan_result_size", totalCleanSize);
        NotificationRemoteUtils.Companion.checkAndUpdateRomStatus(totalCleanSize, forceNotify);
        refreshWidgets(totalCleanSize);
        if (!DeviceUtils.isCompatible() && notifyEnabled) {
            NotificationRemoteUtils.Companion.showJunkNotification(StorageUtil.toStorageSize(totalCleanSize), false);
        }
        KeyValMng.Companion.putBoolean("key_boolean_refresh_home_rom", true);
    }

    public void publishCleanResult(boolean success) {
        long totalCleanSize = (getTotalTrashSize() - baseTrashSize);
        KeyValMng.Companion.putLong("key_long_scan_result_size", totalCleanSize);
        NotificationRemoteUtils.Companion.checkAndUpdateRomStatus(totalCleanSize, forceNotify);
        refreshWidgets(totalCleanSize);
        if (!DeviceUtils.isCompatible() && notifyEnabled) {
            NotificationRemoteUtils.Companion.showJunkNotification(StorageUtil.toStorageSize(totalCleanSize), false);
        }
        KeyValMng.Companion.putBoolean("key_boolean_refresh_home_rom", true);
    }

    public void setBaseTrashSize(long baseTrashSize) {
        this.baseTrashSize = baseTrashSize;
    }

    public long getBaseTrashSize() {
        return baseTrashSize;
    }


    /**
     * Both storage permissions are required. Without them the only effect is an error on the
     * callback, or nothing at all when the callback is null. Background scans (isClickScan false)
     * stamp the scan time before scanning, while clicks may end early with the cached result.
     */
    public void startScan(boolean isClickScan, final ScanCallback scanCallback) {
        if(ContextCompat.checkSelfPermission(CoreService.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(CoreService.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(() -> {
                try {
                    // Registered before the busy check, so a manager that is already working still
                    // answers this callback when its current task finishes.
                    addScanCallback(scanCallback);
                    if (!isClickScan) {
                        // The time is stamped at the start of the scan, so a click within 15
                        // minutes of that start reuses the result.
                        KeyValMng.Companion.putLong("key_long_last_scanning_time", System.currentTimeMillis());
                    } else {
                        long last = KeyValMng.Companion.getLong("key_long_last_scanning_time", 0L);
                        // A click within the interval while idle completes at once with the cached
                        // result, or with none when the stored size is zero, and no rescan.
                        if (System.currentTimeMillis() - last < SCAN_INTERVAL_MS && state == STATE_IDLE && (trash != null || KeyValMng.Companion.getLong("key_long_scan_result_size", 0L) == 0L)) {
                            finishTask(true, null);
                            return;
                        }
                    }
                    // Another task is running and already owns the queued callback.
                    if (state != STATE_IDLE) {
                        return;
                    }
                    state = STATE_SCANNING;
                } catch (Throwable e) {
                    e.printStackTrace();
                    MLog.logErrorWithTag(TAG, MLogHelper.getStackTraceString(e));
                    return;
                }

                // scanTrash runs on an io thread and its result is handled on the main thread.
                Observable.<GlobalTrash>create(emitter -> {
                    MLog.logError("start background trash clean");
                    emitter.onNext(scanTrash());
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<GlobalTrash>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                scanDisposable = d;
                            }

                            @Override
                            public void onNext(GlobalTrash globalTrash) {
                                // Only replaces the result; finishTask publishes it.
                                trash = globalTrash;
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                scanDisposable = null;
                                finishTask(false, e);
                            }

                            @Override
                            public void onComplete() {
                                scanDisposable = null;
                                // Moves on to cleaning when a clean callback is queued, and
                                // otherwise finishes.
                                startCleanOrFinish();
                                MLog.logError("end background trash clean");
                            }
                        });
            });
        } else if(scanCallback != null) {
            scanCallback.onError(new RuntimeException("No Storage Permission"));
        }
    }

    /**
     * Runs on the caller's thread, not through mainHandler. When idle it answers at once. While
     * scanning it disposes the scan, keeps the previous result and moves on to cleaning or
     * finishing itself, because a disposed scan never reaches onComplete. While cleaning it waits
     * for finishTask.
     */
    public void waitForClean(final TrashCleanStartCallback cb) {
        if(state == STATE_IDLE) {
            cb.onComplete();
        } else {
            this.startCallback = cb;
            if(state == STATE_SCANNING) {
                if(scanDisposable != null) {
                    scanDisposable.dispose();
                    scanDisposable = null;
                }
                startCleanOrFinish();
            }
        }
    }

    /**
     * Same permission rule as startScan. On the main thread it registers the callback and merges
     * keepConfig even when busy, and a busy manager answers later through finishTask. A fresh
     * result leads to cleaning when its total is above zero, or to finishing at once; a stale one
     * starts a background scan, which then cleans because a clean callback is queued.
     */
    public void startCleanWithCallback(final CleanCallback callback, final TrashCleanKeepConfig keepConfig) {
        if(ContextCompat.checkSelfPermission(CoreService.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                &&ContextCompat.checkSelfPermission(CoreService.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null callback becomes a no-op entry, so cleanCallbacks is non-empty and a
                    // scan still goes on to clean.
                    addCleanCallback(callback);
                    applyKeepConfig(keepConfig);
                    if(state != STATE_IDLE) {
                        return;
                    }
                    long last = KeyValMng.Companion.getLong("key_long_last_scanning_time", 0L);
                    // Example: a scan stamped 10 minutes ago with a result present is reused,
                    // while one stamped 20 minutes ago triggers a rescan.
                    if(System.currentTimeMillis() - last < SCAN_INTERVAL_MS && (trash != null || KeyValMng.Companion.getLong("key_long_scan_result_size", 0L) == 0L)) {
                        if(getTotalTrashSize() > 0) {
                            startClean();
                        } else {
                            finishTask(true, null);
                        }
                    } else {
                        // With isClickScan false the scan stamps the time and cannot end early;
                        // its own post runs after this runnable.
                        startScan(false, null);
                    }
                }
            });
        } else if(callback != null) {
            callback.onError(new RuntimeException("No Storage Permission"));
        }
    }

    /**
     * Ignored while cleaning. The first config is kept, and its keepAll stays true only while each
     * later request also asks for it. For example, a first request with keepAll true followed by a
     * null config gives false. A null first config becomes a default one with keepAll false.
     */
    private void applyKeepConfig(TrashCleanKeepConfig config) {
        if(state == STATE_CLEANING) {
            return;
        }
        if(keepConfig == null) {
            keepConfig = config != null ? config : (new TrashCleanKeepConfig());
        } else {
            if(keepConfig.keepAll) {
                keepConfig.keepAll = config != null && config.keepAll;
            }
        }
    }

    private void startCleanOrFinish() {
        if(!cleanCallbacks.isEmpty()) {
            startClean();
        } else {
            finishTask(true, null);
        }
    }

    /**
     * Runs cleanAll on an io thread with the merged keepConfig. With no result, lastCleanSize
     * keeps its value, which is 0 after a finishTask.
     */
    private void startClean() {
        state = STATE_CLEANING;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                if(trash != null) {
                    lastCleanSize = trash.cleanAll(keepConfig);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Success ends here; onComplete has nothing left to do.
                        finishTask(true, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        finishTask(false, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The total is read before publishing. The method then refreshes memory usage, answers the
     * scan callbacks, then the clean callbacks with time stamps, then the start callback, and
     * finally resets the cleaning state.
     */
    private void finishTask(boolean success, Throwable e) {
        long total = getTotalTrashSize();
        publishScanResult();
        CleanUtils.INSTANCE.refreshMemoryUsage();
        for(ScanCallback scan : scanCallbacks) {
            if(success) {
                scan.onComplete();
            } else {
                scan.onError(e);
            }
        }
        scanCallbacks.clear();
        if(!cleanCallbacks.isEmpty()) {
            long now = System.currentTimeMillis();
            KeyValMng.Companion.putLong("key_long_last_scanning_time", now);
            // Junk still left counts as not cleaned and stores 0; otherwise the clean time is now.
            KeyValMng.Companion.putLong("key_long_last_clean_trash_time", total > 0 ? 0L : now);
            for(CleanCallback clean : cleanCallbacks) {
                if(success) {
                    clean.onCleaned(lastCleanSize);
                    notifyEnabled = true;
                } else {
                    clean.onError(e);
                }
            }
            cleanCallbacks.clear();
        }
        if(startCallback != null) {
            startCallback.onComplete();
            startCallback = null;
        }
        // Reset last so the next request starts idle with no config.
        keepConfig = null;
        lastCleanSize = 0;
        state = STATE_IDLE;
    }

    /**
     * A null callback is ignored, unlike in addCleanCallback.
     */
    private void addScanCallback(ScanCallback action) {
        if(action != null && !scanCallbacks.contains(action)) {
            scanCallbacks.add(action);
        }
    }

    private void addCleanCallback(CleanCallback action) {
        if(action == null) {
            cleanCallbacks.add(new CleanCallback() {
                @Override
                public void onCleaned(long cleanCount) {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
        } else if(!cleanCallbacks.contains(action)) {
            cleanCallbacks.add(action);
        }
    }

    /**
     * Runs on an io thread and builds a fresh GlobalTrash. App cache and uninstall residue are
     * scanned only when the installed app map is non-empty, with residue checked against the
     * "no_system_app_key" list. RAM counts as used RAM times 1.2 when the last RAM clean is older
     * than 60 minutes; for example, 2,000,000,000 used gives 2,400,000,000. Otherwise RAM counts
     * as 0.
     */
    private GlobalTrash scanTrash() {
        GlobalTrash trash = new GlobalTrash();
        ArrayMap<String, List<AppInfo>> appCaches = CleanUtils.INSTANCE.getInstalledAppMap(CoreService.getInstance().getContext());
        if(appCaches != null && !appCaches.isEmpty()) {
            trash.appCache = CleanUtils.INSTANCE.getAppExternalCache(appCaches, false);
            trash.uninstallResidual = CleanUtils.INSTANCE.scanUninstallResidual(TrashConstants.EXTERNAL_STORAGE_ROOT, appCaches.get("no_system_app_key"), false);
        }
        trash.adTotal = CleanUtils.INSTANCE.scanAdTrash(false);
        trash.uselessApk = CleanUtils.INSTANCE.getUselessApk(false);
        trash.dcimThumbnails = CleanUtils.INSTANCE.getDcimThumbnails();
        long last = KeyValMng.Companion.getLong("key_long_last_clean_ram_time", 0L);
        if((System.currentTimeMillis() - last) > getExpiryMillis()) {
            trash.pendingSize = (long)(CleanUnitUtil.getUsedRamSize(CoreService.getInstance().getContext()) * (1 + 0.2f));
        } else {
            trash.pendingSize = 0;
        }
        return trash;
    }

    /**
     * Answered by waitForClean when idle, otherwise once by finishTask.
     */
    public interface TrashCleanStartCallback {
        void onComplete();
    }

    /**
     * onCleaned receives lastCleanSize, the value returned by cleanAll.
     */
    public interface CleanCallback {
        void onCleaned(long cleanCount);

        void onError(Throwable e);
    }

    /**
     * Answered once by finishTask, with onError carrying the scan or clean failure.
     */
    public interface ScanCallback {
        void onComplete();

        void onError(Throwable e);
    }
}

/*
 * Keeps an in-memory registry of installed packages, keyed by package name, and keeps it current
 * from package broadcasts. register() subscribes a receiver to package add, replace and remove
 * broadcasts, then fills the registry with a full scan on an RxJava io thread through
 * scanInstalledPackages and addApp. onReceive updates the registry and posts an AppInstallCommand
 * on the default EventBus. On a fresh install or a replacement it also searches external storage,
 * off the main thread, for a leftover APK of that package. The static query methods all read the
 * shared installedApps map, which stays empty until the scan or a broadcast adds entries.
 */
package com.syvitia.android.iggim.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.syvitia.android.iggim.clean.constants.AppSpecialClean;
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil;
import com.syvitia.common.AppUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.constant.TrashConstants;
import com.syvitia.im.core.eventbus.AppInstallCommand;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.clean.bean.AppInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class AppInstallReceiver extends BroadcastReceiver {
    public final static String TAG = AppInstallReceiver.class.getSimpleName();

    /**
     * Shared by the io-thread scan and by onReceive, so it is a ConcurrentHashMap. Some query
     * methods hand out the stored AppInfo objects themselves, not copies.
     */
    public static Map<String, AppInfo> installedApps = new ConcurrentHashMap<String, AppInfo>();
    /**
     * Id counter for new AppInfo entries. It starts at 0 and is only incremented, inside addApp
     * under the class lock, so ids are not reused when apps are removed.
     */
    public static int nextAppIndex;
    public static int idBase = 10000000;

    private void notifyTrashFound(Context context, String pkgName, String appName, String fileName, boolean executeOnUiThread) {
    }

    /**
     * Runs findApkTrash on an io thread and delivers the result on the main thread. When nothing
     * is found, findApkTrash returns null, and RxJava 2 turns a null onNext into an error. The
     * error consumer ignores it, so the success consumer only runs with a real APK path.
     */
    private void searchApkTrashAsync(final Context context, final String pkgName, final String appName) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String fileName = findApkTrash(context, pkgName, TrashConstants.EXTERNAL_STORAGE_ROOT);
                emitter.onNext(fileName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String fileName) throws Exception {
                notifyTrashFound(context, pkgName, appName, fileName, true);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    private void notifyAppChanged(Context context, String pkgName, String appName,
                                  String newAppName, String activityName, boolean executeOnUiThread) {

    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        final Uri packageData = intent.getData();
        // For a package broadcast the data URI has the form "package:com.example.app", and its
        // scheme-specific part is the bare package name.
        String pkgName = packageData != null ? packageData.getSchemeSpecificPart() : null;
        // Broadcasts without an action or a package name are ignored.
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        // During an update the system also sends REMOVED and ADDED with EXTRA_REPLACING set to
        // true, then sends REPLACED. Filtering on this flag handles an update once, through
        // REPLACED, and keeps the entry from being deleted and re-added.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if ((action.equals(Intent.ACTION_PACKAGE_ADDED) && !replacing) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            String appName = null;
            AppInfo appInfo = null;
            final PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo appInfoLabel = pm.getApplicationInfo(pkgName, 0);
                    appName = appInfoLabel.loadLabel(pm).toString();
                    // With modifyNow set to false, a replaced package reuses its existing AppInfo
                    // and keeps its id. The five-argument overload stores version code 0.
                    appInfo = addApp(pkgName, appName, (appInfoLabel.flags & ApplicationInfo.FLAG_SYSTEM) != 0, false, pm.getInstallerPackageName(pkgName));
                    AppInstallCommand event = new AppInstallCommand();
                    event.installed = true;
                    event.packageName = pkgName;
                    event.appInfo = appInfo;
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            MLog.logDebug("AppInstallReceiver  searchApkTrash");
            final String fName = appName;
            searchApkTrashAsync(context, pkgName, fName);
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !replacing) {
            // The name is read before the entry is removed, because the map holds the only stored
            // copy.
            AppInfo appInfo = installedApps.get(pkgName);
            String appname = appInfo != null ? appInfo.getAppName() : null;
            notifyTrashFound(context, pkgName, appname, null, false);
            installedApps.remove(pkgName);
            // The removal event carries no appInfo, only the package name and installed set to
            // false.
            AppInstallCommand event = new AppInstallCommand();
            event.installed = false;
            event.packageName = pkgName;
            EventBus.getDefault().post(event);
        } else {
            MLog.logDebug("AppInstallReceiver  啥都没做");
        }
    }

    /**
     * Searches depth-first from rootFolder and returns the first APK whose parsed package name
     * equals pkgName. Hidden entries are skipped, and directories are only entered when they list
     * at least one child. Each call level has its own try block. An exception in a subdirectory
     * makes that call return null and the parent carries on with its siblings, while an exception
     * at this level ends the search of this folder. It returns null when the root is missing,
     * empty or has no match.
     */
    private String findApkTrash(Context context, String pkgName, String rootFolder) {
        try {
            File rootFile = new File(rootFolder);
            if (!rootFile.exists()) {
                return null;
            }
            File[] files = rootFile.listFiles();
            if (files == null || files.length <= 0) {
                return null;
            }
            for (File file : files) {
                if (CleanUnitUtil.startsWith(file.getName(), ".")) {
                    continue;
                }
                String filePath = file.getAbsolutePath();
                if (file.isDirectory()) {
                    File[] subFiles = file.listFiles();
                    if (subFiles != null && subFiles.length > 0) {
                        // The recursive result is the matching APK's own path, not the directory's
                        // path, even though the directory path is what gets logged.
                        String fileName = findApkTrash(context, pkgName, filePath);
                        if (!TextUtils.isEmpty(fileName)) {
                            MLog.logDebugWithTag(TAG, "Find apk trash : " + filePath);
                            return fileName;
                        }
                    }
                } else if (filePath.endsWith(".apk")) {
                    // Use the package manager to get information about the package from the apk file.
                    final PackageManager pm = context.getPackageManager();
                    // Returns null for files that can't be parsed as an APK, and such files are
                    // then skipped.
                    PackageInfo archiveInfo = pm.getPackageArchiveInfo(filePath, 0);
                    if (archiveInfo != null && pkgName.equals(archiveInfo.packageName)) {
                        MLog.logDebugWithTag(TAG, "Find apk trash : " + filePath);
                        return filePath;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a new list of the stored AppInfo objects themselves. It clears their selected and
     * checked flags, so calling it resets those flags for every other holder of the same objects.
     */
    public static List<AppInfo> getAllApps() {
        if (installedApps == null) {
            return null;
        }
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo appInfo : installedApps.values()) {
            appInfo.setSelected(false);
            appInfo.setChecked(false);
            apps.add(appInfo);
        }
        return apps;
    }

    /**
     * Skips this app's own package and any entry with no name or no applicationInfo. It passes
     * modifyNow as true, so every scanned package gets a fresh AppInfo with a new id, replacing
     * any entry already in the map.
     */
    public static void scanInstalledPackages(final Context context) {
        final PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgInfoList = pm.getInstalledPackages(0);
        if (pkgInfoList != null && !pkgInfoList.isEmpty()) {
            for (PackageInfo pi : pkgInfoList) {
                if (!TextUtils.isEmpty(pi.packageName) && pi.applicationInfo != null && !context.getPackageName().equals(pi.packageName)) {
                    boolean isSystemApp = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    String installerPkg = null;
                    try {
                        installerPkg = pm.getInstallerPackageName(pi.packageName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed installer lookup is stored as an empty string rather than null.
                        installerPkg = "";
                    }
                    long versionCode = 0;
                    // getLongVersionCode exists from API 28. Older releases only have the int
                    // versionCode field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = pi.getLongVersionCode();
                    } else {
                        versionCode = pi.versionCode;
                    }
                    addApp(pi.packageName, pi.applicationInfo.loadLabel(pm).toString(), isSystemApp, true, installerPkg, versionCode);
                }
            }
        }
    }

    public static boolean isInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // 本应用自身视为已安装
        if (pkgName.equals(CoreService.getInstance().getContext().getPackageName())) {
            return true;
        }
        if (installedApps == null) {
            return false;
        }
        AppInfo appInfo = installedApps.get(pkgName);
        return appInfo != null;
    }

    public static String getAppName(String pkgName) {
        if (installedApps == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        AppInfo appInfo = installedApps.get(pkgName);
        return appInfo != null ? appInfo.getAppName() : null;
    }

    /**
     * Only packages in the registry get an icon. The icon is cached in a WeakReference on the
     * AppInfo, so the garbage collector may clear it, and the next call then loads it again from
     * the PackageManager. A failed load returns null.
     */
    public static Drawable getAppIcon(String pkgName) {
        AppInfo appInfo = getAppInfo(pkgName);
        if (appInfo == null) {
            return null;
        }
        Drawable drawable = null;
        WeakReference<Drawable> cachedIcon = appInfo.getIcon();
        if (cachedIcon != null) {
            drawable = cachedIcon.get();
            if (drawable != null) {
                return drawable;
            }
        }
        final PackageManager pm = CoreService.getInstance().getContext().getPackageManager();
        try {
            ApplicationInfo appInfoLabel = null;
            appInfoLabel = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (appInfoLabel != null) {
                drawable = appInfoLabel.loadIcon(pm);
                appInfo.setIcon(new WeakReference<Drawable>(drawable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Returns detached copies of the non-system apps, so callers can change selection flags
     * without touching the shared entries. Icons are not copied.
     */
    public static List<AppInfo> copyVisibleApps() {
        if (installedApps == null) {
            return null;
        }
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo appInfo : installedApps.values()) {
            if (!appInfo.isSystemApp()) {
                AppInfo newApp = new AppInfo();
                newApp.setId(appInfo.getId());
                newApp.setInstallerPackageName(appInfo.getInstallerPackageName());
                newApp.setPackageName(appInfo.getPackageName());
                newApp.setAppName(appInfo.getAppName());
                newApp.setSystemApp(appInfo.isSystemApp());
                newApp.setVersionCode(appInfo.getVersionCode());
                newApp.setSelected(false);
                newApp.setChecked(false);
                apps.add(newApp);
            }
        }

        return apps;
    }

    /**
     * Uses the same filter as copyVisibleApps but returns the shared objects and clears their
     * flags, like getAllApps.
     */
    public static List<AppInfo> getVisibleApps() {
        if (installedApps == null) {
            return null;
        }
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (AppInfo appInfo : installedApps.values()) {
            if (!appInfo.isSystemApp()) {
                appInfo.setSelected(false);
                appInfo.setChecked(false);
                apps.add(appInfo);
            }
        }
        return apps;
    }

    public static AppInfo getAppInfo(String pkgName) {
        if (installedApps == null) {
            return null;
        }
        return TextUtils.isEmpty(pkgName) ? null : installedApps.get(pkgName);
    }

    public static AppInfo addApp(String pkgName, String appName, boolean isSystem, boolean modifyNow, String installerPkg) {
        return addApp(pkgName, appName, isSystem, modifyNow, installerPkg, 0);
    }

    /**
     * When modifyNow is false, an existing entry and its id are reused. Otherwise a new AppInfo
     * always takes the next id. For example, the first two new apps get ids 0 and 1, and a later
     * replacement of the first one with modifyNow false keeps id 0. Every other field is
     * overwritten by the arguments.
     */
    public static AppInfo addApp(String pkgName, String appName, boolean isSystem, boolean modifyNow, String installerPkg, long versionCode) {
        if (installedApps == null) {
            installedApps = new ConcurrentHashMap<String, AppInfo>();
        }
        AppInfo appInfo = null;
        if (!modifyNow) {
            appInfo = installedApps.get(pkgName);
        }
        if (appInfo == null) {
            appInfo = new AppInfo();
            // nextAppIndex++ is a read-then-write step, and addApp runs both from the io-thread
            // scan and from the receiver. The class lock keeps two new entries from getting the
            // same id.
            synchronized (AppInstallReceiver.class) {
                appInfo.setId(nextAppIndex++);
            }
        }
        appInfo.setInstallerPackageName(installerPkg);
        appInfo.setPackageName(pkgName);
        appInfo.setAppName(appName);
        appInfo.setSystemApp(isSystem);
        appInfo.setVersionCode(versionCode);
        installedApps.put(pkgName, appInfo);

        return appInfo;
    }

    /**
     * Returns false for a null or empty array. Otherwise it stops at the first installed name.
     */
    public static boolean anyInstalled(String[] pkgNames) {
        if (pkgNames != null && pkgNames.length > 0) {
            for (String pkgName : pkgNames) {
                if (isInstalled(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether any package listed in the AppSpecialClean enum is installed.
     */
    public static boolean hasSpecialCleanApps() {
        AppSpecialClean[] appSpecialCleans = AppSpecialClean.values();
        String[] pkgNames = new String[appSpecialCleans.length];
        for (int i = 0; i < appSpecialCleans.length; i++) {
            pkgNames[i] = appSpecialCleans[i].getPkgName();
        }
        return anyInstalled(pkgNames);
    }

    /**
     * This app's own version comes from AppUtil. Unknown packages return 0, and so do entries
     * added by onReceive, because they are stored with version code 0.
     */
    public static long getInstalledVersionCode(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        if (pkgName.equals(CoreService.getInstance().getContext().getPackageName())) {
            return AppUtil.getVersionCode(CoreService.getInstance().getContext());
        }
        if (installedApps == null) {
            return 0;
        }
        return installedApps.get(pkgName) != null ? installedApps.get(pkgName).getVersionCode() : 0;
    }

    /**
     * Registers a new receiver for add, replace and remove broadcasts on the "package" scheme,
     * then starts the full scan on an io thread. Errors from the scan are swallowed by the empty
     * error consumer. The scan recreates entries, so it may overwrite ones a broadcast has just
     * added.
     */
    public static void register(final Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(new AppInstallReceiver(), intentFilter);

        Observable.just(1).map(new Function<Integer, Integer>() {
            @Override
            public Integer apply(Integer integer) throws Exception {
                scanInstalledPackages(context);
                return 0;
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });


    }
}

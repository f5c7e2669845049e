/*
 * Builds per-package lists of cache directories for cleaning from two sources. One is records in
 * the app database, filled from a bundled JSON rule file; the other is a bundled SQLite path
 * database copied out of assets. The singleton constructor copies that database, then opens it
 * through LieBaoAppCachePathDbHelper. updateAppCacheConfig() seeds the app database from
 * app_cache_config.json when no version is stored yet. getAppCacheModels() then merges the
 * database records with extra paths from the path database, labels them in the current language
 * and skips duplicate paths, with path-database results kept in memory per package.
 */
package com.syvitia.im.core.module.clean;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.common.DeviceUtil;
import com.syvitia.common.MLog;
import com.syvitia.im.core.api.model.response.AppCacheTrashConfigModel;
import com.syvitia.im.core.api.rx.RxHandler;
import com.syvitia.im.core.dao.model.AppCacheModel;
import com.syvitia.im.core.dao.model.AppCacheVersion;
import com.syvitia.im.core.module.CoreService;
import com.syvitia.im.core.module.system.KeyValMng;
import com.syvitia.im.core.utils.LanguageUtils;
import com.syvitia.im.core.utils.MLogHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用缓存路径获取管理
 */
public class AppCachePathHelper {

    /**
     * Each entry maps a package name to an empty string. The map is filled once in the static
     * block and is public and mutable.
     */
    public static final Map<String, String> KNOWN_PACKAGES;
    static {
        KNOWN_PACKAGES = new HashMap<String, String>();
        KNOWN_PACKAGES.put("com.whatsapp", "");
        KNOWN_PACKAGES.put("com.twitter.android", "");
        KNOWN_PACKAGES.put("com.spotify.music", "");
        KNOWN_PACKAGES.put("com.snapchat.android", "");
        KNOWN_PACKAGES.put("com.picsart.studio", "");
        KNOWN_PACKAGES.put("com.lenovo.anyshare.gps", "");
        KNOWN_PACKAGES.put("com.kiloo.subwaysurf", "");
        KNOWN_PACKAGES.put("com.instagram.android", "");
        KNOWN_PACKAGES.put("com.google.android.videos", "");
        KNOWN_PACKAGES.put("com.google.android.play.games", "");
        KNOWN_PACKAGES.put("com.google.android.music", "");
        KNOWN_PACKAGES.put("com.google.android.apps.translate", "");
        KNOWN_PACKAGES.put("com.google.android.apps.tachyon", "");
        KNOWN_PACKAGES.put("com.google.android.apps.photos", "");
        KNOWN_PACKAGES.put("com.google.android.apps.docs", "");
        KNOWN_PACKAGES.put("com.facebook.orca", "");
        KNOWN_PACKAGES.put("com.facebook.mlite", "");
        KNOWN_PACKAGES.put("com.facebook.lite", "");
        KNOWN_PACKAGES.put("com.facebook.katana", "");
        KNOWN_PACKAGES.put("com.android.settings", "");
        KNOWN_PACKAGES.put("com.android.mms", "");
        KNOWN_PACKAGES.put("io.faceapp", "");
        KNOWN_PACKAGES.put("com.ubercab", "");
        KNOWN_PACKAGES.put("com.snaptube.premium", "");
        KNOWN_PACKAGES.put("com.sec.android.gallery3d", "");
        KNOWN_PACKAGES.put("com.sec.android.app.voicenote", "");
        KNOWN_PACKAGES.put("com.sec.android.app.shealth", "");
        KNOWN_PACKAGES.put("com.sec.android.app.sbrowser", "");
        KNOWN_PACKAGES.put("com.sec.android.app.popupcalculator", "");
        KNOWN_PACKAGES.put("com.samsung.android.voc", "");
        KNOWN_PACKAGES.put("com.vkontakte.android", "");
    }

    public static final String TAG = "AppCachePathHel";

    /**
     * Per-package memo of getCachePaths() results in which only non-empty lists are stored. It is
     * a plain HashMap with no locking.
     */
    public Map<String, List<String>> pathCache = new HashMap<>();
    public LieBaoAppCachePathDbHelper dbHelper;
    public Gson gson = new Gson();

    /**
     * The copy runs before the helper is built, so the helper opens the copied file; the helper's
     * onCreate() creates no tables of its own.
     */
    private AppCachePathHelper() {
        copyDatabaseFromAssets();
        dbHelper = new LieBaoAppCachePathDbHelper(CoreService.getInstance().getContext());
    }

    public static AppCachePathHelper getInstance() {
        return LazyHolder.getInstance();
    }

    /**
     * The holder class is initialized on the first getInstance() call, so construction, including
     * the database copy, happens then and once per process. The JVM's class initialization makes
     * this thread-safe.
     */
    public static class LazyHolder {
        public static final AppCachePathHelper INSTANCE = new AppCachePathHelper();

        public static AppCachePathHelper getInstance() {
            return LazyHolder.INSTANCE;
        }
    }

    /**
     * Reads the whole asset into a string and parses it with Gson into a two-level string map. Any
     * failure, including a missing asset, yields null.
     */
    private ArrayMap<String, ArrayMap<String, String>> loadLocalLanguageConfig() {
        try {
            InputStream is = CoreService.getInstance().getContext().getAssets().open("app_cache_type_language_config.json");
            StringBuffer sb = new StringBuffer();
            byte[] buffer = new byte[4096];
            int readByte;
            while ((readByte = is.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, readByte));
            }

            ArrayMap<String, ArrayMap<String, String>> map = gson.fromJson(sb.toString(), new TypeToken<ArrayMap<String, ArrayMap<String, String>>>() {
            }.getType());
            MLog.logDebug("AppCachePathHelper  getLocalMulteLanguageConfig : " + map.toString());
            return map;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void copyDatabaseFromAssets() {
        // The recorded 8 matches LieBaoAppCachePathDbHelper.DB_VERSION. Once it is stored the
        // asset is not copied again, and raising both numbers forces a new copy.
        if(KeyValMng.INSTANCE.getInt("key_int_app_cache_db_version", 0) >= 8){
            return;
        }

        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            // Writes over any existing file at the app's database path for apppathes.db.
            myInput = CoreService.getInstance().getContext().getAssets().open("apppathes.db");
            File outFile = CoreService.getInstance().getContext().getDatabasePath("apppathes.db");
            myOutput = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            // The version is stored only after a full copy and flush, so a failed copy is tried
            // again on the next construction.
            KeyValMng.INSTANCE.putInt("key_int_app_cache_db_version", 8);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (myOutput != null) {
                    myOutput.close();
                }
                if (myInput != null) {
                    myInput.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an empty name and otherwise a list that may be empty. Example: the first
     * call for a package with no rows in the path database returns an empty list and caches
     * nothing, so every later call queries SQLite again.
     */
    public List<String> getCachePaths(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        List<String> paths = pathCache.get(packageName);
        if (paths == null) {
            paths = dbHelper.queryCachePaths(packageName);
            if (paths != null && !paths.isEmpty()) {
                pathCache.put(packageName, paths);
            }
        }
        return paths;
    }

    public List<AppCacheModel> getAppCacheModels(String packageName) {
        String basePath = DeviceUtil.getExternalStoragePath();
        String lang = LanguageUtils.INSTANCE.getLanguage();
        // Labels for zh_TW are looked up under en.
        if("zh_TW".equals(lang)){
            lang = "en";
        }
        List<AppCacheModel> appCaches = CoreService.getInstance().getAppDbModule().getAppCacheModels(packageName);
        if (appCaches == null) {
            appCaches = new ArrayList<AppCacheModel>();
        }
        // Used as a set of paths already placed in the result; the values are always null.
        Map<String, ?> knownPaths = new HashMap<>();
        //DB查的
        for (AppCacheModel appCache : appCaches) {
            appCache.setCacheTypeName(CoreService.getInstance().getAppDbModule().getLocalizedString(lang, appCache.getCacheType()));
            MLog.logDebug("AppCachePathHelper >> " + gson.toJson(appCache));
            // A stored path that does not exist as given is taken as relative to external storage.
            // Example: with basePath "/base", a stored "/a/cache" becomes "/base/a/cache".
            if(!new File(appCache.getPath()).exists()){
                appCache.setPath(basePath + appCache.getPath());
            }
            // Duplicate database paths are only logged; the record itself stays in the list.
            if (!knownPaths.containsKey(appCache.getPath())) {
                knownPaths.put(appCache.getPath(), null);
            } else {
                MLog.logDebug("重复路径 appCache.getPath() >> " + appCache.getPath());
            }
        }
        //路径库中查到的其他缓存路径
        List<String> unknownPaths = getCachePaths(packageName);
        // A null result from getCachePaths() is treated as no extra paths.
        for (String unknownPath : unknownPaths != null ? unknownPaths : new ArrayList<String>()) {

            // A path becomes an Unknown_Cache entry only when the app database does not already
            // hold it and its resolved form is not yet in the result.
            if (CoreService.getInstance().getAppDbModule().isAppCachePathAbsent(unknownPath)) {
                AppCacheModel appCache = new AppCacheModel();
                appCache.setPackageName(packageName);
                appCache.setCacheType("Unknown_Cache");
                appCache.setCacheTypeName(CoreService.getInstance().getAppDbModule().getLocalizedString(lang, appCache.getCacheType()));
                appCache.setPath(unknownPath);
                if(!new File(appCache.getPath()).exists()){
                    appCache.setPath(basePath + appCache.getPath());
                }
                if (!knownPaths.containsKey(appCache.getPath())) {
                    knownPaths.put(appCache.getPath(), null);
                    appCaches.add(appCache);
                }
            }
        }
        return appCaches;
    }

    public List<AppCacheModel> getAllAppCacheModels() {
        // Unlike getAppCacheModels(), paths are returned as stored: no existence check, no storage
        // prefix and no merge with the path database.
        String lang = LanguageUtils.INSTANCE.getLanguage();
        if("zh_TW".equals(lang)){
            lang = "en";
        }
        List<AppCacheModel> appCaches = CoreService.getInstance().getAppDbModule().getAppCacheModelList();

        if (appCaches == null) {
            appCaches = new ArrayList<AppCacheModel>();
        }
        //DB查的
        for (AppCacheModel appCache : appCaches) {
            appCache.setCacheTypeName(CoreService.getInstance().getAppDbModule().getLocalizedString(lang, appCache.getCacheType()));
            MLog.logDebug("AppCachePathHelper >> " + gson.toJson(appCache));
        }

        return appCaches;
    }

    /**
     * 更新应用缓存配置表
     */
    @SuppressLint("CheckResult")
    public void updateAppCacheConfig(){
        // Read on the calling thread; the lambda below captures it.
        AppCacheVersion appCacheVersion = CoreService.getInstance().getAppDbModule().getAppCacheVersion();
        Observable.create((ObservableOnSubscribe<AppCacheTrashConfigModel>) appCacheTrashConfigModelObservableEmitter -> {
            long version = appCacheVersion.getVersion();
            AppCacheTrashConfigModel configModel;
            //表示需要初始化表
            if (version == -1) {
                //加载本地的资源配置
                configModel = loadLocalAppCacheConfig();
                // The local rules are loaded and saved. After saving, the stored version becomes
                // the file's version field, while loacl_version keeps the -1.
                configModel.loacl_version = version;
                appCacheTrashConfigModelObservableEmitter.onNext(configModel);
            } else {
                // Otherwise only the stored version is carried into the model, and no rules file
                // is read.
                configModel = new AppCacheTrashConfigModel();
                configModel.version = version;
            }
            Log.d(TAG, "getAppCachePath");
            saveAppCacheConfig(configModel, appCacheVersion);
            appCacheTrashConfigModelObservableEmitter.onNext(configModel);

            appCacheTrashConfigModelObservableEmitter.onComplete();

        }).compose(RxHandler.ioTransformer()).subscribe(new DisposableObserver<AppCacheTrashConfigModel>() {

            // Exceptions thrown inside the emitter, such as a failed asset read or database write,
            // end here and are only logged.
            @Override
            public void onError(@NonNull Throwable e) {
                Log.d(TAG, "getAppCachePath onError : " + (MLogHelper.getStackTraceString(e)));
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "getAppCachePath onComplete");
            }

            // Emitted models need no handling here, since the work is done inside the emitter.
            @Override
            public void onNext(@NonNull AppCacheTrashConfigModel config) {
            }
        });
    }

    /**
     * 保存缓存配置
     */
    private void saveAppCacheConfig(AppCacheTrashConfigModel config, AppCacheVersion appCacheVersion) {
        // With no library nothing is saved, not even the version.
        ArrayMap<String, ArrayMap<String, List<String>>> libs = config.library;
        if (libs == null) {
            return;
        }

        // The shape is package, then cache type, then a list of paths, and each path is saved as
        // its own AppCacheModel. Example: {"p": {"t": ["a", "b"]}} yields two records for package
        // p with type t.
        for (Map.Entry<String, ArrayMap<String, List<String>>> entry : libs.entrySet()) {
            String pkg = entry.getKey();
            MLog.logDebug("AppCachePathHelper  pkg  >> " + pkg);
            ArrayMap<String, List<String>> paths = entry.getValue();
            for (Map.Entry<String, List<String>> typeEntry : paths.entrySet()) {
                String type = typeEntry.getKey();
                List<String> entryPaths = typeEntry.getValue();
                for (String path : entryPaths) {
                    AppCacheModel appCacheModel = new AppCacheModel();
                    appCacheModel.setPackageName(pkg);
                    appCacheModel.setCacheType(type);
                    appCacheModel.setPath(path);
                    MLog.logDebug("AppCachePathHelper  getAppCachePath  >> " + gson.toJson(appCacheModel));
                    CoreService.getInstance().getAppDbModule().saveAppCache(appCacheModel);
                }
            }
        }

        // A version of -1 goes through insertAppCacheVersion() and any other through
        // saveAppCacheVersion(). Both store config.version.
        if (appCacheVersion.getVersion() == -1) {
            appCacheVersion.setVersion(config.version);
            CoreService.getInstance().getAppDbModule().insertAppCacheVersion(appCacheVersion);
        } else {
            appCacheVersion.setVersion(config.version);
            CoreService.getInstance().getAppDbModule().saveAppCacheVersion(appCacheVersion);
        }

        Log.d(TAG, "AppCacheModel : " + CoreService.getInstance().getAppDbModule().getAppCacheModelCount());
    }

    /**
     * 加载本地APP 缓存规则
     */
    public AppCacheTrashConfigModel loadLocalAppCacheConfig() {
        // try-with-resources closes the asset stream. The text is decoded as UTF-8 in chunks of
        // 4096 chars.
        try (InputStream is = CoreService.getInstance().getContext().getAssets().open("app_cache_config.json")) {
            MLog.logDebug("AppCachePathHelper  getLocalAppCacheConfig 加载本地缓存配置: start");
            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[4096];
            int readByte;
            while ((readByte = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, readByte);
            }
            AppCacheTrashConfigModel configModel = new AppCacheTrashConfigModel();
            // is_latest, version and library are read with JSONObject, which throws when any of
            // them is missing. library is then turned back into a string and parsed by Gson into
            // the nested map that saveAppCacheConfig() walks.
            JSONObject jsonObject = new JSONObject(sb.toString());
            configModel.is_latest = jsonObject.getBoolean("is_latest");
            configModel.version = jsonObject.getLong("version");
            JSONObject library = jsonObject.getJSONObject("library");
            TypeToken<ArrayMap<String, ArrayMap<String, List<String>>>> typeToken = new TypeToken<ArrayMap<String, ArrayMap<String, List<String>>>>() {
            };
            ArrayMap<String, ArrayMap<String, List<String>>> arrayMap = gson.fromJson(library.toString(), typeToken.getType());
            configModel.library = arrayMap;

            MLog.logDebug("AppCachePathHelper  getLocalAppCacheConfig 加载本地缓存配置: end  version = " + configModel.version);
            return configModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any read or parse failure returns null.
        return null;
    }
}

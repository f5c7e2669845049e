/*
 * Holds app-related state and sends desktop, dock and app events to registered AppSimpleListener
 * instances through dispatch. Package categories come from the app database once loaded. Until
 * then, a bundled asset file answers the first lookup while a background reload runs. Database
 * writes for history apps, desktop spans and app info go through the AppDBModule taken from
 * CoreService. Weather location lookups reuse a cached response, kept in memory and in app
 * settings, when it is recent and near the requested point; otherwise they call the HTTP service
 * and cache successful replies.
 */
package com.syvitia.im.core.module.app

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvitia.common.DeviceUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.GetWeatherLocationResp
import com.syvitia.im.core.dao.model.AppCategoryEntity
import com.syvitia.im.core.listener.AppSimpleListener
import com.syvitia.im.core.model.AppInfoConvert
import com.syvitia.im.core.model.WeatherLocation
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.task.ListenerCallable
import com.syvitia.im.core.thread.AsyncResultCallable
import com.syvitia.libs.statistics.IGGAgent
import io.reactivex.Observable
import java.io.IOException
import java.nio.charset.Charset

/**
 * app 管理模块.
 */
class AppModule : CoreServiceModule<AppSimpleListener>() {
    private val logTag = AppModule::class.java.simpleName
    /**
     * Last weather response with its time and coordinates; seeded lazily from settings and
     * replaced after each successful request.
     */
    private var weatherLocation: WeatherLocation? = null
    /**
     * Cached category rows; null or empty makes getCategory fall back to the asset file.
     */
    private var appCategories: List<AppCategoryEntity>? = null
    /**
     * Last list passed to onLoadAllApps, which is the only place that sets it.
     */
    var allApps: List<AppInfoConvert>? = null
        private set
    /**
     * When true, the next loadAppCategories reads the database; it is reset to false after the
     * read so later calls return the cached list.
     */
    private var needCategoryLoad = true

    override fun init(app: CoreService?, context: Context?) {
        super.init(app, context)
    }

    fun release() {
    }

    /**
     * Looked up on every access from the CoreService singleton rather than stored in this module.
     */
    private val appDBModule: AppDBModule
        get() = CoreService.getInstance().appDBModule

    /**
     * Returns the category number for a package, or 0 when it is unknown. If categories are not
     * loaded, it starts a background reload and answers from the asset file this time, so the
     * first call uses asset data while calls after the reload use database rows.
     */
    fun getCategory(pack_Name: String): Int {
        // 分类尚未加载时, 先异步加载, 本次从assets中查找
        if (appCategories.isNullOrEmpty()) {
            reloadCategories()
            return getCategoryFromAssets(pack_Name)
        }

        return appCategories?.firstOrNull { pack_Name == it.pack_name }?.category?.toInt() ?: 0
    }

    /**
     * Sets needCategoryLoad inside the background task before loading, so the database is read
     * again even if a list is already cached; each loaded row is logged.
     */
    fun reloadCategories() {
        runTask(object : AsyncResultCallable<Int, Int>() {
            override fun runBackground(param: Int?): Int {
                needCategoryLoad = true
                loadAppCategories()
                appCategories?.forEach { item: AppCategoryEntity -> MLog.logDebugWithTag(logTag, "${item.pack_name}  ${item.category}") }
                return 0
            }
        })
    }

    /**
     * Reads from the database only when flagged, otherwise returns the cached list, which may be
     * null.
     */
    fun loadAppCategories(): List<AppCategoryEntity>? {
        if (needCategoryLoad) {
            appCategories = appDBModule.appCategoryList
            needCategoryLoad = false
        }
        return appCategories
    }

    fun onFreshConfig() {
        // Each event method wraps one listener call in a ListenerCallable and hands it to
        // dispatch; a null listener is skipped.
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onRefreshConfig()
            }
        })
    }

    fun refreshDesktop() {
        // Same event as onFreshDesktop with currentPage fixed at -100.
        onFreshDesktop(-100)
    }

    fun onFreshDesktop(currentPage: Int) {
        MLog.logDebugWithTag(logTag, "onFreshDesktop")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onRefreshDesktop(currentPage)
            }
        })
    }

    fun onFreshDock() {
        MLog.logDebugWithTag(logTag, "onFreshDock")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onRefreshDock()
            }
        })
    }

    fun onFreshDesktopPageIndicator() {
        MLog.logDebugWithTag(logTag, "onFreshDesktopPageIndicator")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onRefreshPageIndicator()
            }
        })
    }

    fun onHomeKey() {
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onHomeKey()
            }
        })
    }

    fun onOpenDesktopScreen(screen: Int) {
        MLog.logDebugWithTag(logTag, "onFreshDesktop")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onOpenDesktopScreen(screen)
            }
        })
    }

    /**
     * folder 图标初始化完成的事件.
     */
    fun onInitFolderCategoryComplete() {
        MLog.logDebugWithTag(logTag, "onInitFolderCategoryComplete")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onFolderCategoryInitComplete()
            }
        })
    }

    fun onToast(toast: String) {
        MLog.logDebugWithTag(logTag, "onFreshDesktop")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.showToast(toast)
            }
        })
    }

    /**
     * 从assets包括的json文件中获取包名对应的分类.
     */
    private fun getCategoryFromAssets(pack_Name: String): Int {
        try {
            // Reads the whole asset into memory, decodes it with the platform default charset,
            // parses it as a JSON list and returns the first matching entry's category. An empty
            // file, a null parse result or no match gives 0, and an IOException is printed and
            // also gives 0.
            val inputStream = context.assets.open("app_category.txt")
            val length = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer)
            inputStream.close()
            val result = String(buffer, Charset.defaultCharset())
            if (!TextUtils.isEmpty(result)) {
                val gson = Gson()
                val list = gson.fromJson<List<AppCategoryEntity>>(result, object : TypeToken<List<AppCategoryEntity>>() {

                }.type)
                if (list != null) {
                    for (item in list) {
                        if (pack_Name == item.pack_name) {
                            return item.category.toInt()
                        }
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    fun updateAppDBInfo(pack_name: String, classname: String?, appLabel: String?) {
        // Records a history app only when the package name is non-empty and is not this app's own
        // package.
        if (!TextUtils.isEmpty(pack_name) && pack_name != context.packageName) {
            appDBModule.saveHistoryApp(pack_name, classname, appLabel)
        }
    }

    fun updateDesktopItemPosition(title: CharSequence?, newGroupID: Int, x: Int, y: Int) {
        // A negative group or an x or y of -1 makes this a no-op.
        if (newGroupID >= 0 && x != -1 && y != -1) {
            appDBModule.removeAppSpanIcon(title, newGroupID, x, y)
        }
    }

    fun modifyAppInfoAsync(id: Long, dbId: Long, pack_name: String,
                           launcher_class_name: String?, icon: String?) {
        // Saves the app info on a background task, then in onResultUI notifies listeners through
        // onModifyAppInfoByLabel with the same arguments; dbId goes to the database, while id is
        // only passed on to listeners.
        runTask(object : AsyncResultCallable<String, String>() {
            override fun runBackground(param: String?): String? {
                appDBModule.saveAppInfo(dbId, pack_name, launcher_class_name, icon)
                return null
            }

            override fun onResultUI(result: String?) {
                onModifyAppInfoByLabel(id, dbId, pack_name, launcher_class_name, icon)
            }
        })
    }

    fun setDesktopPage(screen: Int) {
        // Negative screens are ignored; otherwise all spans on that screen are removed.
        if (screen < 0) {
            return
        }
        appDBModule.removeAppSpansOnScreen(screen)
    }

    fun onLoadAllApps(apps: List<AppInfoConvert>) {
        MLog.logDebugWithTag(logTag, "onLoadAllApps")
        // Stored before dispatching, so allApps already holds the new list when the event is sent.
        this.allApps = apps
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onAppsLoaded(apps)
            }
        })
    }

    fun onModifyAppInfoByLabel(id: Long, dbId: Long, pack_name: String, launcher_class_name: String?, icon: String?) {
        MLog.logDebugWithTag(logTag, "onModifyAppInfoByLabel")
        dispatch(object : ListenerCallable<AppSimpleListener>() {
            override fun notifyListener(listener: AppSimpleListener?) {
                listener?.onPackageChanged(id, dbId, pack_name, launcher_class_name, icon)
            }
        })
    }

    fun getWeatherLocation(lon: Double, lat: Double, isLoadedFromCache: Boolean): Observable<HttpBaseResponse<GetWeatherLocationResp>> {
        // The in-memory cache is seeded from app settings only while it is still null.
        if (weatherLocation == null) {
            weatherLocation = CoreService.getInstance().settingModule.appSettings.getWeatherLocation()
        }
        // The cache is used only when isLoadedFromCache is true, the entry is under 4 * 3600 *
        // 1000 = 14,400,000 ms (four hours) old, both coordinates differ by less than 0.01 and a
        // response exists. For example, a cached lon of 10.000 matches a request at 10.005 but not
        // one at 10.02.
        if (isLoadedFromCache && (weatherLocation != null)
                && System.currentTimeMillis() - weatherLocation!!.time < 4 * 3600 * 1000L
                && Math.abs(weatherLocation!!.lon - lon) < 0.01 && Math.abs(weatherLocation!!.lat - lat) < 0.01
                && weatherLocation?.resp != null) {
            // The cached response is emitted as a single item, then the stream completes.
            return Observable.create { sub ->
                sub.onNext(weatherLocation!!.resp)
                sub.onComplete()
            }
        }
        val params: MutableMap<String, Any> = HashMap()
        params["lon"] = lon
        params["lat"] = lat
        return ApiHttp.getService().getWeatherLocation(params)
                .map { resp ->
                    if (resp.isSuccess) {
                        weatherLocation = WeatherLocation(System.currentTimeMillis(), lon, lat, resp)
                        CoreService.getInstance().settingModule.appSettings.setWeatherLocation(weatherLocation!!)
                    }
                    resp
                }
    }

    fun addDesktopShortcut(id: Long, title: CharSequence?, componentName: ComponentName?, intentPage: Int,
                           newCellX: Int, newCellY: Int, spanX: Int, spanY: Int) {
        // The first time a two-column span is saved, and otherwise the first time a two-row span
        // is saved, one analytics event is sent; the KeyValMng flag then stops it repeating. A 2
        // by 2 span counts only as two-column.
        if (spanX == 2) {
            if (!KeyValMng.getBoolean("key_boolean_save_two_grid_column", false)) {
                IGGAgent.getInstance().onEvent("02000014")
                KeyValMng.putBoolean("key_boolean_save_two_grid_column", true)
            }
        } else if (spanY == 2) {
            if (!KeyValMng.getBoolean("key_boolean_save_two_grid_row", false)) {
                IGGAgent.getInstance().onEvent("02000013")
                KeyValMng.putBoolean("key_boolean_save_two_grid_row", true)
            }
        }
        // A null component saves empty strings for package and class.
        val pkg = componentName?.packageName ?: ""
        val clz = componentName?.className ?: ""
        appDBModule.saveAppSpan(id, title, pkg, clz,
                intentPage, newCellX, newCellY, spanX, spanY)
    }
}

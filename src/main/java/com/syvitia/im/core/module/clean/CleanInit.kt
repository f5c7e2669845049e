/*
 * Keeps local database copies of cleaning configuration in step with bundled asset JSON and a
 * server: a storage path white list, an app package white list, two ads-garbage white lists,
 * ads-garbage rules and a multi-language string table. Each sync reads a stored version record
 * from appDbModule, where -1 means nothing has been stored yet, and then imports the bundled asset
 * or, for the two ads-garbage white lists, asks the server whether a newer version exists. A list
 * is replaced only when its new version differs from the stored one, and the version record is
 * then updated or inserted. Release builds run each sync at most once a day, using a date saved
 * under a KeyValMng key. initialize starts the white list syncs and then initCache, whose language
 * fetch calls getConfigPath and the app cache update once it finishes.
 */
package com.syvitia.im.core.module.clean

import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvitia.common.BuildCfg
import com.syvitia.common.MLog
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.rx.RxHandler
import com.syvitia.im.core.constant.TrashConstants
import com.syvitia.im.core.dao.model.AdsGarbageModel
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListModel
import com.syvitia.im.core.dao.model.AdsGarbagePathWhiteListVersion
import com.syvitia.im.core.dao.model.AdsGarbageVersion
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListModel
import com.syvitia.im.core.dao.model.AdsGarbageWhiteListVersion
import com.syvitia.im.core.dao.model.AppWhiteListModel
import com.syvitia.im.core.dao.model.AppWhiteListVersion
import com.syvitia.im.core.dao.model.MulteLanguageConfig
import com.syvitia.im.core.dao.model.WhiteListModel
import com.syvitia.im.core.dao.model.WhiteListVersion
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.clean.bean.AdsGarbageConfigModel
import com.syvitia.im.core.module.clean.bean.AppWhiteListConfig
import com.syvitia.im.core.module.clean.bean.WhiteListConfig
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.LanguageUtils
import com.syvitia.im.core.utils.MLogHelper
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.ByteArrayOutputStream

object CleanInit {
    private val logTag: String = "CleanInit"
    /**
     * One Gson instance, which is thread-safe, parses every asset list and map here and is also
     * handed out through getGson.
     */
    private val gson = Gson()

    /**
     * Runs inside the Observable.create in getConfigPath. With a stored version of -1 it loads the
     * bundled ads_garbage_library.json. Otherwise it builds a new AdsGarbageConfigModel carrying
     * only the stored version as updateTime. applyAdsGarbageConfig writes rules only when
     * garbageRules is non-null. It emits once and then completes.
     */
    private fun emitAdsGarbageConfig(adsGarbageVersion: AdsGarbageVersion, it: ObservableEmitter<AdsGarbageConfigModel>) {
        val versionCode = adsGarbageVersion.version
        Log.d(getTag(), "getConfigPath versionCode : $versionCode")

        // With no stored version, leftover AdsGarbage rows are cleared so the bundled rules are
        // written into an empty table. applyAdsGarbageConfig itself never clears.
        if (versionCode == -1L) {
            val modelList = CoreService.getInstance().appDbModule.loadAllAdsGarbage()
            if (!modelList.isEmpty()) {
                CoreService.getInstance().appDbModule.clearAdsGarbage()
            }
        }

        val configModel = when (versionCode) {
            -1L -> getLocalAdsGarbageConfig().apply { expireTime = versionCode }.also {
                Log.d(getTag(), "本地配置 : getConfigPath : ${it.garbageRules?.size}".toString() ?: "异常") }
            else -> {
                Log.d(getTag(), "远程配置 : getConfigPath")
                // For example, a stored version of 5 gives a model with updateTime 5, so the
                // version record is saved again as 5.
                AdsGarbageConfigModel().apply { updateTime = versionCode } }
        }

        // Rules and the version record are written here, before onNext, so nothing downstream has
        // to store the emitted model.
        applyAdsGarbageConfig(configModel, adsGarbageVersion)
        it.onNext(configModel)
        it.onComplete()
    }

    /**
     * Builds the path white list input. A stored version of -1 reads whitelist_config.json and
     * tags it with loacl_version -1. Any other version gives a new WhiteListConfig with the same
     * version. updateWhiteListData then rewrites rows only when the versions differ. For example,
     * stored -1 with asset version 7 replaces the rows and inserts version 7. Stored 7 gives
     * config version 7, so no rows change and only the version record is saved again.
     */
    private fun emitWhiteListConfig(whiteListVersion: WhiteListVersion, it: ObservableEmitter<WhiteListConfig>) {
        val versionCode = whiteListVersion.version
        val whiteListConfig = when (versionCode) {
            -1L -> localWhiteListConfig.apply {
                loacl_version = versionCode
                it.onNext(this)
            }
            else -> WhiteListConfig().apply {
                version = versionCode
            }
        }

        // All database work happens in updateWhiteListData. The subscriber in syncWhiteList does
        // not read the emitted values.
        updateWhiteListData(whiteListConfig, whiteListVersion)
        it.onNext(whiteListConfig)
        it.onComplete()
    }

    /**
     * The same scheme as emitWhiteListConfig, applied to app_whitelist_config.json and the
     * package-name table through updateAppWhiteListData.
     */
    private fun emitAppWhiteListConfig(whiteListVersion: AppWhiteListVersion, it: ObservableEmitter<AppWhiteListConfig>) {
        val versionCode = whiteListVersion.version
        val whiteListConfig = when (versionCode) {
            -1L -> localAppWhiteListConfig.apply {
                loacl_version = versionCode
                it.onNext(this)
            }
            else -> AppWhiteListConfig().apply {
                version = versionCode
            }
        }

        updateAppWhiteListData(whiteListConfig, whiteListVersion)
        it.onNext(whiteListConfig)
        it.onComplete()
    }

    /**
     * First step of the callback-based sync. It writes nothing. It only chooses the config whose
     * version is sent to the server. With a stored version of -1 it is the bundled asset, read
     * through the callback and tagged loacl_version -1. Otherwise it is a new WhiteListConfig
     * holding the stored version. For example, stored 9 sends 9, and stored -1 sends the asset's
     * own version.
     */
    private fun emitLocalWhiteListConfig(callback: ISyncAdsGarbageWhiteListCallback, whiteListVersion: WhiteListVersion, it: ObservableEmitter<WhiteListConfig>) {
        MLog.logDebug("tttt2 ${callback.getLogName()} 广告垃圾版本号 ${whiteListVersion.version}, id:${whiteListVersion._id}")
        val versionCode = whiteListVersion.version
        val resultConfig = when (versionCode) {
            -1L -> callback.getLocalWhiteListConfig().apply {
                loacl_version = versionCode
            }
            else -> WhiteListConfig().apply {
                version = versionCode
            }
        }
        it.onNext(resultConfig)
        it.onComplete()
    }

    /**
     * Called from the map step of syncWhiteListWithCallback. It subscribes to the callback's
     * request and leaves the response to handleWhiteListResponse and the failure to
     * handleWhiteListError. It returns true once subscribe returns, whatever the request yields
     * later, so the outer chain's result carries no sync outcome.
     */
    private fun syncWhiteListConfig(
        callback: ISyncAdsGarbageWhiteListCallback,
        whiteListVersion: WhiteListVersion,
        localWhiteListConfig: WhiteListConfig
    ): Boolean {
        // The version sent to the server is the asset's version when the database has none, and
        // the stored version otherwise.
        callback.fetchConfig(localWhiteListConfig.version)
            .map {
                handleWhiteListResponse(callback, localWhiteListConfig, whiteListVersion, it)
            }
            .subscribe(
                { logSyncResult(callback, it) },
                { handleWhiteListError(callback, localWhiteListConfig, whiteListVersion, it) }
            )

        return true
    }

    /**
     * Decides what is written after a response. If data is null, the local config is passed to the
     * callback. If the server reports is_latest, the local config is imported only when it came
     * from the asset (loacl_version -1); otherwise nothing is written. If is_latest is false, the
     * server's config is written. It returns true only in that last branch, and logSyncResult uses
     * the result only to pick its log text.
     */
    private fun handleWhiteListResponse(
        callback: ISyncAdsGarbageWhiteListCallback,
        localWhiteListConfig: WhiteListConfig,
        whiteListVersion: WhiteListVersion,
        whiteListConfigResponseModel: HttpBaseResponse<WhiteListConfig>
    ): Boolean {
        var updateed = false
        if (whiteListConfigResponseModel.data == null) {
            callback.updateWhiteListData(localWhiteListConfig, whiteListVersion)
        } else {
            if (whiteListConfigResponseModel.data.is_latest) {
                if (localWhiteListConfig.loacl_version == -1L) {
                    MLog.logDebug("CleanWhiteListHelper sync${callback.getLogName()}WhiteList  已是最新版本 直接导入本地json文件")
                    callback.updateWhiteListData(localWhiteListConfig, whiteListVersion)
                } else {
                    MLog.logDebug(
                        "tttt1 ${callback.getLogName()}已是最新 无更新. 本地版本:${localWhiteListConfig.version}, 线上版本: ${whiteListConfigResponseModel.data.version}"
                    )
                }
            } else {
                MLog.logDebug("CleanWhiteListHelper sync${callback.getLogName()}WhiteList  服务端有更新版本 更新本地数据库 version ${whiteListConfigResponseModel.data?.version}")
                callback.updateWhiteListData(whiteListConfigResponseModel.data, whiteListVersion)
                updateed = true
            }
        }
        return updateed
    }

    /**
     * Runs only after the request and handleWhiteListResponse succeed. Both branches save today's
     * date under the callback's key, so in release builds updateWhiteList skips this list for the
     * rest of the day.
     */
    private fun logSyncResult(callback: ISyncAdsGarbageWhiteListCallback, updateed: Boolean) {
        val typeDesc: String
        if (updateed) {
            typeDesc = "WhiteList 有新版本更新成功"
            MLog.logDebug("CleanWhiteListHelper  sync${callback.getLogName()}$typeDesc")
        } else {
            typeDesc = "Path 已是最新版本"
            MLog.logDebug("${callback.getLogName()}Helper get${callback.getLogName()}$typeDesc")
        }

        KeyValMng.saveString(callback.getSpKey(), TimeUtil.formatToday())
    }

    /**
     * On a failed request the date is not saved, so the next updateWhiteList call tries again. If
     * the database had no version, the bundled asset is imported so the list is not left empty.
     * Otherwise the stored rows are kept as they are.
     */
    private fun handleWhiteListError(
        callback: ISyncAdsGarbageWhiteListCallback,
        localWhiteListConfig: WhiteListConfig,
        whiteListVersion: WhiteListVersion,
        it: Throwable
    ) {
        MLog.logDebug("CleanWhiteListHelper  sync${callback.getLogName()}WhiteList  err:${it.message}")

        if (localWhiteListConfig.loacl_version == -1L) {
            MLog.logDebug("CleanWhiteListHelper sync${callback.getLogName()}WhiteList  已是最新版本 直接导入本地json文件")
            callback.updateWhiteListData(localWhiteListConfig, whiteListVersion)
        }
    }

    /**
     * If the response map is empty and the language table has no rows, the bundled asset map is
     * saved instead. Otherwise the response map is saved, even when it is empty. For example, an
     * empty response with 0 stored rows imports the asset, and an empty response with existing
     * rows writes nothing. It always returns true.
     */
    private fun handleMulteLanguageResponse(multeLanguageResponse: HttpBaseResponse<*>): Boolean {
        Log.d(getTag(), "111 getMulteLanguageConfig : ${(multeLanguageResponse.data as? ArrayMap<*, *>)?.size}")
        val data = if ((multeLanguageResponse.data as ArrayMap<String, ArrayMap<String, String>>)
                .size == 0 && CoreService.getInstance().appDbModule.multeLanguageConfigCount == 0L
        ) {
            localMulteLanguageConfig
        } else {
            multeLanguageResponse.data
        }
        saveMulteLanguageConfig(data)
        return true
    }

    /**
     * listening.onComplete runs before today's date is saved. In initCache that call starts
     * getConfigPath and the app cache update.
     */
    private fun onMulteLanguageSuccess(listening: OnGetListening, result: Boolean?) {
        Log.d(getTag(), "AdsGarbageWhiteList result : $result")
        listening.onComplete()
        KeyValMng.saveString(
            "key_string_last_update_multe_language_config_time",
            TimeUtil.formatToday()
        )
        MLog.logDebug("MulteLanguageConfigHelper  getMulteLanguageConfig  result :$result")
    }

    /**
     * The bundled language asset is used only when the table is still empty. onComplete is still
     * called, so the steps chained in initCache run even when the fetch fails. No date is saved,
     * so a later initCache on the same day fetches again.
     */
    private fun onMulteLanguageError(listening: OnGetListening, it: Throwable) {
        Log.d(getTag(), "AdsGarbageWhiteList error : ${MLogHelper.getStackTraceString(it)}")
        if (CoreService.getInstance().appDbModule.multeLanguageConfigCount == 0L) {
            localMulteLanguageConfig?.also { map -> saveMulteLanguageConfig(map) }
        }
        listening.onComplete()
        MLog.logDebug("MulteLanguageConfigHelper  getMulteLanguageConfig  err:${it.message}")
    }

    /**
     * Passing this as the error consumer makes errors from the callback-based sync chain end here,
     * instead of going to RxJavaPlugins' global error handler.
     */
    private fun ignoreError(it: Throwable?) {}

    /**
     * Result consumer for syncWhiteListWithCallback. The value it receives is always the true
     * returned by syncWhiteListConfig.
     */
    private fun ignoreResult(result: Boolean?) {}

    /**
     * The white list syncs are started first and the language and cache chain second. Both run
     * asynchronously, so this fixes only the order in which they start.
     */
    fun initialize() {
        updateWhiteList()
        initCache()
    }

    @Synchronized
    fun initCache() {
        Log.d(logTag, "initCache start")
        // In release builds this returns once today's date is saved under the key. onComplete
        // then never runs, so getConfigPath and updateAppCacheConfig are skipped as well.
        if (!BuildCfg.debugEnabled && !isSyncDue("key_string_last_update_multe_language_config_time")) {
            MLog.logDebug("MulteLanguageConfigHelper  - start() 停止, 更新cd时间未到 ")
            return
        }
        // onComplete is called by both the success and the error path of getMulteLanguageConfig,
        // so getConfigPath and updateAppCacheConfig run once for each fetch started here.
        getMulteLanguageConfig(object : OnGetListening {
            override fun onComplete() {
                Log.d(getTag(), "initCache onComplete")
                getConfigPath()
                AppCachePathHelper.getInstance().updateAppCacheConfig()
            }
        })
        // Logged after the fetch has only been started, so it may still be running.
        MLog.logDebug("MulteLanguageConfigHelper  - start() 开始更新配置 ")
    }

    /**
     * The response of cleanModule.getLocalWhiteListConfig is treated as a
     * language-to-(key-to-value) map by handleMulteLanguageResponse. listening.onComplete is
     * reached on the success path and on the error path.
     */
    fun getMulteLanguageConfig(listening: OnGetListening) {
        CoreService.getInstance().cleanModule.getLocalWhiteListConfig()
            .map { handleMulteLanguageResponse(it) }
            .compose(RxHandler.ioTransformer())
            .subscribe(
                { onMulteLanguageSuccess(listening, it) },
                { onMulteLanguageError(listening, it) }
            )
    }

    /**
     * Reads app_cache_type_language_config.json completely into a byte buffer and decodes it as
     * UTF-8 once, after the last read, so a character split across two 4 KB reads is decoded
     * whole. Gson then parses it as language to (key to value). Any exception gives null, which
     * saveMulteLanguageConfig and the ?.also in onMulteLanguageError both skip.
     */
    private val localMulteLanguageConfig: ArrayMap<String, ArrayMap<String, String>>?
        get() {
            try {
                // 加载本地缓存json
                val inputStream = CoreService.getInstance().context.assets.open("app_cache_type_language_config.json")
                var len = 0
                val stringBuffer = ByteArrayOutputStream()
                val bytes = ByteArray(1024 * 4)
                // use closes the asset stream after the loop, including when a read throws.
                inputStream.use { _ ->
                    while (inputStream.read(bytes).also { len = it } != -1) {
                        stringBuffer.write(bytes, 0, len)
                    }
                }
                val multeLanguageConfig: ArrayMap<String, ArrayMap<String, String>> = gson.fromJson(
                    stringBuffer.toString("UTF-8"),
                    object : TypeToken<ArrayMap<String, ArrayMap<String, String>>>() {}.type
                )
                MLog.logDebug("AdsGarbageHelper  getLocalMulteLanguageConfig : $multeLanguageConfig")
                return multeLanguageConfig
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

    /**
     * A null map does nothing. Every (language, key) pair is looked up in the database before it
     * is inserted. For example, {"en": {"a": "A", "b": "B"}} with "X" already stored for en/a
     * inserts only en/b.
     */
    private fun saveMulteLanguageConfig(data: ArrayMap<String, ArrayMap<String, String>>?) {
        if (data == null)
            return
        data.forEach {
            val language = it.key
            it.value.forEach {
                val key = it.key
                val value = it.value
                val localData = CoreService.getInstance().appDbModule.getLocalizedString(language, key)
                // A row is inserted only when the entry's language has no usable value for the
                // key; stored values are never overwritten.
                if (isEmptyOrUnknown(localData)) {
                    val multeLanguageConfig = MulteLanguageConfig()
                    multeLanguageConfig.setLanguage(language)
                    multeLanguageConfig.key = key
                    multeLanguageConfig.value = value
                    CoreService.getInstance().appDbModule.saveMulteLanguageConfig(multeLanguageConfig)
                }
            }
        }
        Log.d(logTag, "MulteLanguageConfig : ${CoreService.getInstance().appDbModule.multeLanguageConfigCount}")
    }

    /**
     * null, an empty string and the literal "unknow" all count as having no usable stored value.
     */
    private fun isEmptyOrUnknown(value: String?): Boolean {
        return TextUtils.isEmpty(value) || value == "unknow"
    }

    private fun isSyncDue(key: String): Boolean {
        val string = KeyValMng.getString(key, "")
        // A sync is due unless today's date is stored under the key; only debug builds bypass
        // this.
        return string != TimeUtil.formatToday()
    }

    // 白名单更新
    @Synchronized
    fun updateWhiteList() {
        // Four independent checks, each with its own date key, and each passing check starts one
        // sync. In the shown code only the two ads-garbage white list keys are written, by
        // logSyncResult after a successful request.
        MLog.logDebug("CleanWhiteListHelper  updateWhiteList()")
        if (BuildCfg.debugEnabled || isSyncDue("key_string_last_update_white_list_config_time_new")) {
            MLog.logDebug("CleanWhiteListHelper  syncWhiteList")
            syncWhiteList()
        }

        if (BuildCfg.debugEnabled || isSyncDue("key_string_last_update_app_white_list_config_time_new")) {
            MLog.logDebug("CleanWhiteListHelper  syncAppWhiteList")
            syncAppWhiteList()
        }

        if (BuildCfg.debugEnabled || isSyncDue("key_string_last_update_ads_garbage_white_list_config_time_new")) {
            MLog.logDebug("CleanWhiteListHelper  syncAdsGarbageWhiteList")
            syncAdsGarbageWhiteList()
        }

        if (BuildCfg.debugEnabled || isSyncDue("key_string_last_update_ads_garbage_path_white_list_config_time_new")) {
            MLog.logDebug("CleanWhiteListHelper  syncAdsGarbagePathWhiteList")
            syncAdsGarbagePathWhiteList()
        }
    }

    /**
     * When the stored and new versions differ, every path row is deleted and one row is written
     * for each library entry. The version record is then updated or inserted. For example, stored
     * -1 and asset version 2 clear the table, write the rows and insert version 2. The next run
     * has config version 2 against stored 2, so it only saves the record again.
     */
    private fun updateWhiteListData(whiteListConfig: WhiteListConfig, whiteListVersion: WhiteListVersion) {
        val localVersion = whiteListVersion.version
        val newVersion = whiteListConfig.version
        if (localVersion != newVersion) {
            CoreService.getInstance().appDbModule.clearWhiteListModels()

            whiteListConfig.library.forEach { string ->
                val whiteListModel = WhiteListModel()
                // Library entries are stored relative to external storage, so the root constant is
                // prepended to each one before it is saved.
                whiteListModel.path = TrashConstants.EXTERNAL_STORAGE_ROOT + string
                MLog.logDebug("CleanWhiteListHelper  updateWhiteListData  >>  path : " + whiteListModel.path)
                MLog.logDebug("tttt1 CleanWhiteListHelper  updateWhiteListData  >>  path : " + whiteListModel.path)
                CoreService.getInstance().appDbModule.saveWhiteListModel(whiteListModel)
            }
        }
        // A fresh read of the stored version decides between update and insert. The passed object
        // keeps its _id, so saving it updates the existing record.
        if (CoreService.getInstance().appDbModule.whiteListVersion.version != -1L) {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.saveWhiteListVersion(whiteListVersion)
        } else {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.insertWhiteListVersion(whiteListVersion)
        }
        Log.d(logTag, "WhiteListModel : ${CoreService.getInstance().appDbModule.whiteListPaths.size}")
    }

    /**
     * The version is read on the calling thread. The emission and its database writes run inside
     * the composed chain. subscribe() passes no consumers.
     */
    fun syncWhiteList() {
        val whiteListVersion = CoreService.getInstance().appDbModule.whiteListVersion
        Observable.create<WhiteListConfig> {
            emitWhiteListConfig(whiteListVersion, it)
        }.compose(RxHandler.ioTransformer())
            .subscribe()
    }

    /**
     * Reads whitelist_config.json again on every access. It needs a long "version" and a
     * "white_list" array of strings. JSONObject throws if either is missing, and inside
     * Observable.create that exception reaches onError.
     */
    private val localWhiteListConfig: WhiteListConfig
        get() {
            // 加载本地缓存json
            MLog.logDebug("CleanWhiteListHelper  getLocalWhiteListConfig start")
            val inputStream = CoreService.getInstance().context.assets.open("whitelist_config.json")
            var len = 0
            val stringBuffer = StringBuffer()
            val bytes = ByteArray(1024 * 4)
            inputStream.use { _ ->
                while (inputStream.read(bytes).also { len = it } != -1) {
                    stringBuffer.append(String(bytes, 0, len))
                }
            }
            val whiteListConfig = WhiteListConfig()
            val jsonObject = JSONObject(stringBuffer.toString())
            whiteListConfig.version = jsonObject.getLong("version")
            // The array is serialised back to text so that Gson can parse it into a List<String>.
            whiteListConfig.library = gson.fromJson<List<String>>(
                jsonObject.getJSONArray("white_list").toString(),
                object : TypeToken<List<String>>() {}.type
            )
            MLog.logDebug("CleanWhiteListHelper  getLocalWhiteListConfig end  version = ${whiteListConfig.version}")
            return whiteListConfig
        }

    /**
     * Same flow as syncWhiteList for the app package white list, using its own stored version
     * record.
     */
    private fun syncAppWhiteList() {
        val appWhiteListVersion = CoreService.getInstance().appDbModule.appWhiteListVersion
        Observable.create<AppWhiteListConfig> {
            emitAppWhiteListConfig(appWhiteListVersion, it)
        }.compose(RxHandler.ioTransformer())
            .subscribe()
    }

    /**
     * Same replace-on-version-change scheme as updateWhiteListData, but rows hold package names as
     * given, with no root prefix.
     */
    private fun updateAppWhiteListData(whiteListConfig: AppWhiteListConfig, whiteListVersion: AppWhiteListVersion) {
        val localVersion = whiteListVersion.version
        val newVersion = whiteListConfig.version
        if (localVersion != newVersion) {
            MLog.logDebug("tttt1 CleanWhiteListHelper  清空数据")
            CoreService.getInstance().appDbModule.clearAppWhiteList()

            whiteListConfig.library.forEach { string ->
                val appWhiteListModel = AppWhiteListModel()
                appWhiteListModel.pkg_name = string
                MLog.logDebug("CleanWhiteListHelper  updateAppWhiteListData  >>  path : " + appWhiteListModel.pkg_name)
                MLog.logDebug("tttt1 CleanWhiteListHelper  updateAppWhiteListData  >>  path : " + appWhiteListModel.pkg_name)
                CoreService.getInstance().appDbModule.saveAppWhiteList(appWhiteListModel)
            }
            MLog.logDebug("tttt1 CleanWhiteListHelper  更新完成")
        }
        if (CoreService.getInstance().appDbModule.appWhiteListVersion.version != -1L) {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.saveAppWhiteListVersion(whiteListVersion)
        } else {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.insertAppWhiteListVersion(whiteListVersion)
        }
        Log.d(logTag, "AppWhiteListModel : ${CoreService.getInstance().appDbModule.appWhiteListPackageNames.size}")
    }

    /**
     * Reads app_whitelist_config.json on every access and uses the same "version" and "white_list"
     * layout as the path white list asset.
     */
    private val localAppWhiteListConfig: AppWhiteListConfig
        get() {
            // 加载本地缓存json
            MLog.logDebug("CleanWhiteListHelper  getLocalAppWhiteListConfig start")
            val inputStream = CoreService.getInstance().context.assets.open("app_whitelist_config.json")
            var len = 0
            val stringBuffer = StringBuffer()
            val bytes = ByteArray(1024 * 4)
            inputStream.use { _ ->
                while (inputStream.read(bytes).also { len = it } != -1) {
                    stringBuffer.append(String(bytes, 0, len))
                }
            }
            val whiteListConfig = AppWhiteListConfig()
            val jsonObject = JSONObject(stringBuffer.toString())
            whiteListConfig.version = jsonObject.getLong("version")
            whiteListConfig.library = gson.fromJson<List<String>>(
                jsonObject.getJSONArray("white_list").toString(),
                object : TypeToken<List<String>>() {}.type
            )
            MLog.logDebug("CleanWhiteListHelper  getLocalAppWhiteListConfig end  version = ${whiteListConfig.version}")
            return whiteListConfig
        }

    /**
     * Binds the generic callback sync to the ads-garbage package white list: its version record,
     * the ads_garbage_package_whitelist_config.json asset, the getWhiteListConfig request and
     * updateAdsGarbageWhiteList.
     */
    fun syncAdsGarbageWhiteList() {
        syncWhiteListWithCallback(object : ISyncAdsGarbageWhiteListCallback {
            // This is the key updateWhiteList checks and logSyncResult writes after a successful
            // sync.
            override fun getSpKey(): String = "key_string_last_update_ads_garbage_white_list_config_time_new"

            override fun getLocalJsonName(): String = "ads_garbage_package_whitelist_config.json"

            // Copies _id and version into a WhiteListVersion so that the generic flow works with
            // one type. updateAdsGarbageWhiteList converts it back before saving.
            override fun getLocalWhiteListVersion(): WhiteListVersion {
                val adsGarbageWhiteListVersion = CoreService.getInstance().appDbModule.adsGarbageWhiteListVersion
                return toWhiteListVersionFromAdsGarbageWhiteList(adsGarbageWhiteListVersion)
            }

            // Reads the asset named by getLocalJsonName each time it is called. The generic flow
            // calls it only when the stored version is -1.
            override fun getLocalWhiteListConfig(): WhiteListConfig {
                return loadLocalWhiteListConfig(this)
            }

            override fun fetchConfig(version: Long): Observable<HttpBaseResponse<WhiteListConfig>> {
                return CoreService.getInstance().cleanModule.getWhiteListConfig(version)
            }

            override fun updateWhiteListData(whiteListConfig: WhiteListConfig, whiteListVersion: WhiteListVersion) {
                MLog.logDebug("tttt2 更新 配置的版本号:${whiteListConfig.version}  广告垃圾版本号 ${whiteListVersion.version}, id:${whiteListVersion._id}")
                updateAdsGarbageWhiteList(whiteListConfig, whiteListVersion)
            }

            override fun getLogName() = "AdsGarbage"
        })
    }

    /**
     * Binds the generic callback sync to the ads-garbage path white list: its own version record
     * and date key, the ads_garbage_whitelist_config.json asset, the getWhiteListConfigAlt request
     * and updateAdsGarbagePathWhiteList.
     */
    fun syncAdsGarbagePathWhiteList() {
        syncWhiteListWithCallback(object : ISyncAdsGarbageWhiteListCallback {
            override fun getSpKey(): String = "key_string_last_update_ads_garbage_path_white_list_config_time_new"

            override fun getLocalJsonName(): String = "ads_garbage_whitelist_config.json"

            override fun getLocalWhiteListVersion(): WhiteListVersion {
                val adsGarbagePathWhiteListVersion = CoreService.getInstance().appDbModule.adsGarbagePathWhiteListVersion
                return toWhiteListVersionFromAdsGarbagePath(adsGarbagePathWhiteListVersion)
            }

            override fun getLocalWhiteListConfig(): WhiteListConfig {
                return loadLocalWhiteListConfig(this)
            }

            override fun fetchConfig(version: Long): Observable<HttpBaseResponse<WhiteListConfig>> {
                return CoreService.getInstance().cleanModule.getWhiteListConfigAlt(version)
            }

            override fun updateWhiteListData(whiteListConfig: WhiteListConfig, whiteListVersion: WhiteListVersion) {
                updateAdsGarbagePathWhiteList(whiteListConfig, whiteListVersion)
            }

            override fun getLogName() = "AdsGarbagePath"
        })
    }

    /**
     * The version is read once on the calling thread. subscribeOn moves the emission and map steps
     * onto an io thread. Control then runs through emitLocalWhiteListConfig, syncWhiteListConfig,
     * the request and handleWhiteListResponse. An exception while reading the asset ends in
     * ignoreError without saving a date.
     */
    private fun syncWhiteListWithCallback(callback: ISyncAdsGarbageWhiteListCallback) {
        val whiteListVersion = callback.getLocalWhiteListVersion()
        Observable.create<WhiteListConfig> {
            emitLocalWhiteListConfig(callback, whiteListVersion, it)
        }
            .map {
                syncWhiteListConfig(callback, whiteListVersion, it)
            }
            .subscribeOn(Schedulers.io())
            .subscribe(
                { ignoreResult(it) },
                { ignoreError(it) }
            )
    }

    /**
     * Replaces all ads-garbage white list rows when the versions differ and stores each entry
     * unchanged, with no root prefix. The version record is converted back through
     * toAdsGarbageWhiteListVersion, which keeps its _id.
     */
    private fun updateAdsGarbageWhiteList(whiteListConfig: WhiteListConfig, whiteListVersion: WhiteListVersion) {
        val localVersion = whiteListVersion.version
        val newVersion = whiteListConfig.version
        if (localVersion != newVersion) {
            MLog.logDebug("tttt1 开始更新广告垃圾WhiteList")
            CoreService.getInstance().appDbModule.clearAdsGarbageWhiteList()
            for (string in whiteListConfig.library) {
                val adsGarbageWhiteListModel = AdsGarbageWhiteListModel()
                adsGarbageWhiteListModel.path = string
                MLog.logDebug("tttt1 CleanWhiteListHelper  updateAdsGarbageWhiteListData  >>  path : " + adsGarbageWhiteListModel.path)
                CoreService.getInstance().appDbModule.saveAdsGarbageWhiteList(adsGarbageWhiteListModel)
            }
        }
        // The stored version is read fresh. -1 means there is no record yet, so the version is
        // inserted; otherwise the existing record is updated.
        if (CoreService.getInstance().appDbModule.adsGarbageWhiteListVersion.version != -1L) {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.saveAdsGarbageWhiteListVersion(toAdsGarbageWhiteListVersion(whiteListVersion))
        } else {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.insertAdsGarbageWhiteListVersion(toAdsGarbageWhiteListVersion(whiteListVersion))
        }

        Log.d(logTag, "AdsGarbageWhiteList : ${CoreService.getInstance().appDbModule.adsGarbageWhiteList.size}")
    }

    /**
     * Copies only _id and version. The generic WhiteListVersion carries nothing else that is used
     * here.
     */
    fun toAdsGarbageWhiteListVersion(whiteListVersion: WhiteListVersion): AdsGarbageWhiteListVersion {
        val adsGarbageWhiteListVersion = AdsGarbageWhiteListVersion()
        adsGarbageWhiteListVersion._id = whiteListVersion._id
        adsGarbageWhiteListVersion.version = whiteListVersion.version
        return adsGarbageWhiteListVersion
    }

    /**
     * The typed version object is copied before any change. Rows are rewritten only on a version
     * difference, and each path gets the external storage root prefix.
     */
    private fun updateAdsGarbagePathWhiteList(whiteListConfig: WhiteListConfig, whiteListVersion: WhiteListVersion) {
        val adsGarbagePathWhiteListVersion = toAdsGarbagePathWhiteListVersion(whiteListVersion)
        val localVersion = whiteListVersion.version
        val newVersion = whiteListConfig.version
        if (localVersion != newVersion) {
            MLog.logDebug("tttt1 开始更新广告垃圾路径WhiteList")
            CoreService.getInstance().appDbModule.clearAdsGarbagePathWhiteList()
            for (string in whiteListConfig.library) {
                val adsGarbagePathWhiteListModel = AdsGarbagePathWhiteListModel()
                adsGarbagePathWhiteListModel.path = TrashConstants.EXTERNAL_STORAGE_ROOT + string
                MLog.logDebug("tttt1 CleanWhiteListHelper  updateAdsGarbagePathWhiteListData  >>  path : " + adsGarbagePathWhiteListModel.path)
                CoreService.getInstance().appDbModule.saveAdsGarbagePathWhiteList(adsGarbagePathWhiteListModel)
            }
        }
        // The copy from the start of the method does not follow later changes to whiteListVersion,
        // so it must be given the new version here before it is saved or inserted.
        adsGarbagePathWhiteListVersion.version = whiteListConfig.version
        if (CoreService.getInstance().appDbModule.adsGarbagePathWhiteListVersion.version != -1L) {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.saveAdsGarbagePathWhiteListVersion(adsGarbagePathWhiteListVersion)
        } else {
            whiteListVersion.version = whiteListConfig.version
            CoreService.getInstance().appDbModule.insertAdsGarbagePathWhiteListVersion(adsGarbagePathWhiteListVersion)
        }

        Log.d(logTag, "AdsGarbagePathWhiteListModel : ${CoreService.getInstance().appDbModule.adsGarbagePathWhiteList.size}")
    }

    /**
     * Converts the generic version back to the path white list record type, keeping _id so an
     * update reaches the same row.
     */
    fun toAdsGarbagePathWhiteListVersion(whiteListVersion: WhiteListVersion): AdsGarbagePathWhiteListVersion {
        val adsGarbagePathWhiteListVersion = AdsGarbagePathWhiteListVersion()
        adsGarbagePathWhiteListVersion._id = whiteListVersion._id
        adsGarbagePathWhiteListVersion.version = whiteListVersion.version
        return adsGarbagePathWhiteListVersion
    }

    /**
     * Lets the path white list record enter the generic flow. The conversion in
     * toAdsGarbagePathWhiteListVersion reverses it.
     */
    fun toWhiteListVersionFromAdsGarbagePath(adsGarbagePathWhiteListVersion: AdsGarbagePathWhiteListVersion): WhiteListVersion {
        val whiteListVersion = WhiteListVersion()
        whiteListVersion._id = adsGarbagePathWhiteListVersion._id
        whiteListVersion.version = adsGarbagePathWhiteListVersion.version
        return whiteListVersion
    }

    /**
     * Lets the package white list record enter the generic flow. The conversion in
     * toAdsGarbageWhiteListVersion reverses it.
     */
    fun toWhiteListVersionFromAdsGarbageWhiteList(adsGarbageWhiteListVersion: AdsGarbageWhiteListVersion): WhiteListVersion {
        val whiteListVersion = WhiteListVersion()
        whiteListVersion._id = adsGarbageWhiteListVersion._id
        whiteListVersion.version = adsGarbageWhiteListVersion.version
        return whiteListVersion
    }

    /**
     * Shared asset reader for both callback-based lists. The callback supplies the file name, and
     * the file has the same "version" and "white_list" layout. Exceptions are not caught here.
     * They reach the Observable.create in syncWhiteListWithCallback.
     */
    private fun loadLocalWhiteListConfig(callback: ISyncAdsGarbageWhiteListCallback): WhiteListConfig {
        // 加载本地缓存json
        MLog.logDebug("CleanWhiteListHelper  getLocal${callback.getLogName()}WhiteListConfig start")
        val inputStream = CoreService.getInstance().context.assets.open(callback.getLocalJsonName())
        var len = 0
        val stringBuffer = StringBuffer()
        val bytes = ByteArray(1024 * 4)
        inputStream.use { _ ->
            while (inputStream.read(bytes).also { len = it } != -1) {
                stringBuffer.append(String(bytes, 0, len))
            }
        }
        val whiteListConfig = WhiteListConfig()
        val jsonObject = JSONObject(stringBuffer.toString())
        whiteListConfig.version = jsonObject.getLong("version")
        whiteListConfig.library = gson.fromJson<List<String>>(
            jsonObject.getJSONArray("white_list").toString(),
            object : TypeToken<List<String>>() {}.type
        )
        MLog.logDebug("CleanWhiteListHelper  getLocal${callback.getLogName()}WhiteListConfig end  version = ${whiteListConfig.version}")
        return whiteListConfig
    }

    /**
     * Parses ads_garbage_library.json: "is_latest" into enabled, "version" into updateTime, and
     * "library" into a map from package to (type to path list), which applyAdsGarbageConfig writes
     * out. Missing keys throw from JSONObject.
     */
    fun getLocalAdsGarbageConfig(): AdsGarbageConfigModel {
        // 加载本地缓存json
        MLog.logDebug("AdsGarbageHelper   getLocalAdsGarbageConfig 加载本地缓存配置: start")
        val inputStream = CoreService.getInstance().context.assets.open("ads_garbage_library.json")
        var len: Int
        val stringBuffer = StringBuffer()
        val bytes = ByteArray(1024 * 4)
        inputStream.use { _ ->
            while (inputStream.read(bytes).also { len = it } != -1) {
                stringBuffer.append(String(bytes, 0, len))
            }
        }
        val adsGarbageConfigModel = AdsGarbageConfigModel()
        val jsonObject = JSONObject(stringBuffer.toString())
        adsGarbageConfigModel.enabled = jsonObject.getBoolean("is_latest")
        adsGarbageConfigModel.updateTime = jsonObject.getLong("version")
        adsGarbageConfigModel.garbageRules = gson.fromJson(
            jsonObject.getJSONObject("library").toString(),
            object : TypeToken<ArrayMap<String, ArrayMap<String, List<String>>>>() {}.type
        )
        MLog.logDebug("AdsGarbageHelper   getLocalAdsGarbageConfig 加载本地缓存配置: end  version = ${adsGarbageConfigModel.updateTime}")
        return adsGarbageConfigModel
    }

    /**
     * Single callback, called by getMulteLanguageConfig once its fetch has succeeded or failed.
     */
    interface OnGetListening {
        fun onComplete()
    }

    /**
     * Contract for the generic ads-garbage white list sync. getLocalWhiteListVersion is called
     * once on the calling thread, and getLocalWhiteListConfig only when the version is -1. Then
     * come fetchConfig and updateWhiteListData, and after a successful request the date is saved
     * under getSpKey. getLogName is used only in log text.
     */
    interface ISyncAdsGarbageWhiteListCallback {
        fun fetchConfig(version: Long): Observable<HttpBaseResponse<WhiteListConfig>>

        fun getSpKey(): String

        /**
         * Receives the WhiteListVersion built by getLocalWhiteListVersion. Implementations convert
         * it back to their own record type before saving.
         */
        fun updateWhiteListData(whiteListConfig: WhiteListConfig, whiteListVersion: WhiteListVersion)

        fun getLogName(): String

        fun getLocalJsonName(): String

        fun getLocalWhiteListConfig(): WhiteListConfig

        fun getLocalWhiteListVersion(): WhiteListVersion
    }

    /**
     * Reads the stored ads-garbage version on the calling thread. All database writes happen
     * during the emission, and the observer only logs. initCache calls this after the language
     * fetch, and it can also be called on its own.
     */
    fun getConfigPath() {
        MLog.logDebug("AdsGarbageHelper  getSelectLanguage ： ${LanguageUtils.getSelectLanguage()}")
        val adsGarbageVersion = CoreService.getInstance().appDbModule.adsGarbageVersion
        Observable.create<AdsGarbageConfigModel> {
            emitAdsGarbageConfig(adsGarbageVersion, it)
        }.compose(RxHandler.ioTransformer())
            .subscribe(object : DisposableObserver<AdsGarbageConfigModel>() {
                override fun onNext(adsGarbageConfigModel: AdsGarbageConfigModel) {
                    // The config is already stored while it is emitted
                }

                override fun onComplete() {
                    Log.d(getTag(), "getConfigPath onComplete")
                }

                override fun onError(e: Throwable) {
                    Log.d(getTag(), "getConfigPath onError : ${MLogHelper.getStackTraceString(e)}")
                }
            })
    }

    /**
     * Returns before touching anything when garbageRules is null, so the version record also stays
     * unchanged. For each package only the first type's paths are written, as rows of package key,
     * type key and path, appended without clearing. For example, {"com.a": {"t1": ["p1","p2"],
     * "t2": ["p3"]}} writes two rows for t1 and skips p3.
     */
    private fun applyAdsGarbageConfig(configModel: AdsGarbageConfigModel, adsGarbageVersion: AdsGarbageVersion) {
        val garbageRules = configModel.garbageRules ?: return

        garbageRules.forEach {
            val pkg = it.key
            MLog.logDebug("AppCachePathHelper  pkg  >> ${pkg}")
            for (entry in it.value.entries) {
                val cacheType = entry.key
                entry.value.forEach {
                    val model = AdsGarbageModel()
                    model.cacheType = pkg
                    model.adsGarbageType = cacheType
                    model.path = it
                    CoreService.getInstance().appDbModule.saveAdsGarbage(model)
                }
                // Only the first type is taken when a package lists several
                if (it.value.size > 1) break
            }
        }

        when {
            // Unlike the white lists, this uses the passed version rather than a fresh read. For
            // example, stored -1 with asset version 12 inserts 12, and the next run, with stored
            // 12, updates the record with 12.
            adsGarbageVersion.version != -1L -> {
                adsGarbageVersion.version = configModel.updateTime
                CoreService.getInstance().appDbModule.saveAdsGarbageVersion(adsGarbageVersion)
            }
            else -> {
                adsGarbageVersion.version = configModel.updateTime
                CoreService.getInstance().appDbModule.insertAdsGarbageVersion(adsGarbageVersion)
            }
        }

        MLog.logDebug("AdsGarbageHelper  配置更新完成")
        Log.d(logTag, "AdsGarbageModel : ${CoreService.getInstance().appDbModule.loadAllAdsGarbage().size}")
    }

    /**
     * Returns the same tag as logTag, so log lines from inside lambdas and observers here share
     * one tag.
     */
    fun getTag(): String {
        return logTag
    }

    /**
     * Returns the shared Gson instance that is used for all parsing in this object.
     */
    fun getGson(): Gson {
        return gson
    }
}

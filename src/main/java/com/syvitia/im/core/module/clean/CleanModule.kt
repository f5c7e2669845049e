/*
 * Supplies cleanup configuration as single-item RxJava Observables. The four remote-style getters
 * each build a fresh model with is_latest set to true and wrap it in an HttpBaseResponse with code
 * 0 and empty strings, so a subscriber gets one item and then completion. getLocalWhiteListConfig
 * is the one that reads data: on subscribe it loads a bundled asset and parses it with the shared
 * Gson instance.
 */
package com.syvitia.im.core.module.clean

import android.util.ArrayMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syvitia.common.MLog
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.AppCacheTrashConfigModel
import com.syvitia.im.core.listener.BussJNIListener
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import com.syvitia.im.core.module.clean.bean.AdsGarbageConfigModel
import com.syvitia.im.core.module.clean.bean.WhiteListConfig
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

class CleanModule : CoreServiceModule<BussJNIListener>() {

    val gson = Gson()

    /**
     * Nothing runs until subscription; each subscriber then gets its own new
     * AdsGarbageConfigModel, already flagged as latest.
     */
    fun getAdsGarbageConfig(version: Long): Observable<HttpBaseResponse<AdsGarbageConfigModel>> {
        return Observable.create {
            val config = AdsGarbageConfigModel()
            config.is_latest = true
            it.onNext(HttpBaseResponse(0, "", "", config))
            it.onComplete()
        }
    }

    fun getWhiteListConfig(version: Long): Observable<HttpBaseResponse<WhiteListConfig>> {
        return Observable.create {
            val cleanConfigModel = WhiteListConfig()
            cleanConfigModel.is_latest = true
            it.onNext(HttpBaseResponse(0, "", "", cleanConfigModel))
            it.onComplete()
        }
    }

    fun getWhiteListConfigAlt(version: Long): Observable<HttpBaseResponse<WhiteListConfig>> {
        return Observable.create {
            val cleanConfigModel = WhiteListConfig()
            cleanConfigModel.is_latest = true
            it.onNext(HttpBaseResponse(0, "", "", cleanConfigModel))
            it.onComplete()
        }
    }

    fun getAppCacheTrashConfig(version: Long): Observable<HttpBaseResponse<AppCacheTrashConfigModel>> {
        return Observable.create {
            val cleanConfigModel = AppCacheTrashConfigModel()
            cleanConfigModel.is_latest = true
            it.onNext(HttpBaseResponse(0, "", "", cleanConfigModel))
            it.onComplete()
        }
    }

    fun getLocalWhiteListConfig(): Observable<HttpBaseResponse<ArrayMap<String, ArrayMap<String, String>>>> {
        // Runs on the subscribing thread at subscribe time; a missing asset or malformed JSON
        // throws inside Observable.create, which delivers it as onError.
        return Observable.create {
            MLog.logDebug("CleanWhiteListHelper  getLocalWhiteListConfig start")
            val file = CoreService.getInstance().getAppContext().assets.open("app_clean_language_config.txt")
            val content = ByteArrayOutputStream()
            val byteBuffer = ByteArray(4096)
            var i: Int
            // use closes the asset stream even if a read throws; read returns -1 at end of stream,
            // and each positive count copies only that many bytes from the 4096-byte buffer.
            file.use { _ ->
            while (true) {
                i = file.read(byteBuffer)
                if (i == -1) {
                    break
                }
                content.write(byteBuffer, 0, i)
            }
            }
            // Decode once at the end so multi-byte characters split across reads stay intact
            val responseModel = gson.fromJson<HttpBaseResponse<ArrayMap<String, ArrayMap<String, String>>>>(String(content.toByteArray(), Charsets.UTF_8), object : TypeToken<HttpBaseResponse<ArrayMap<String, ArrayMap<String, String>>>>() {
            }.type)
            // The anonymous TypeToken keeps the nested ArrayMap types that erasure would otherwise
            // lose.
            it.onNext(responseModel)
            it.onComplete()
        }
    }
}

/*
 * Builds one shared Retrofit setup for the app's HTTP API on a single static OkHttpClient, which
 * adds common headers, logs full bodies and runs calls on the executor from OkHttpUtil. The
 * Retrofit instance and its ApiHttpService proxy are created on first access with the default
 * host, or earlier through setBaseUrl, which rebuilds both together. installErrorHandler stores a
 * handler that other code reads back and sends RxJava's global errors to a log.
 */
package com.syvitia.im.core.api

import com.syvitia.app.common.global.GlobalConst
import com.syvitia.app.common.utils.OkHttpUtil
import com.syvitia.common.MLog
import com.syvitia.im.core.api.handler.HttpErrorHandler
import io.reactivex.plugins.RxJavaPlugins
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class ApiHttp {

    companion object {

        /**
         * Seconds: reads may wait 2 × 20 = 40 s and writes 20 s, while the connect timeout is
         * fixed separately at 40 s.
         */
        const val defaultTimeout = 20L

        private var errorHandler: HttpErrorHandler? = null

        /**
         * 默认超时时间 connect硬编码 40秒
         */
        private val client = OkHttpClient.Builder()
            .connectTimeout(40L, TimeUnit.SECONDS)
            .readTimeout(2 * defaultTimeout, TimeUnit.SECONDS)
            .writeTimeout(defaultTimeout, TimeUnit.SECONDS)
            .addInterceptor(CommonHeaderInterceptor())
            .addInterceptor(newLoggingInterceptor())
            .dispatcher(Dispatcher(OkHttpUtil.getHttpExecutor()))
            .build()

        /**
         * The header interceptor is added ahead of this one, so the logged request already carries
         * the signed headers and any substituted {} body.
         */
        private fun newLoggingInterceptor(): HttpLoggingInterceptor {
            return HttpLoggingInterceptor(RestLogger(GlobalConst.SERVER_HTTP_DEFAULT_IP)).apply {
                // 日志等级定为BODY
                level = HttpLoggingInterceptor.Level.BODY
            }
        }

        private lateinit var swRetrofit: Retrofit

        private lateinit var swService: ApiHttpService

        fun getErrorHandler() = errorHandler

        fun getClient() = client

        fun getRetrofit(): Retrofit {
            // Both lateinit fields are assigned together in setBaseUrl, so checking swService
            // alone also tells whether swRetrofit is ready.
            if (!this::swService.isInitialized) {
                setBaseUrl(getDefaultHost())
            }
            return swRetrofit
        }

        fun getService(): ApiHttpService {
            if (!this::swService.isInitialized) {
                setBaseUrl(getDefaultHost())
            }
            return swService
        }


        fun getDefaultHost(): String {
            return GlobalConst.SERVER_HTTP_DEFAULT_IP
        }

        fun setErrorHandler(errorHandler: HttpErrorHandler?) {
            this.errorHandler = errorHandler
        }

        /**
         *  1.初始化默认httpUrl
         *  2.统一Retrofit配置
         */
        fun setBaseUrl(baseUrl: String?) {
            // Calling this again replaces both objects; service proxies fetched earlier keep using
            // the old base URL.
            swRetrofit = buildRetrofit(baseUrl, client)
            swService = swRetrofit.create(ApiHttpService::class.java)
        }

        fun installErrorHandler(errorHandler: HttpErrorHandler?) {
            setErrorHandler(errorHandler)
            // RxJava passes errors that no subscriber can receive to this global hook; the stored
            // HttpErrorHandler is not consulted here.
            RxJavaPlugins.setErrorHandler(::logError)
        }

        private fun logError(throwable: Throwable?) {
            // 创建日志代码块并调用
            val logAction = {
                MLog.logErrorWithTag("MLog", "setErrorHandler:throwable:${throwable?.message}")
                throwable?.printStackTrace()
            }
            logAction()
        }

        private fun buildRetrofit(baseUrl: String?, client: OkHttpClient): Retrofit {
            return Retrofit.Builder().apply {
                // A null URL skips baseUrl(), and Retrofit's build() then throws because a base
                // URL is required.
                baseUrl?.let { baseUrl(it) }
            }.client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}

/*
 * Rewrites each outgoing request with a fresh set of signed headers and, for POSTs without real
 * content, uses an empty JSON object as the body; ApiHttp installs it ahead of the logger.
 */
package com.syvitia.im.core.api

import android.text.TextUtils
import com.syvitia.im.core.api.utils.ApiHttpUtils
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class CommonHeaderInterceptor : Interceptor {
    companion object {
        @Deprecated("")
        const val TAG = "CommonHeaderInterceptor"
        @Deprecated("")
        const val HEADER_BASE = "base"
        @Deprecated("")
        const val HEADER_TIMESTAMP = "timestamp"
        @Deprecated("")
        const val HEADER_NONCE = "nonce"
        @Deprecated("")
        const val HEADER_SIGN = "sign"
        @Deprecated("")
        const val HEADER_TOKEN = "token"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The signature is computed from base, nonce and timestamp only; neither the token nor the
        // body enters it.
        val base = ApiHttpUtils.buildHeaderJson()
        val nonce = ApiHttpUtils.randomNonce()
        val timestamp = ApiHttpUtils.getTimestamp()

        val token = ApiHttpUtils.getLoginToken()

        val headerBuilder = Headers.Builder().add(HEADER_BASE, base).add(HEADER_TIMESTAMP, timestamp).add(
            HEADER_NONCE,nonce).add(HEADER_SIGN, ApiHttpUtils.signRequest(base, nonce, timestamp))
        if (!TextUtils.isEmpty(token)) {
            headerBuilder.add(HEADER_TOKEN, token!!)
        }
        val headers = headerBuilder.build()
        val newBuilder = request.newBuilder()
        // headers() replaces the request's whole header set, so any header a caller put on the
        // request is dropped.
        newBuilder.headers(headers)

        if (request.method == "POST") {
            val body = request.body
            // && binds tighter than ||, so a missing body, or one of length 0 or unknown (-1) with
            // no content type, is swapped for "{}"; any body with a content type is kept.
            if (body == null || body.contentLength() <= 0 && body.contentType() == null) {
                newBuilder.post("{}".toRequestBody("application/json; charset=UTF-8".toMediaType()))
            }
        }

        return chain.proceed(newBuilder.build())
    }
}

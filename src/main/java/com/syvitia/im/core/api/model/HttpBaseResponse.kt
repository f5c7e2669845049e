/*
 * Generic API response envelope: code 0 means success, and code 102 means the token expired, the
 * same code LoginExpiredException carries.
 */
package com.syvitia.im.core.api.model

/**
 * Http请求基础相应信息
 */
data class HttpBaseResponse<T>(
        val code: Int,
        val msg: String?,
        val request_id: String?,
        val data: T?
) {
    val isSuccess: Boolean
        get() = (code == 0)

    /**
     * token过期的
     */
    val isTokenOut: Boolean
        get() = (code == 102)
}

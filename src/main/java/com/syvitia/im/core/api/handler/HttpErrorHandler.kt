/*
 * Contract for reacting to a failed API call, with flags from the caller.
 */
package com.syvitia.im.core.api.handler

/**
 * Api错误处理接口
 */
interface HttpErrorHandler {

    fun handleError(e: Throwable, keepLogin: Boolean, supportMsgBox: Boolean)

}

/*
 * Turns a request failure into one reaction: network timeouts and unknown hosts are ignored,
 * expired logins go to the shared expiry handler, and other service errors may show a toast.
 */
package com.syvitia.im.core.api.handler

import android.text.TextUtils
import com.syvitia.app.common.global.ErrCodeMsg
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.im.core.api.exception.LoginExpiredException
import com.syvitia.im.core.api.exception.ServiceException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Api错误处理
 */
class ApiHttpErrorHandler : HttpErrorHandler {
    override fun handleError(e: Throwable, keepLogin: Boolean, supportMsgBox: Boolean) {
        if (e is SocketTimeoutException || e is UnknownHostException) {
            // network failures are not reported here
        } else if (e is LoginExpiredException) {
            // Tested before the ServiceException branch because LoginExpiredException is its
            // subclass, so expiry runs even when supportMsgBox is false.
            LoginExpiredHandler.expire()
        } else if (e is ServiceException && supportMsgBox) {
            // A non-empty server message is shown as is; otherwise the code picks the text.
            if (!TextUtils.isEmpty(e.msg)) {
                ToastUtil.showMessage(e.msg)
            } else {
                ErrCodeMsg.showErrorToastIfFailed(e.code)
            }
        }
    }
}

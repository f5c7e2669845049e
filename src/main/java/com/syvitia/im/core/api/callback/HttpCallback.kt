/*
 * Unpacks HttpBaseResponse results before handing them to onSuccess. The request_id and code of
 * each response are debug-logged, and a token-out flag is reported to the error handler as a
 * login-expired error. A code of 202 stores an account-blocked flag.
 */
package com.syvitia.im.core.api.callback

import com.syvitia.common.MLog
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.exception.LoginExpiredException
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.module.system.KeyValMng

/**
 * 统一处理返回值是HttpBaseResponse的Api接口业务结果集
 */
abstract class HttpCallback<T> : Callback<HttpBaseResponse<T>>() {

    abstract fun onSuccess(resp: HttpBaseResponse<T>)

    override fun onNext(t: HttpBaseResponse<T>) {
        super.onNext(t)
        MLog.logDebugWithTag("HttpCallback","request_id:"+t.request_id + " , code:"+t.code)
        // onSuccess still runs after a token-out report, and both toast flags passed here are
        // false.
        if (t.isTokenOut) ApiHttp.getErrorHandler()?.handleError(LoginExpiredException(), false, false)
        // The flag is written only while it is not already true.
        if (t.code == 202 && !KeyValMng.getBoolean("key_is_account_blocked", false)){
            KeyValMng.putBoolean("key_is_account_blocked",true)
        }
        onSuccess(t)


    }
}

/*
 * Marks the stored login as expired once until reset: expire backdates the token expiry, saves the
 * account and invalidates the account module, then sets a flag that turns repeat calls into
 * no-ops.
 */
package com.syvitia.im.core.api.handler

import com.syvitia.common.TimeUtil
import com.syvitia.im.core.module.CoreService

/**
 * 登录token失效处理
 */
class LoginExpiredHandler {

    companion object {
        @Volatile
        var expired = false
        var TAG = LoginExpiredHandler::class.java.simpleName

        private fun expireToken() {
            val accountInfo = CoreService.getInstance().accountModule.accountInfo
            if (accountInfo != null) {
                // Pushes token_exp 1000 seconds into the past so the saved token reads as already
                // expired.
                accountInfo.token_exp = TimeUtil.currentTimeSeconds() - 1000
                CoreService.getInstance().accountModule.saveAccountInfo(accountInfo)
            }
            CoreService.getInstance().accountModule.invalidate()
        }

        @Synchronized
        fun expire() {
            if (expired) {
                return
            }
            expireToken()
            expired = true
        }

        @Synchronized
        fun reset() {
            expired = false
        }

    }


}

/*
 * Handles the server's pay-verification reply. Only a successful response that carries data clears
 * subsModule's verifying flag and applies the result; any other reply leaves that state untouched.
 */
package com.syvitia.android.iggim.ui.launcher

import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.PayVerifyResp
import com.syvitia.im.core.module.CoreService

internal class PayVerifyCallback : HttpCallback<PayVerifyResp>() {

    override fun onSuccess(resp: HttpBaseResponse<PayVerifyResp>) {
        if (resp.isSuccess) {
            val data = resp.data
            if (null != data) {
                CoreService.getInstance().subsModule.isGooglePayServerVerifying = false
                CoreService.getInstance().subsModule.applyPayVerifyResult(data)
            }
        }
    }

}

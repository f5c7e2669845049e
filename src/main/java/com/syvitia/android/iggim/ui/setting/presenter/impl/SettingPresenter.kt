/*
 * Runs an app version check for the settings screen. The call is gated by checkCanProceed(false),
 * saves the check time and sends checkVersion through applyGeneralHandle. The subscription is
 * registered with addDisposableByClass. A response with an update gives view.showInfo, other
 * successful responses give showWaitDlg, and errors, failed responses or a refused check give
 * showUpdateState. Every view call passes currentUser through unchanged.
 */
package com.syvitia.android.iggim.ui.setting.presenter.impl

import android.text.TextUtils
import com.syvitia.android.iggim.ui.setting.presenter.ISettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.common.TimeUtil
import com.syvitia.im.core.api.ApiHttp
import com.syvitia.im.core.api.callback.HttpCallback
import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.AppVersionInfo
import com.syvitia.im.core.module.system.KeyValMng
import com.syvitia.im.core.utils.TypeUtil

/**
 * 设置
 *
 */

class SettingPresenter(private val view: ISettingPresenter.IView) : LifePresenter(), ISettingPresenter {

    override fun checkUpdate(currentUser: Boolean) {
        // When this returns false, no request is made and the view gets showUpdateState at once.
        if (checkCanProceed(false)) {
            // Saved in seconds before the request is sent, so the time is recorded even if the
            // call fails.
            KeyValMng.saveLong(KeyValMng.LONG_VERSION_CHECK_TIME, TimeUtil.currentTimeSeconds())
            addDisposableByClass(ApiHttp.getService().checkVersion()
                    .compose(applyGeneralHandle())
                    .subscribeWith(object : HttpCallback<AppVersionInfo>() {
                        override fun onError(e: Throwable) {
                            // The base callback's error handling runs before the view is told.
                            super.onError(e)
                            view.showUpdateState(currentUser)
                        }

                        override fun onSuccess(resp: HttpBaseResponse<AppVersionInfo>) {
                            if (resp.isSuccess) {
                                val versionId = resp.data?.info?.version_id
                                // If version_id is null or empty, no view method is called at all.
                                if (!TextUtils.isEmpty(versionId)) {
                                    // The version id is converted to a long with TypeUtil before
                                    // the red-dot check.
                                    AppTools.checkVersionRedDot(context3,
                                            TypeUtil.toLong(versionId))
                                    // Both update == 1 and non-null info are needed for showInfo.
                                    // For example, update 0 leads to showWaitDlg.
                                    if (resp.data?.update == 1 && resp.data?.info != null) {
                                        view.showInfo(resp.data?.info!!, currentUser)
                                    } else {
                                        view.showWaitDlg(currentUser)
                                    }
                                }
                            } else {
                                // A response that reaches onSuccess but reports isSuccess false is
                                // handled like an error.
                                view.showUpdateState(currentUser)
                            }
                        }
                    })
            )
        } else {
            view.showUpdateState(currentUser)
        }
    }


}

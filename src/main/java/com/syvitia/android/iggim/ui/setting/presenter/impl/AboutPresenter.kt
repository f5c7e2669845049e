/*
 * Asks the server whether a newer app version exists and reports the outcome to an
 * IAboutPresenter.IView. A successful response is kept in appVersionInfo, which
 * freshDesktopVersion later uses to show the update dialog, so that method does nothing until a
 * check has succeeded.
 */
package com.syvitia.android.iggim.ui.setting.presenter.impl

import android.content.Context
import com.syvitia.android.iggim.ui.setting.presenter.IAboutPresenter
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
 * VersionInfo Presenter
 */
class AboutPresenter(private val view: IAboutPresenter.IView) : LifePresenter(), IAboutPresenter {

    /**
     * Null until a response with isSuccess arrives; each later success replaces it.
     */
    var appVersionInfo: AppVersionInfo? = null

    override fun freshDesktopVersion(context: Context) {
        appVersionInfo?.run {
            info?.run {
                AppTools.showUpdateDialog(context, this)
            }
        }
    }

    override fun checkVersion(
        manualDetection: Boolean,
        showUpgradeDialog: Boolean,
        isTipError: Boolean
    ) {

        // When checkCanProceed refuses, the view gets a failure with manualDetection false and no
        // request is made.
        if (!super.checkCanProceed(isTipError)) {
            view.showCheckFailed(false)
            return
        }

        if (manualDetection) {
            view.showWaitDlg(true)
        }
        // The check time, in seconds, is stored as soon as the request starts, whether or not it
        // later succeeds.
        KeyValMng.saveLong("key_long_version_check_time", TimeUtil.currentTimeSeconds())
        val disposable = ApiHttp.getService().checkVersion().compose(applyGeneralHandle()).subscribeWith(
            object : HttpCallback<AppVersionInfo>() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (manualDetection) {
                        view.showWaitDlg(false)
                    }
                    view.showCheckFailed(manualDetection)
                }

                override fun onSuccess(o: HttpBaseResponse<AppVersionInfo>) {
                    // The wait dialog opened for a manual check is closed before any result is
                    // shown, on success or error alike.
                    if (manualDetection) {
                        view.showWaitDlg(false)
                    }
                    if (o.isSuccess) {
                        appVersionInfo = o.data
                        AppTools.checkVersionRedDot(appContext, TypeUtil.toLong(o.data?.info?.version_id))

                        // Only update == 1 counts as a new version; any other value, or null data,
                        // reports the latest version.
                        if (o.data?.update == 1) {
                            view.showNewVersion(
                                o.data?.info?.version_number,
                                manualDetection,
                                showUpgradeDialog
                            )
                        } else {
                            view.showLatestVersion(manualDetection)
                        }
                    } else {
                        view.showCheckFailed(manualDetection)
                    }
                }
            })
        addDisposableByClass(disposable)
    }

}

/*
 * Contract for the About screen's version check: the presenter runs it and calls back the view's
 * wait dialog and result methods.
 */
package com.syvitia.android.iggim.ui.setting.presenter

import android.content.Context
import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IAboutPresenter : ILifePresenter {

    /**
     * In AboutPresenter, manualDetection decides whether the wait dialog shows and is passed back
     * with each result.
     */
    fun checkVersion(manualDetection: Boolean, showUpgradeDialog: Boolean, isTipError: Boolean)

    fun freshDesktopVersion(context: Context)

    interface IView {

        /**
         * 显示新版本
         */
        fun showNewVersion(
            versionNumber: String?,
            manualDetection: Boolean,
            showUpgradeDialog: Boolean
        )

        /**
         * 显示检查失败
         */
        fun showCheckFailed(manualDetection: Boolean)

        /**
         * 已是最新版本
         */
        fun showLatestVersion(manualDetection: Boolean)

        /**
         * 显示等待对话框
         */
        fun showWaitDlg(isShow: Boolean)
    }
}

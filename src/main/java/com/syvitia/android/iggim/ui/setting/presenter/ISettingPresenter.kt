/*
 * Contract for the settings screen: checkUpdate starts an update check, isFromUser telling whether
 * a user asked, and the view receives info, update state and wait-dialog calls.
 */
package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.api.model.response.Info

interface ISettingPresenter: ILifePresenter {

    interface IView {

        fun showInfo(data: Info, isRead: Boolean)

        /**
         * 更新升级状态
         */
        fun showUpdateState(isSuccess: Boolean)

        /**
         * 显示等待对话框
         */
        fun showWaitDlg(isShow: Boolean)
    }

    /**
     * 更新检查
     */
    fun checkUpdate(isFromUser: Boolean)
}

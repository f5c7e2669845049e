package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IDesktopLayoutSettingPresenter : ILifePresenter {

    interface View {

    }

    /**
     * Layout settings are exposed as properties the view reads and writes through this presenter.
     */
    fun getLayoutType(): String

    fun getGridSpacing(): Int

    var iconSize: Int

    var displayMode: Int

    fun resetLayout()

    var isLockLayout: Boolean

    fun getIconScale(): Float

    var isAutoArrange: Boolean

    var isShowLabels: Boolean

    fun setLayoutName(name: String)

    var columnCount: Int

    var rowCount: Int

    fun getSpacing(): Int

}

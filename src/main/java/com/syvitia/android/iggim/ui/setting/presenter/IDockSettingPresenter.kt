package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * dockAlpha is read-only here, unlike most dock values, which are read-write.
 */
interface IDockSettingPresenter : ILifePresenter {

    interface View {

    }

    var isDockEnabled: Boolean

    val dockAlpha: Float

    var isDockVisible: Boolean

    var isDockAutoHide: Boolean

    fun setDockOrder(dockOrder: Int)

    var dockMode: Int

    fun getDockWidth(): Int

    fun getDockSize(): Int

    fun getDockSpacing(): Int

    /**
     * 重置dock
     */
    fun resetDock()

    /**
     * dock栏个数
     */
    var dockCount: Int

    /**
     * dockPath and dockIndex are plain read-write values held by the presenter.
     */
    var dockPath: String

    var dockIndex: Int

}

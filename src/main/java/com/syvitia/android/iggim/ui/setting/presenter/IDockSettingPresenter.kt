package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * The dock's settings as the dock screen reads and changes them; saveSettings hands them to the
 * launcher.
 */
interface IDockSettingPresenter : ILifePresenter {

    interface View {

    }

    /** 0: plain dock, 1: the app drawer button in the middle. */
    var dockStyle: Int

    var isDockVisible: Boolean

    /** The dock takes the desktop's columns, icon size, labels and font. */
    var isDockAutoHide: Boolean

    /**
     * dock栏个数
     */
    var dockColumns: Int

    var isShowLabel: Boolean

    /** Seek bar positions 0..50, 25 the default size. */
    var iconSizeProgress: Int

    var fontSizeProgress: Int

    /** Label size in sp: (fontSizeProgress + 70) / 100 * 12. */
    val fontSize: Float

    val fontColor: Int

    var fontColorStr: String

    fun saveSettings()
}

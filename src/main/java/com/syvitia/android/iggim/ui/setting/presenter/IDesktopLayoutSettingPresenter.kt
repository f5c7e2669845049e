package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * The desktop grid's settings as the desktop layout screen reads and changes them. Some names are
 * the screen's own: spacing is the column count, gridSpacing the label size position, displayMode
 * and layoutType the label colour (as a colour and as text), isDesktopLocked whether labels show.
 */
interface IDesktopLayoutSettingPresenter : ILifePresenter {

    interface View {

    }

    val spacing: Int

    fun setSpacing(columns: Int)

    val rowCount: Int

    fun setRowCount(rows: Int)

    /** Seek bar position 0..50, 25 the default size. */
    val iconSize: Int

    fun setIconSize(progress: Int)

    val gridSpacing: Int

    fun setGridSpacing(progress: Int)

    /** Label size in sp: (gridSpacing + 70) / 100 * 12. */
    val iconScale: Float

    val displayMode: Int

    val layoutType: String

    fun setLayoutName(colorStr: String)

    val isDesktopLocked: Boolean

    fun setShowLabels(showLabels: Boolean)

    val isLockLayout: Boolean

    fun setLockLayout(isLockLayout: Boolean)

    val isAutoArrange: Boolean

    fun setAutoArrange(isAutoArrange: Boolean)

    /** Has the launcher lay the desktop out again with the stored settings. */
    fun resetLayout()
}

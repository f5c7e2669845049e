package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * The app drawer's settings as the drawer screen reads and changes them. Each setter stores the
 * value and hands it to the launcher.
 */
interface IDrawerSettingPresenter : ILifePresenter {

    interface View {

    }

    val columnCount: Int

    fun setColumnCount(count: Int)

    val rowCount: Int

    fun setRowCount(count: Int)

    /** Seek bar position 0..50, 25 the default size. */
    val iconSizeProgress: Int

    fun setIconSizeProgress(progress: Int)

    val isShowAppName: Boolean

    fun setShowAppName(show: Boolean)

    val fontSizeProgress: Int

    fun setFontSizeProgress(progress: Int)

    /** Label size in sp: (fontSizeProgress + 70) / 100 * 12. */
    val fontSize: Float

    val fontColor: Int

    val fontColorString: String

    fun setFontColor(colorStr: String)

    val bgColor: Int

    val bgColorString: String

    fun setBgColor(colorStr: String)

    /** Background transparency 0..100. */
    val transparency: Int

    fun setTransparency(transparency: Int)

    /** 0 horizontal pages, 1 vertical, 2 list. */
    val drawerStyle: Int

    fun setDrawerStyle(style: Int)

    /** The drawer shows the apps used most at its top. */
    val isDrawerEnabled: Boolean

    fun setDrawerEnabled(enabled: Boolean)
}

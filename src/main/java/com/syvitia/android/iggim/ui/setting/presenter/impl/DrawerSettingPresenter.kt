/*
 * Each setting is a getter that reads straight from appSettings and a setter that writes it, then
 * calls stored(), then updates the matching deviceProfile field. Neither appSettings nor profile
 * is cached: both are looked up again on every access, so a launcher that appears or goes away
 * between calls is picked up. Column and icon-size changes also recompute the drawer icon width
 * through pushIconSize.
 */
package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IDrawerSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.AppSettings

/**
 * Drawer settings live in the setting module's appSettings. Setters store the value, raise
 * isDesktopGridDirty and push the value to the launcher's device profile, a step skipped when
 * there is no launcher or profile.
 */
class DrawerSettingPresenter(private val view: IDrawerSettingPresenter.View) : LifePresenter(), IDrawerSettingPresenter {

    /**
     * A custom getter, so each use fetches appSettings from CoreService again instead of holding
     * one reference.
     */
    private val appSettings: AppSettings get() = CoreService.getInstance().settingModule.appSettings

    /**
     * Nullable. Every `profile?.` call below does nothing when there is no launcher or it has no
     * deviceProfile.
     */
    private val profile get() = AppTools.getLauncher()?.deviceProfile

    /**
     * Every setter calls this right after writing its value and before touching the profile.
     */
    private fun stored() {
        CoreService.getInstance().settingModule.setIsDesktopGridDirty(true)
    }

    /** The drawer's icon width for the current columns and icon size. */
    private fun pushIconSize() {
        // The width comes from the setting module, using the profile's left and right padding, so
        // it follows the values already stored in appSettings.
        profile?.let {
            it.setAllAppsIconSizePx(CoreService.getInstance().settingModule.getIconWidth(it.allAppsRecyclerPaddingLeftRight))
        }
    }

    override val columnCount: Int
        get() = appSettings.drawerColumnCount

    override fun setColumnCount(count: Int) {
        appSettings.drawerColumnCount = count
        stored()
        // Columns are set before pushIconSize, so the width is worked out after the new count has
        // been stored.
        profile?.setAllAppsNumCols(count)
        pushIconSize()
    }

    override val rowCount: Int
        get() = appSettings.drawerLineCount

    override fun setRowCount(count: Int) {
        appSettings.drawerLineCount = count
        stored()
        // Rows don't affect icon width, so pushIconSize is not called here.
        profile?.setAllAppsNumRows(count)
    }

    override val iconSizeProgress: Int
        get() = appSettings.drawerIconSize

    override fun setIconSizeProgress(progress: Int) {
        appSettings.drawerIconSize = progress
        stored()
        // Only the width is pushed. The column count on the profile is left as it is.
        pushIconSize()
    }

    override val isShowAppName: Boolean
        get() = appSettings.isDrawerShowLabel

    override fun setShowAppName(show: Boolean) {
        appSettings.isDrawerShowLabel = show
        stored()
        profile?.setAllAppsIconTextIsShow(show)
    }

    override val fontSizeProgress: Int
        get() = appSettings.drawerFontSize

    override fun setFontSizeProgress(progress: Int) {
        appSettings.drawerFontSize = progress
        stored()
        // The pixel size is read back from the setting module after the new progress is stored, so
        // it reflects that progress.
        profile?.setAllAppsIconTextSizePx(CoreService.getInstance().settingModule.getLabelTextSize())
    }

    /**
     * Example: progress 30 gives (30 + 70) / 100 * 12 = 12.0, and progress 0 gives 8.4.
     */
    override val fontSize: Float
        get() = (fontSizeProgress + 70) / 100.0f * 12.0f

    override val fontColor: Int
        get() = appSettings.drawerLabelColor

    /**
     * The fallback covers only a null string. An empty stored string is returned as it is.
     */
    override val fontColorString: String
        get() = appSettings.drawerLabelColorStr ?: "#FFFFFF"

    override fun setFontColor(colorStr: String) {
        appSettings.setDrawerLabelColor(colorStr)
        stored()
        // Reads fontColor back after storing the string, so the profile gets the int that
        // setDrawerLabelColor stored.
        profile?.setAllAppsIconTextColor(fontColor)
    }

    override val bgColor: Int
        get() = appSettings.drawerBackgroundColor

    override val bgColorString: String
        get() = appSettings.drawerBackgroundColorStr ?: "#FFFFFF"

    override fun setBgColor(colorStr: String) {
        appSettings.setDrawerBackgroundColor(colorStr)
        stored()
        // Reads bgColor back after storing the string, so the profile gets the int that
        // setDrawerBackgroundColor stored.
        profile?.setAllAppsBackgroundColor(bgColor)
    }

    override val transparency: Int
        get() = appSettings.drawerBackgroundTransparency

    /**
     * Example: transparency 40 gives an alpha of 255 - 0.4 * 255 = 153.
     */
    override fun setTransparency(transparency: Int) {
        appSettings.drawerBackgroundTransparency = transparency
        stored()
        // Transparency 0 gives alpha 255, and 100 gives alpha 0. The result is cut to an int by
        // toInt().
        profile?.setAllAppsBgAlpha((255 - (transparency / 100.0f) * 255).toInt())
    }

    override val drawerStyle: Int
        get() = appSettings.drawerStyle

    override fun setDrawerStyle(style: Int) {
        appSettings.drawerStyle = style
        stored()
        profile?.setAllAppsIconStyle(style)
    }

    override val isDrawerEnabled: Boolean
        get() = appSettings.isDrawerShowCommonApp

    /**
     * Enabling the drawer here reads and writes isDrawerShowCommonApp.
     */
    override fun setDrawerEnabled(enabled: Boolean) {
        appSettings.isDrawerShowCommonApp = enabled
        stored()
        profile?.setAllAppsShowCommonApps(enabled)
    }
}

/*
 * Presenter that reads and writes desktop grid, icon, label, lock and arrange options through the
 * shared AppSettings, keeping no state of its own. resetLayout sets the setting module's dirty
 * flags and then asks the app module to refresh the desktop.
 */
package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IDesktopLayoutSettingPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.AppSettings

/**
 * Setters store the value in appSettings; resetLayout clears the cached grid, icon and label
 * sizes and has the launcher refresh the desktop.
 */
class DesktopLayoutSettingPresenter(@JvmField val view: IDesktopLayoutSettingPresenter.View) : LifePresenter(),
	IDesktopLayoutSettingPresenter {

	/**
	 * Looked up on every access rather than cached, so each read and write reaches whatever
	 * AppSettings the setting module holds at that moment.
	 */
	private val appSettings: AppSettings get() = CoreService.getInstance().settingModule.appSettings

	/**
	 * Returns the desktop column count, the same setting that setSpacing writes.
	 */
	override val spacing: Int
		get() = appSettings.desktopColumnCount

	override fun setSpacing(columns: Int) {
		appSettings.desktopColumnCount = columns
	}

	override val rowCount: Int
		get() = appSettings.desktopRowCount

	override fun setRowCount(rows: Int) {
		appSettings.desktopRowCount = rows
	}

	override val iconSize: Int
		get() = appSettings.iconSize

	override fun setIconSize(progress: Int) {
		appSettings.iconSize = progress
	}

	/**
	 * Backed by the desktop font size setting, and iconScale is derived from this value.
	 */
	override val gridSpacing: Int
		get() = appSettings.desktopFontSize

	override fun setGridSpacing(progress: Int) {
		appSettings.desktopFontSize = progress
	}

	/**
	 * Example: position 25 gives (25 + 70) / 100 * 12 = 11.4.
	 */
	override val iconScale: Float
		get() = ((gridSpacing + 70) / 100f) * 12

	/**
	 * Label colour as an int. layoutType reads the same setting as a string, and setLayoutName
	 * stores it from a string.
	 */
	override val displayMode: Int
		get() = appSettings.desktopLabelColor

	override val layoutType: String
		get() = appSettings.desktopLabelColorStr

	override fun setLayoutName(colorStr: String) {
		appSettings.setDesktopLabelColor(colorStr)
	}

	/**
	 * Reports whether desktop labels are shown, the same flag that setShowLabels writes.
	 */
	override val isDesktopLocked: Boolean
		get() = appSettings.isDesktopShowLabel

	override fun setShowLabels(showLabels: Boolean) {
		appSettings.isDesktopShowLabel = showLabels
	}

	override val isLockLayout: Boolean
		get() = appSettings.isLockLayout

	override fun setLockLayout(isLockLayout: Boolean) {
		appSettings.isLockLayout = isLockLayout
	}

	override val isAutoArrange: Boolean
		get() = appSettings.isAutoArrange

	override fun setAutoArrange(isAutoArrange: Boolean) {
		appSettings.isAutoArrange = isAutoArrange
	}

	/**
	 * All three dirty flags are set before the refresh call, so they are in place when
	 * refreshDesktop runs.
	 */
	override fun resetLayout() {
		val settingModule = CoreService.getInstance().settingModule
		settingModule.setIsIconDirty(true)
		settingModule.setIsLayoutDirty(true)
		settingModule.setIsDesktopGridDirty(true)
		CoreService.getInstance().appModule.refreshDesktop()
	}
}

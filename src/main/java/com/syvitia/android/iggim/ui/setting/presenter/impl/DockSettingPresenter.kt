package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IDockSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

class DockSettingPresenter(@JvmField val view: IDockSettingPresenter.View) : LifePresenter(),
	IDockSettingPresenter {

	@JvmField
	val TAG = "DockSettingPresenter"

	private val appSettings get() = CoreService.getInstance().settingModule.appSettings

	override var dockStyle: Int
		get() = appSettings.dockStyle
		set(value) {
			appSettings.dockStyle = value
		}

	override var isDockVisible: Boolean
		get() = appSettings.isDockEnabled
		set(value) {
			appSettings.isDockEnabled = value
		}

	override var isDockAutoHide: Boolean
		get() = appSettings.isDockSetDockUnite
		set(value) {
			appSettings.isDockSetDockUnite = value
		}

	/**
	 * The dock's apps are sorted again into the new number of columns.
	 */
	override var dockColumns: Int
		get() = appSettings.sockColumnCount
		set(value) {
			appSettings.sockColumnCount = value
			AppTools.resetSortDockData()
		}

	override var isShowLabel: Boolean
		get() = appSettings.isDockShowLabel
		set(value) {
			appSettings.isDockShowLabel = value
		}

	override var iconSizeProgress: Int
		get() = appSettings.dockIconSize
		set(value) {
			appSettings.dockIconSize = value
		}

	override var fontSizeProgress: Int
		get() = appSettings.dockLabelSize
		set(value) {
			appSettings.dockLabelSize = value
		}

	/**
	 * Same formula as the icon scale: (progress + 70) / 100 * 12, so 30 gives 12.0.
	 */
	override val fontSize: Float
		get() = ((fontSizeProgress + 70) / 100f) * 12

	override val fontColor: Int
		get() = appSettings.dockLabelColor

	override var fontColorStr: String
		get() = appSettings.dockLabelColorStr ?: "#FFFFFF"
		set(value) {
			appSettings.setDockLabelColor(value)
		}

	/**
	 * The values are stored as they change; this marks the layout dirty and has the launcher lay
	 * the dock out again with them.
	 */
	override fun saveSettings() {
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
		CoreService.getInstance().appModule.onFreshDock()
	}
}

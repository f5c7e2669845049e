package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IDockSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

class DockSettingPresenter(@JvmField val view: IDockSettingPresenter.View) : LifePresenter(),
	IDockSettingPresenter {

	@JvmField
	val TAG = "DockSettingPresenter"

	override fun getDockCount() = CoreService.getInstance().settingModule.appSettings.sockColumnCount

	override fun getDockPath() = CoreService.getInstance().settingModule.appSettings.dockPath.toString()

	override fun isDockAutoHide() = CoreService.getInstance().settingModule.appSettings.isDockAutoHide

	override fun getDockSize() = CoreService.getInstance().settingModule.appSettings.dockSize

	/**
	 * Same formula as the icon scale: (labelTextBase + 70) / 100 * 12, so 30 gives 12.0.
	 */
	override fun getDockAlpha() =
		((CoreService.getInstance().settingModule.labelTextBase + 70) / 100f) * 12

	/**
	 * Resets the dock order but does not mark the layout dirty.
	 */
	override fun setDockCount(count: Int) {
		CoreService.getInstance().settingModule.appSettings.sockColumnCount = count
		AppTools.resetSortDockData()
	}

	override fun getDockSpacing() = CoreService.getInstance().settingModule.appSettings.dockSpacing

	/**
	 * Writes isAutoArrange, the flag that DesktopLayoutSettingPresenter checks before applying its
	 * changes to the launcher. isDockAutoHide() reads a separate field, so it does not reflect
	 * this call.
	 */
	override fun setDockAutoHide(isDockAutoHide: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isAutoArrange = isDockAutoHide
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
	}

	override fun setDockPath(colorStr: String) {
		CoreService.getInstance().settingModule.appSettings.setDockPath(colorStr)
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
	}

	/**
	 * Only stores the flag: isDockVisible() reads isLockLayout, so it does not return this value.
	 */
	override fun setDockVisible(isVisible: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isDockEnabled = isVisible
	}


	override fun isDockVisible() = CoreService.getInstance().settingModule.appSettings.isLockLayout

	override fun getDockMode() = CoreService.getInstance().settingModule.getIconWidthLimit()

	override fun isDockEnabled() = CoreService.getInstance().settingModule.appSettings.isDockEnabled

	override fun getDockIndex() = CoreService.getInstance().settingModule.appSettings.dockIndex

	override fun setDockEnabled(isDockEnabled: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isDockEnabled = isDockEnabled
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
	}

	override fun setDockOrder(order: Int) {
		CoreService.getInstance().settingModule.appSettings.dockOrder = order
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
	}

	override fun resetDock() {
		CoreService.getInstance().appModule.onFreshDock()
	}

	override fun setDockSpacing(spacing: Int) {
		CoreService.getInstance().settingModule.appSettings.dockSpacing = spacing
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
	}

	override fun getDockWidth() = CoreService.getInstance().settingModule.appSettings.dockWidth

	/**
	 * Marks the layout dirty before resetting the dock order, so the next layout pass sees both
	 * the new mode and the reset order.
	 */
	override fun setDockMode(mode: Int) {
		CoreService.getInstance().settingModule.appSettings.dockMode = mode
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
		AppTools.resetSortDockData()
	}
}

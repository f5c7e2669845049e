package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IDesktopLayoutSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

class DesktopLayoutSettingPresenter(@JvmField val view: IDesktopLayoutSettingPresenter.View) : LifePresenter(),
	IDesktopLayoutSettingPresenter {
	override fun isDesktopLocked() =
		CoreService.getInstance().settingModule.appSettings.isDesktopLocked

	override fun getLayoutType() = CoreService.getInstance().settingModule.appSettings.layoutType

	override fun getIconScale() =
		((CoreService.getInstance().settingModule.appSettings.gridSpacing + 70) / 100f) * 12

	override fun getColumnCount() = CoreService.getInstance().settingModule.getIconSize()

	/**
	 * Marks icons and layout dirty before refreshLayout, so the rebuild picks up the reset dock
	 * order.
	 */
	override fun resetLayout() {
		CoreService.getInstance().settingModule.isIconDirty = true
		CoreService.getInstance().settingModule.isLayoutDirty = true
		AppTools.resetSortDockData()
		CoreService.getInstance().appModule.refreshDesktop()
	}

	override fun isAutoArrange() = CoreService.getInstance().settingModule.appSettings.isAutoArrange
	override fun getRowCount() = CoreService.getInstance().settingModule.appSettings.desktopRowCount
	override fun isLockLayout() = CoreService.getInstance().settingModule.appSettings.isLockLayout
	override fun getSpacing() = CoreService.getInstance().settingModule.appSettings.spacing

	/**
	 * The label flag is always stored. With auto-arrange off, nothing reaches the launcher and the
	 * grid is not marked dirty.
	 */
	override fun setShowLabels(showLabels: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isShowLabels = showLabels
		if (isAutoArrange()) {
			// Auto-arrange mirrors the label flag into isDesktopLocked.
			CoreService.getInstance().settingModule.appSettings.isDesktopLocked = showLabels
			// If no launcher is running, only the stored settings change.
			AppTools.getLauncher()?.run {
				this.deviceProfile?.setAllAppsIconTextIsShow(showLabels)
			}
			CoreService.getInstance().settingModule.isDesktopGridDirty = true
		}
	}

	/**
	 * setDockAutoHide in DockSettingPresenter writes this same isAutoArrange flag, which gates
	 * every setter here.
	 */
	override fun setAutoArrange(isAutoArrange: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isAutoArrange = isAutoArrange
		CoreService.getInstance().settingModule.setIsLayoutDirty(true)
	}

	override fun setColumnCount(count: Int) {
		CoreService.getInstance().settingModule.appSettings.desktopColumnCount = count
		CoreService.getInstance().settingModule.setIsIconDirty(true)

		if (isAutoArrange()) {
			CoreService.getInstance().settingModule.appSettings.desktopColumnCount = count
			CoreService.getInstance().settingModule.isDesktopGridDirty = true
			// Throws NullPointerException if the launcher or its device profile turns null before
			// the padding is read.
			AppTools.getLauncher()?.run {
				deviceProfile?.apply {
					setAllAppsIconSizePx(
						CoreService.getInstance().settingModule.getIconWidth(
							AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!
						)
					)
				}
			}
		}
	}

	override fun getIconSize() = CoreService.getInstance().settingModule.appSettings.iconSize

	override fun setIconSize(size: Int) {
		CoreService.getInstance().settingModule.appSettings.iconSize = size
		CoreService.getInstance().settingModule.setIsIconDirty(true)
		if (isAutoArrange()) {
			// With auto-arrange on, the icon size is also copied into gridSpacing, which changes
			// getIconScale.
			CoreService.getInstance().settingModule.appSettings.gridSpacing = size
			AppTools.getLauncher()?.run {
				this.deviceProfile?.apply {
					setAllAppsIconTextSizePx(
						CoreService.getInstance().settingModule.getLabelTextSize()
					)
				}
			}
			CoreService.getInstance().settingModule.isDesktopGridDirty = true
		}
	}

	override fun setLayoutName(colorStr: String) {
		CoreService.getInstance().settingModule.appSettings.layoutName = colorStr
		if (isAutoArrange()) {
			CoreService.getInstance().settingModule.appSettings.iconTextColor = colorStr
			AppTools.getLauncher()?.run {
				this.deviceProfile?.apply {
					setAllAppsIconTextColor(CoreService.getInstance().settingModule.appSettings.iconTextColor)
				}
			}
			CoreService.getInstance().settingModule.isDesktopGridDirty = true
		}
	}

	override fun setRowCount(rows: Int) {
		CoreService.getInstance().settingModule.appSettings.desktopRowCount = rows
		CoreService.getInstance().settingModule.setIsIconDirty(true)
		if (isAutoArrange()) {
			CoreService.getInstance().settingModule.appSettings.desktopRowCount = rows
			CoreService.getInstance().settingModule.isDesktopGridDirty = true
			// Icon width is recomputed before the column count is pushed. Columns come from the
			// stored columns value, not from rows.
			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsIconSizePx =
					CoreService.getInstance().settingModule.getIconWidth(
						AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!
					)
			}
			AppTools.getLauncher()?.deviceProfile?.apply {
				setAllAppsNumCols(
					CoreService.getInstance().settingModule.appSettings.desktopColumnCount
				)
			}
		}
	}

	override fun setLockLayout(isLockLayout: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isLockLayout = isLockLayout
		// Turning the lock off only stores the flag. Turning it on copies the settings into the
		// drawer fields and pushes them to the launcher.
		if (isLockLayout) {

			// Order matters: rowCount takes the spacing value first, so the next line's
			// getRowCount() copies that same spacing into displaySpacing.
			CoreService.getInstance().settingModule.appSettings.desktopRowCount = getSpacing()
			CoreService.getInstance().settingModule.appSettings.displaySpacing = getRowCount()
			CoreService.getInstance().settingModule.appSettings.desktopColumnCount = getIconSize()
			CoreService.getInstance().settingModule.appSettings.isDesktopLocked = isDesktopLocked()
			CoreService.getInstance().settingModule.appSettings.gridSpacing = getGridSpacing()
			CoreService.getInstance().settingModule.appSettings.iconTextColor =
				CoreService.getInstance().settingModule.appSettings.iconColorName
			CoreService.getInstance().settingModule.isDesktopGridDirty = true

			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsNumCols = CoreService.getInstance().settingModule.appSettings.desktopColumnCount
			}
			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsNumPredictiveCols = CoreService.getInstance().settingModule.appSettings.desktopColumnCount
			}

			// Runs after allAppsNumCols is set, so inv.numColumns receives the new column count.
			AppTools.getLauncher()?.deviceProfile?.apply {
				inv?.numColumns =
					(AppTools.getLauncher()?.deviceProfile?.allAppsNumCols)
			}


			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsNumRows =
					CoreService.getInstance().settingModule.appSettings.desktopRowCount
			}
			// Reads allAppsNumRows only after the block above has set it.
			AppTools.getLauncher()?.deviceProfile?.apply {
				inv?.numRows =
					(AppTools.getLauncher()?.deviceProfile?.allAppsNumRows)
			}

			// Icon width is recomputed after the column and row counts are applied.
			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsIconSizePx =
					CoreService.getInstance().settingModule.getIconWidth(
						AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!
					)
			}

			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsIconTextIsShow = CoreService.getInstance().settingModule.appSettings.isIconTextVisible
			}
			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsIconTextSizePx = CoreService.getInstance().settingModule.getLabelTextSize()
			}
			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsIconTextColor = CoreService.getInstance().settingModule.appSettings.iconTextColor
			}
			// Called last, after every drawer field above has been written.
			AppTools.getLauncher()?.deviceProfile?.apply {
				notifyDrawerLayoutChaned()
			}
		}
	}

	override fun getGridSpacing() = CoreService.getInstance().settingModule.appSettings.gridSpacing

	override fun setSpacing(spacing: Int) {
		CoreService.getInstance().settingModule.appSettings.spacing = spacing
		CoreService.getInstance().settingModule.setIsIconDirty(true)
		if (isAutoArrange()) {
			CoreService.getInstance().settingModule.appSettings.displaySpacing = spacing
			CoreService.getInstance().settingModule.isDesktopGridDirty = true
			AppTools.getLauncher()?.deviceProfile?.apply {
				allAppsIconSizePx =
					CoreService.getInstance().settingModule.getIconWidth(
						AppTools.getLauncher()?.deviceProfile?.allAppsRecyclerPaddingLeftRight!!
					)
			}
			AppTools.getLauncher()?.deviceProfile?.apply {
				setAllAppsNumRows(
					CoreService.getInstance().settingModule.appSettings.desktopRowCount
				)
			}
		}
	}

	override fun getDisplayMode() = CoreService.getInstance().settingModule.appSettings.displayMode
}

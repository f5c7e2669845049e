package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.android.launcher3.LauncherModel
import com.android.launcher3.badge.BadgeRenderer
import com.syvitia.android.iggim.ui.setting.presenter.IDesktopSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.AppSettings

class DesktopSettingPresenter(@JvmField val view: IDesktopSettingPresenter.View) : LifePresenter(),
	IDesktopSettingPresenter {

	private val appSettings: AppSettings get() = CoreService.getInstance().settingModule.appSettings

	/**
	 * Stores first, so the indicator is handed the new value. The workspace refreshes even when
	 * no launcher is present.
	 */
	override var iconAlpha: Int
		get() = appSettings.desktopRollIndicatorStyle
		set(alpha) {
			appSettings.desktopRollIndicatorStyle = alpha
			AppTools.getLauncher()?.run {
				this.deviceProfile?.setDesktopPageIndicatorStyle(iconAlpha)
			}
			CoreService.getInstance().appModule.refreshDesktop()
		}

	/**
	 * Reads the indicator's colour. Setting stores the notification badge mode: DOTS_ONLY is a
	 * static on BadgeRenderer and affects every badge in the process. It is true only for mode 1.
	 */
	override var desktopPage: Int
		get() = appSettings.desktopRollIndicatorColorInt
		set(page) {
			BadgeRenderer.DOTS_ONLY = (page == 1)
			appSettings.setDesktopNotification(page)
		}

	override val scrollMode: Int
		get() = appSettings.getDesktopNotification()

	override var isShowHidden: Boolean
		get() = appSettings.isDesktopRoll
		set(showHidden) {
			appSettings.isDesktopRoll = showHidden
			AppTools.getLauncher()?.run {
				this.deviceProfile?.setDesktopPageIndicatorUnlimitRoll(isShowHidden)
			}
			CoreService.getInstance().appModule.refreshDesktop()
		}

	override var isWallpaperScroll: Boolean
		get() = appSettings.isWallpaperScroll
		set(wallpaperScroll) {
			appSettings.isWallpaperScroll = wallpaperScroll
		}

	override var wallpaperPath: String
		get() = appSettings.desktopRollIndicatorColor
		set(color) {
			appSettings.setDesktopRollIndicatorColor(color)
			AppTools.getLauncher()?.run {
				this.deviceProfile?.setDesktopPageIndicatorBackgroundColor(desktopPage)
			}
			CoreService.getInstance().appModule.refreshDesktop()
		}

	override val pageCount: Int
		get() = LauncherModel.sBgDataModel.workspaceScreens.size
}

package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.android.launcher3.badge.BadgeRenderer
import com.syvitia.android.iggim.ui.setting.presenter.IDesktopSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

class DesktopSettingPresenter(@JvmField val view: IDesktopSettingPresenter.View) : LifePresenter(),
	IDesktopSettingPresenter {
	/**
	 * Stores first, so getIconAlpha() hands the indicator the new value. The workspace refreshes
	 * even when no launcher is present.
	 */
	override fun setIconAlpha(alpha: Int) {
		CoreService.getInstance().settingModule.appSettings.iconAlpha = alpha
		AppTools.getLauncher()?.run {
			this.deviceProfile?.setDesktopPageIndicatorStyle(getIconAlpha())
		}
		CoreService.getInstance().appModule.refreshDesktop()
	}

	override fun getIconAlpha() = CoreService.getInstance().settingModule.appSettings.iconAlpha

	override fun getDesktopPage(): Int {
		return CoreService.getInstance().settingModule.appSettings.desktopPage
	}

	/**
	 * DOTS_ONLY is a static on BadgeRenderer and affects every badge in the process. It is true
	 * only for page 1.
	 */
	override fun setDesktopPage(page: Int) {
		BadgeRenderer.DOTS_ONLY = (page == 1)
		CoreService.getInstance().settingModule.appSettings.desktopPage = page
	}

	override fun setShowHidden(showHidden: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isShowHidden = showHidden
		AppTools.getLauncher()?.run {
			this.deviceProfile?.setDesktopPageIndicatorUnlimitRoll(isShowHidden())
		}
		CoreService.getInstance().appModule.refreshDesktop()
	}

	override fun setWallpaperScroll(wallpaperScroll: Boolean) {
		CoreService.getInstance().settingModule.appSettings.isWallpaperScroll = wallpaperScroll
	}

	override fun isWallpaperScroll(): Boolean {
		return CoreService.getInstance().settingModule.appSettings.isWallpaperScroll
	}

	override fun getScrollMode(): Int {
		return CoreService.getInstance().settingModule.appSettings.scrollMode
	}

	/**
	 * The indicator background is given the stored desktop page, not the path just saved.
	 */
	override fun setWallpaperPath(color: String) {
		CoreService.getInstance().settingModule.appSettings.wallpaperPath = color
		AppTools.getLauncher()?.run {
			this.deviceProfile?.setDesktopPageIndicatorBackgroundColor(getDesktopPage())
		}
		CoreService.getInstance().appModule.refreshDesktop()
	}

	override fun getWallpaperPath(): String {
		return CoreService.getInstance().settingModule.appSettings.wallpaperPath
	}

	override fun getPageCount(): Int {
		return CoreService.getInstance().settingModule.appSettings.pageCount
	}

	override fun setScrollMode(scrollMode: Int) {
		CoreService.getInstance().settingModule.appSettings.scrollMode = scrollMode
	}

	override fun isShowHidden(): Boolean {
		return CoreService.getInstance().settingModule.appSettings.isShowHidden
	}


}

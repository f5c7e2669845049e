package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Desktop settings as the desktop screen reads and changes them. Some names are the screen's own:
 * isShowHidden is the endless page loop, iconAlpha the page indicator's style, wallpaperPath and
 * desktopPage the indicator's colour (as text and as a colour), scrollMode the notification badge
 * mode, which desktopPage's setter stores.
 */
interface IDesktopSettingPresenter : ILifePresenter {

    interface View {

    }

    /**
     * 获取desktop页面数
     */
    val pageCount: Int

    /** The wallpaper scrolls with the pages. */
    var isWallpaperScroll: Boolean

    var desktopPage: Int

    var iconAlpha: Int

    val scrollMode: Int

    /**
     * 是否显示隐藏页
     */
    var isShowHidden: Boolean

    var wallpaperPath: String

}

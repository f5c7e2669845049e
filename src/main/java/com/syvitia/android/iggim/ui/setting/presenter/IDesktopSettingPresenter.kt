package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Desktop settings; getPageCount reports pages, while desktopPage is a settable value.
 */
interface IDesktopSettingPresenter : ILifePresenter {

    interface View {

    }

    /**
     * 获取desktop页面数
     */
    fun getPageCount(): Int

    var isWallpaperScroll: Boolean

    var desktopPage: Int

    var iconAlpha: Int

    var scrollMode: Int

    /**
     * 是否显示隐藏页
     */
    var isShowHidden: Boolean

    var wallpaperPath: String

}

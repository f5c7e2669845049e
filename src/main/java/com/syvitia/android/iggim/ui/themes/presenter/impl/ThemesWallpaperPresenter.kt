/*
 * Holds the wallpaper view and returns it through dispatchResume; it makes no requests of its own.
 */
package com.syvitia.android.iggim.ui.themes.presenter.impl

import com.syvitia.android.iggim.ui.themes.presenter.IThemesWallpaperPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter

class ThemesWallpaperPresenter(private val view: IThemesWallpaperPresenter.IView) : LifePresenter(), IThemesWallpaperPresenter {
    fun dispatchResume(): IThemesWallpaperPresenter.IView {
        return view
    }
}

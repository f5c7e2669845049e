/*
 * Contract for a presenter, extending ILifePresenter, that loads the theme list and downloads a
 * chosen theme; its view toggles a loading state and shows the list, flagged by isRefresh.
 */
package com.syvitia.android.iggim.ui.themes.presenter

import android.content.Context
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.api.model.request.ThemesData

interface IGetThemesLayoutPresenter : ILifePresenter {
    interface IView {
        fun showLoading(isLoading: Boolean)
        fun showThemes(isRefresh: Boolean, themeList: List<ThemesData>?)
    }

    fun downloadTheme(theme: ThemesData)
    fun getThemeList(context: Context)
}

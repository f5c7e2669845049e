/*
 * Contract for liking and unliking a theme work by id, with a view that shows a theme work, its
 * detail and a loading state.
 */
package com.syvitia.android.iggim.ui.themes.presenter

import com.syvitia.im.core.api.model.request.ThemeWorks

interface IThemeWorksPresenter {
    interface IView {
        fun hideLoading()

        fun showThemeWorks(themeWork: ThemeWorks)

        fun showLoading()

        fun showThemeWorksDetail(themeWork: ThemeWorks)
    }

    fun likeThemeWorks(id: Long)

    fun unlikeThemeWorks(id: Long)
}

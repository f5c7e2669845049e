package com.syvitia.android.iggim.ui.desktop.negative.presenter

import android.view.ViewGroup
import com.syvitia.android.iggim.ui.desktop.negative.model.RecommendAppInfo
import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Ad presenter interface
 */
interface INegativeFunAdPresenter : ILifePresenter {

    /**
     * Ad view interface
     */
    interface IView {

        /**
         * Shows one recommended app; any RecommendAppInfo field left unset arrives as an empty
         * string, never null.
         */
        fun showRecommendApp(date: RecommendAppInfo)

    }

    /**
     * Load the ad into the container
     */
    fun loadAd(container: ViewGroup)

    /**
     * Refresh the ad
     */
    fun refreshAd()
}

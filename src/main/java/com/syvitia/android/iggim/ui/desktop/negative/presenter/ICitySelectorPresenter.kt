package com.syvitia.android.iggim.ui.desktop.negative.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.model.WeatherAddressInfo

/**
 * Presenter interface for the city selection screen
 */
interface ICitySelectorPresenter : ILifePresenter {

    /**
     * View callback interface for the city selection screen
     */
    interface View {
        /**
         * Show the city list
         */
        fun showCityList(countryName: String, type: Int, cities: List<WeatherAddressInfo>)

        /**
         * Show search results
         */
        fun showSearchResults(keyword: String, cities: List<WeatherAddressInfo>)
    }

    /**
     * Load the city list
     */
    fun loadCities()

    /**
     * Search cities
     */
    fun searchCities(keyword: String)
}

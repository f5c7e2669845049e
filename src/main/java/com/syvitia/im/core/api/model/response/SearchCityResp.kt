/*
 * Wraps the list of WeatherAddressInfo entries returned by a city search.
 */
package com.syvitia.im.core.api.model.response

import com.syvitia.im.core.model.WeatherAddressInfo

data class SearchCityResp (
    val citys: List<WeatherAddressInfo>
)

/*
 * Wraps the recommended cities, each a WeatherAddressInfo, held in the citys list.
 */
package com.syvitia.im.core.api.model.response

import com.syvitia.im.core.model.WeatherAddressInfo

data class GetRecommendCityResp(
    val citys: List<WeatherAddressInfo>
)

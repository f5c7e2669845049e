/*
 * Pairs a weather description with one WeatherAddressInfo in hit_city and a list of them in
 * nearby_citys.
 */
package com.syvitia.im.core.api.model.response

import com.syvitia.im.core.model.WeatherAddressInfo

data class GetWeatherLocationResp(
        val nearby_citys: List<WeatherAddressInfo>,
        val wealther_desc: String,
        val hit_city: WeatherAddressInfo
)

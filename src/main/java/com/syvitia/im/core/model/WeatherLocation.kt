/*
 * Immutable record bundling a timestamp, longitude, latitude and a wrapped GetWeatherLocationResp
 * response.
 */
package com.syvitia.im.core.model

import com.syvitia.im.core.api.model.HttpBaseResponse
import com.syvitia.im.core.api.model.response.GetWeatherLocationResp

data class WeatherLocation(
    val time: Long,
    val lon: Double,
    val lat: Double,
    val resp: HttpBaseResponse<GetWeatherLocationResp>
)

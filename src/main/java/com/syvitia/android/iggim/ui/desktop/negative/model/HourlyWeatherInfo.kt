/*
 * One hour's timestamp, a single Double temperature and a list of WeatherItemInfo entries.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class HourlyWeatherInfo(
    val dt:Long,
    val temp: Double,
    val weather: List<WeatherItemInfo>
)

/*
 * One day's timestamp, its DailyTempInfo temperatures and a list of WeatherItemInfo entries.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class DailyWeatherInfo(
    val dt: Long,
    val temp: DailyTempInfo,
    val weather: List<WeatherItemInfo>
)

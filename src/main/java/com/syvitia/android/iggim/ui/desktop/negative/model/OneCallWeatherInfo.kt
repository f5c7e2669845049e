/*
 * Top-level weather result that groups a list of hourly entries and a list of daily entries.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class OneCallWeatherInfo(
    val hourly:List<HourlyWeatherInfo>,
    val daily:List<DailyWeatherInfo>
)

package com.syvitia.android.iggim.ui.desktop.negative.model

/**
 * Weather information entry
 */
data class WeatherItemInfo(
    val id: Int,
    val main: String,
    val description: String,
    val icon: String
)

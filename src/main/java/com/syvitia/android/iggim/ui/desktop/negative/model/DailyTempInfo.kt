/*
 * Three Double temperature values for one day: a day value, a minimum and a maximum.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class DailyTempInfo(
    val day: Double,
    val min: Double,
    val max: Double
)

/*
 * Calendar event record in which only the end time and nowStartTime can be reassigned after
 * construction.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class CalendarEvent(
        val id: Long,
        val calendarId: Int,
        val title: String,
        val dtStart: Long,
        var dtEnd: Long,
        val duration: String?,
        val rRule: String?,
        val eventTimezone: String,
        var nowStartTime: Long = 0
)

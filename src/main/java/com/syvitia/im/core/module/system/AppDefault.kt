package com.syvitia.im.core.module.system

/**
 * Default values of the launcher settings.
 */
object AppDefault {
    const val DESKTOP_ROW_COUNT_DEFAULT = 5

    /** Rows that fit this screen best, worked out by the launcher at start. */
    @JvmField
    var defaultRowCount = DESKTOP_ROW_COUNT_DEFAULT

    /** Seconds between automatic update checks: one day. */
    const val VERSION_AUTO_CHECK_TIME = 24 * 60 * 60L
}

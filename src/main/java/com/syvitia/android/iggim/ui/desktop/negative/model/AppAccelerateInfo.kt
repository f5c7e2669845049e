/*
 * Mutable data class pairing a nullable package name with a nullable time value.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class AppAccelerateInfo(
        var packageName: String?,
        var time: Long?
)

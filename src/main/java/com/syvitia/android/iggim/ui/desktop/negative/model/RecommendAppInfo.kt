package com.syvitia.android.iggim.ui.desktop.negative.model

/**
 * Recommended app information
 */
data class RecommendAppInfo(
    val recommendAppIcon: String = "",
    val recommendAppName: String = "",
    val recommendAppDesc: String = "",
    val recommendAppPkg: String = "",
    val recommendAppUrl: String = ""
)

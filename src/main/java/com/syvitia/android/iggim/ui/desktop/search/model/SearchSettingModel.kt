/*
 * One searchable setting: icon resource id, display name and action string.
 */
package com.syvitia.android.iggim.ui.desktop.search.model

data class SearchSettingModel(
        val iconRes: Int,
        val settingName: String,
        val settingAction: String
)

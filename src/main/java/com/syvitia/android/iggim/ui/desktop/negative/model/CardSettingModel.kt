/*
 * Data class for a card setting entry: a title flag, id, name and a reassignable visibility flag.
 */
package com.syvitia.android.iggim.ui.desktop.negative.model

data class CardSettingModel(
    val isTitle: Boolean,
    val cardId: Int,
    val name: String,
    var isShow: Boolean
)

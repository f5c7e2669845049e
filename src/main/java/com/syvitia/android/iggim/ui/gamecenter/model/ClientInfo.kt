package com.syvitia.android.iggim.ui.gamecenter.model

/**
 * client info
 */
data class ClientInfo(
        val app_id: String?,
        val base: ClientInfoBase?,
        val config: ClientInfoConfig?
)

/*
 * Holds client UI flags and game record limits; ClientInfo carries it as config.
 */
package com.syvitia.android.iggim.ui.gamecenter.model

data class ClientInfoConfig(
       val nav_bar: Boolean,
        val tab_bar: Boolean,
        val game_record_limit: Int,
        val game_id_record_limit: Int
)

/*
 * Holds the client's device, user, app, locale, network, screen and storage details; ClientInfo
 * carries it as base.
 */
package com.syvitia.android.iggim.ui.gamecenter.model

/**
 * Only os has a default, so all other fields must be passed.
 */
data class ClientInfoBase(
        val os: Int = 1,
        val device_id: String?,
        val guid: String?,
        val user_id: Long,
        val device_model: String?,
        val brand: String?,
        val carrier: String?,
        val app_lang: String?,
        val sys_lang: String?,
        val app_version: String?,
        val version_name: String?,
        val sys_version: String?,
        val channel: String?,
        val network_type: String?,
        val screen_width: Int,
        val screen_height: Int,
        val memory: Float,
        val storage: Float,
        val available_storage: Float
)

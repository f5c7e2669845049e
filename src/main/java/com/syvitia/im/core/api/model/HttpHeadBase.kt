package com.syvitia.im.core.api.model

/**
 * 请求头部
 */
data class HttpHeadBase(
        val device_id: String?,
        val os: Int = 1,
        val device_model: String?,
        val app_lang: String?,
        val sys_lang: String?,
        val app_version: String?,
        val version_name: String?,
        val sys_version: String?,
        val channel: String?,
        val network_type: String?,
        val time_zone: String?,
        val guid: String?
) {

}

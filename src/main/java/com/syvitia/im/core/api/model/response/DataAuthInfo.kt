/*
 * Carries a token, its token_expire value and further account fields, none of them defaulted.
 */
package com.syvitia.im.core.api.model.response

data class DataAuthInfo(
    val token: String,
    val uin: Long,
    val token_expire: Long,
    val new_user: Int,
    val country_code: String,
    val app_top_ver: Long
)

/*
 * Groups three strings, org, big and thb, nested inside each upload token item.
 */
package com.syvitia.im.core.api.model.response

data class UpLoadTokenMediaDataResp (
    val org : String,
    val big : String,
    val thb : String
)

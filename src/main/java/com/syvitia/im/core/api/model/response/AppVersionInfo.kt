/*
 * Immutable pair of an Info object and an integer update value, both set at construction.
 */
package com.syvitia.im.core.api.model.response

data class AppVersionInfo(
    val `info`: Info,
    val update: Int
)

/*
 * Holds a version id, a version number, contents text, a url and an integer force_update.
 */
package com.syvitia.im.core.api.model.response

data class Info(
        val contents: String,
        val force_update: Int,
        val url: String,
        val version_id: String,
        val version_number: String
)

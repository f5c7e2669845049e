/*
 * Immutable record of one app's id, package name, integer rank and category.
 */
package com.syvitia.im.core.api.model.response

data class AppCategoryInfo(
        val app_id: String,
        val pack_name: String,
        val rank: Int,
        val category: String

)

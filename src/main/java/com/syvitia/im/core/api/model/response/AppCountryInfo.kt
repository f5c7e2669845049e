/*
 * Groups a Long app_top_ver value with its list of AppCategoryInfo entries.
 */
package com.syvitia.im.core.api.model.response

data class AppCountryInfo(
    val app_top_ver: Long,
    val apps: List<AppCategoryInfo>
)

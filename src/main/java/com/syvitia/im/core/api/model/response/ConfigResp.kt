/*
 * Holds settings from a configuration response as plain values, mostly strings and integer switch
 * flags.
 */
package com.syvitia.im.core.api.model.response

/**
 * Every property has a default, so it can be built without arguments; switch flags default to 1 or
 * 0.
 */
data class ConfigResp(
    val media_domain: String = "",
    val lang_sort: String = "",
    val feedback_type: String = "",
    val faq_url: String = "",
    val recommend_app_icon: String = "",
    val recommend_app_name: String = "",
    val recommend_app_desc: String = "",
    val recommend_app_pkg: String = "",
    val recommend_app_url: String = "",
    val theme_last_create_time: String = "",
    val wallpaper_url: String = "",
    val window_pop_switch: Int = 1,
    val wallper_window_pop_switch: Int = 1,
    val theme_last_id: Int = 0,
    val subs_switch: Int = 1,
    val trial_switch: Int = 0,
    val third_app_count: Int = 10,
    val ad_switch: Int = 0
)

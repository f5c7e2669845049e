/*
 * Mutable holder whose ThemesData entries compare by id alone, so list equality follows ids.
 */
package com.syvitia.im.core.api.model.request

data class ThemesReq(var shapes: List<Shape>?, var wallpaper_url: String?, var free_theme_ids: String?, var themes: List<ThemesData>?)

/*
 * Same shape as ThemesReq except the ThemesData list is named layouts; every field is nullable.
 */
package com.syvitia.im.core.api.model.request

data class ThemesLayoutReq(var shapes: List<Shape>?, var wallpaper_url: String?, var free_theme_ids: String?, var layouts: List<ThemesData>?)

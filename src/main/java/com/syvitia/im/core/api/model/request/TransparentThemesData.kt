/*
 * Immutable holder pairing a nullable free transparent theme id string with nullable
 * WallpaperTransEntity themes.
 */
package com.syvitia.im.core.api.model.request

import com.syvitia.im.core.dao.model.WallpaperTransEntity

data class TransparentThemesData(val free_transparent_theme_ids: String?, val themes: List<WallpaperTransEntity>?)

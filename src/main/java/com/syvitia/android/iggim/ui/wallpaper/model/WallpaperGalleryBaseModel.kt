/*
 * Common base for every gallery item. It carries only a mutable viewType integer.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

open class WallpaperGalleryBaseModel(
        var viewType: Int
)

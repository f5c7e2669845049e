/*
 * Gallery item that carries nothing beyond the view type from the base model.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

class WallpaperGalleryModel(
        viewType: Int
) : WallpaperGalleryBaseModel(viewType)

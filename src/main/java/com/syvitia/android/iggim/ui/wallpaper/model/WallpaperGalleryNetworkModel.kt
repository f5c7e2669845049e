/*
 * Gallery item that wraps a non-null Wallpaper request model, which can be replaced after
 * construction.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

import com.syvitia.im.core.api.model.request.Wallpaper

class WallpaperGalleryNetworkModel(
        viewType: Int,
        var wallpaper: Wallpaper
) : WallpaperGalleryBaseModel(viewType)

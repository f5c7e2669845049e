/*
 * Gallery item that wraps an optional, replaceable Uri along with its view type.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

import android.net.Uri

class WallpaperGalleryCacheModel(
        viewType: Int,
        var uri: Uri?
) : WallpaperGalleryBaseModel(viewType)

/*
 * Gallery item that holds an optional, replaceable Uri, told apart from the cache model only by
 * its class.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

import android.net.Uri

class WallpaperGalleryPreviewModel(
        viewType: Int,
        var uri: Uri?
) : WallpaperGalleryBaseModel(viewType)

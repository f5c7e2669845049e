/*
 * Gallery item that holds an optional, replaceable bitmap along with its view type.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

import android.graphics.Bitmap

class WallpaperChooserModel(
        viewType: Int,
        var bitmap: Bitmap?
) : WallpaperGalleryBaseModel(viewType)

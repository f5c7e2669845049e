/*
 * Gallery item that holds an optional, read-only Intent together with its view type.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

import android.content.Intent

class WallpaperHDModel(
        viewType: Int,
        val intent: Intent?
) : WallpaperGalleryBaseModel(viewType)

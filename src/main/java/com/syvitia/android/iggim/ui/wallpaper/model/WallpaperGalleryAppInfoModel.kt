/*
 * Gallery item for an app entry: an optional icon drawable, a display label and an optional
 * intent, tagged with a view type.
 */
package com.syvitia.android.iggim.ui.wallpaper.model

import android.content.Intent
import android.graphics.drawable.Drawable

class WallpaperGalleryAppInfoModel(
        viewType: Int,
        var drawable: Drawable?,
        val label: String,
        val intent: Intent?
) : WallpaperGalleryBaseModel(viewType)

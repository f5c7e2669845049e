/*
 * A listener whose callbacks do nothing; subclasses override only the ones they need. The
 * wallpaper list may be null.
 */
package com.syvitia.im.core.module.wallpaper

import com.syvitia.im.core.dao.model.WallpaperEntity
import com.syvitia.im.core.listener.BussJNIListener

open class WallpaperSimpleListener : BussJNIListener {

    open fun onWallpaperNewCount(newCount: Int) {
    }

    open fun onGetWallpapers(isSuccess: Boolean, wallpapers: List<WallpaperEntity>?) {
    }
}

/*
 * Carries one mutable integer status as another BaseWallpaperData variant.
 */
package com.syvitia.im.core.api.model.request

data class WallpaperVipData(var status: Int) : BaseWallpaperData()

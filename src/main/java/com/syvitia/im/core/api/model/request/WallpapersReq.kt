/*
 * Pairs an integer version with a list of Wallpaper entries, both reassignable.
 */
package com.syvitia.im.core.api.model.request

data class WallpapersReq(var version: Int, var wallpapers: List<Wallpaper>)

/*
 * Wallpaper list entry that can travel in Android Parcels and serve as a BaseWallpaperData.
 */
package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates CREATOR itself, so the lint missing-creator warning is suppressed.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class WallpaperListData(val content: Content,
                        val contentSource:String,
                        val type:String) : Parcelable ,BaseWallpaperData()

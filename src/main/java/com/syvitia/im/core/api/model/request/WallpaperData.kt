/*
 * Parcelable envelope holding a code, a msg and a Data payload.
 */
package com.syvitia.im.core.api.model.request

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class WallpaperData(val code:Int, val `data`: Data, val msg:String):Parcelable

/*
 * Parcelable video version: every measure, even width and height, is a Double beside a url.
 */
package com.syvitia.im.core.api.model.request

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoVersion(val bitrate:Double, val duration: Double, val height:Double, val resolution: Double, val size: Double, val url:String, val width: Double):Parcelable

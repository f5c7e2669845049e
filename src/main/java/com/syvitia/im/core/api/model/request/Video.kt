/*
 * Parcelable video holding a duration, a voiced value and its VideoVersion list.
 */
package com.syvitia.im.core.api.model.request

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Video(val duration:Double, val videoVersions:List<VideoVersion>, val voiced:Double):Parcelable

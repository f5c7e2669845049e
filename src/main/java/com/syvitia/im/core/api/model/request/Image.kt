package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * @Description: 图片
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class Image(val height: Double,
                      val url: String,
                      val webpUrl: String,
                      val width: Double) : Parcelable

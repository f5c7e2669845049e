package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

//api 请求bean
@SuppressLint("ParcelCreator")
@Parcelize
data class Data(
        val count: Int,
        val isEnd: Int,
        val list: List<WallpaperListData>,
        val newCount: Int,
        val refreshTime: Int,
        val totalCount: Int
) : Parcelable

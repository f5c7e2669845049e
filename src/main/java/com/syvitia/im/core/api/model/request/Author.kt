package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

//api 请求bean
@SuppressLint("ParcelCreator")
@Parcelize
data class Author(
        val accountType: Double,
        val avatar: String,
        val blacklistType: Double,
        val countryCode: String,
        val crystal: Double,
        val fansCount: Double,
        val followCount: Double,
        val gmtTimezone: Double,
        val id: Double,
        val integral: Double,
        val invitationCode: String,
        val isFollowed: Double,
        val lang: String,
        val likeCount: Double,
        val nickname: String,
        val recUserSort: Double,
        val registrationTime: Double,
        val subscriptionType: Double,
        val talentType: Double,
        val userRoleType: Double,
        val userType: Double,
        val wallpaperCount: Double
) : Parcelable

/*
 * Holds display text and a Double id; @Parcelize generates the Parcelable code, so the CREATOR
 * lint check is suppressed.
 */
package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Tag(val displayContent: String, val id: Double) : Parcelable

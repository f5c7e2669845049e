package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the CREATOR that lint would flag; no properties are parcelled.
 */
@SuppressLint("ParcelCreator")
@Parcelize
class TitleMap : Parcelable

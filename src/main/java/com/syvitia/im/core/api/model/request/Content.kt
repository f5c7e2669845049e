/*
 * Holds one content item as an immutable data class whose values, including ids, counts, flags and
 * times, are all stored as Double. @Parcelize generates the Parcelable code, so the object can be
 * written to a Parcel and rebuilt with its fields in declaration order.
 */
package com.syvitia.im.core.api.model.request

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class Content(
    val author: Author,
    val baseHot: Double,
    val categoryId: Double,
    val commentCount: Double,
    val contentType: Double,
    val couples: Double,
    val couplesSort: Double,
    val createTime: Double,
    val defaultDesc: String,
    val defaultTitle: String,
    val deleteTime: Double,
    val desc: String,
    val descMap: DescMap,
    val downloadCount: Double,
    val enterCount: Double,
    val fixedLevelType: Double,
    val free: Double,
    val id: Double,
    val images: List<Image>,
    val integral: Double,
    val isLiked: Double,
    val isOriginal: Double,
    val levelType: Double,
    val likeCount: Double,
    val name: String,
    val newPublish: Double,
    val publishTime: Double,
    val purchaseStatus: Double,
    val recommend: Double,
    val shareUrl: String,
    val status: Double,
    val tags: List<Tag>,
    val taskId: Double,
    val templateId: Double,
    val title: String,
    val titleMap: TitleMap,
    val titleText: String,
    val top: Double,
    val topSort: Double,
    val updateTime: Double,
    val userId: Double,
    val video: Video
) : Parcelable

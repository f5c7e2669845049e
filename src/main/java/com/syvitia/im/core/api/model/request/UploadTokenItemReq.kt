package com.syvitia.im.core.api.model.request

/**
 * Properties are snake_case, so renaming any of them changes the field names written by
 * reflection-based JSON serializers.
 */
data class UploadTokenItemReq(
    val media_md5: String,// 上传媒体的md5
    val media_size: Long,// 上传媒体的大小
    val media_type: Int, // 媒体类型
    val upload_type: Int,// 上传类型
    val media_suffix: String // 上传媒体后缀名
)

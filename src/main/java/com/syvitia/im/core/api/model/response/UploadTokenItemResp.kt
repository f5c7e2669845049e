/*
 * Describes one file entry: its md5, size, two integer type codes and nested media strings.
 */
package com.syvitia.im.core.api.model.response

data class UploadTokenItemResp(
    val media_md5: String, // 对应文件的md5
    val media_size: Long,
    val media_type: Int,
    val upload_type: Int,
    val media_data: UpLoadTokenMediaDataResp,
)

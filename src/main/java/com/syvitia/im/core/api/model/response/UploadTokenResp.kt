/*
 * Carries a token, bucket and domain shared by the response, plus one UploadTokenItemResp per
 * file.
 */
package com.syvitia.im.core.api.model.response

data class UploadTokenResp (
    val token: String,
    val bucket: String,
    val domain: String,
    val list: List<UploadTokenItemResp>
)

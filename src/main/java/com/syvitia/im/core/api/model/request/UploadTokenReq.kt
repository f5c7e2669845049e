/*
 * Request body carrying apply_token and a list of UploadTokenItemReq entries.
 */
package com.syvitia.im.core.api.model.request

data class UploadTokenReq(
    val apply_token: Int,
    val list: List<UploadTokenItemReq>
)

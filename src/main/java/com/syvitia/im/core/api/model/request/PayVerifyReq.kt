/*
 * Carries purchase details for verification, and recover stays 0 unless the caller passes another
 * value.
 */
package com.syvitia.im.core.api.model.request

data class PayVerifyReq(
    /** 应用包名 */
    val package_name: String,
    /** 商品id */
    val product_id: String,
    /** 支付token */
    val purchase_token: String,
    /** 恢复购买标记 */
    val recover: Int = 0
)

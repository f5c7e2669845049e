/*
 * Bundles the app package name, product id and purchase token into one immutable request.
 */
package com.syvitia.im.core.api.model.request

data class GetUserPowerReq(
    /** 应用包名 */
    val package_name: String,
    /** 商品id */
    val product_id: String,
    /** 支付token */
    val purchase_token: String
)

package com.syvitia.im.core.api.model.response

//获取购买商品列表
data class PayGetProductResp(
        val products: List<PayGetProductItemResp>,
        val subs_switch: Int
)

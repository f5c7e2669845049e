package com.syvitia.im.core.api.model.response

/**
 * 订阅商品资源
 * @param desc1 第一行权益描述
 * @param desc2 第二行权益描述
 * @param is_button 1需要在界面显示button部分，0不需要在界面显示button，可能没有获取到对应的 productId
 * @param month_type 1 月产品 2 季产品 3 半年产品 4 年产品 5 终身
 * @param name 自端不需要显示
 * @param price 产品价格,格式：USD 1.0
 * @param power_type 1 去广告 2 高级HD 3 解锁scan all 4 解锁scan text
 * @param product_id 商品ID
 * @param product_type 1 内购 2 后续支持其他渠道付款
 * @param tag 如60%OFF/TODAY ONLY/FREE trail X day
 * @param trial_day 试用XX day, 该字段不为0则界面显示 FREE trail X day
 */
data class PayGetProductItemResp(
        val is_button: Int,
        val power_type: Int,
        val name: String,
        val desc2: String,
        val tag: String,
        val product_type: Int,
        val desc1: String,
        val product_id: String,
        val price: String,
        val trial_day: Int,
        val month_type: Int
)

package com.syvitia.im.core.api.model.response

// 校验订单是否有效
data class PayVerifyResp(
        val user_power: PayVerifyUserPower
)

package com.syvitia.im.core.api.model.response

// 用户个人功能权限
data class PayVerifyUserPower(
    val expire_time: Long, // 过期时间
    val left_time_len: Long, // 过期剩余时间
    val power_type: Int // 付费功能
)

package com.syvitia.im.core.api.model.response

/**
 *
 * @param expire_time 过期时间
 * @param left_time_len 剩余有效时长，单位秒
 * @param power_type 权益类型，同product中的power_type
 */
data class GetUserPower(
        val expire_time: Long,
        val left_time_len: Long,
        val power_type: Int
)

package com.syvitia.im.core.api.model.response

/**
 * @param user_power 用户可用权益
 * @param subs_switch 是否打开订阅开关
 * @param trial_switch 是否打开试用开关
 */
data class GetUserPowerResp(
        val trial_switch: Int,
        val subs_switch: Int,
        val user_power: GetUserPower
)

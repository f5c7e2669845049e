package com.syvitia.im.core.api.model.request

/**
 * The VIP row at the head of the theme list (view type 98); status is the subscription status.
 */
data class VipData(var status: Int) : BaseThemesData(98)

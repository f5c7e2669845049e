package com.syvitia.im.core.eventbus

/**
 * Posted when the subscription status changes; -2 when the check failed.
 */
class SubsStatusEvent(val status: Int)

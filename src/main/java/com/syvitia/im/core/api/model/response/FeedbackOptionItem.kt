/*
 * One feedback choice: an integer option_id paired with a name string.
 */
package com.syvitia.im.core.api.model.response

data class FeedbackOptionItem(
    val option_id: Int,
    val name: String
)

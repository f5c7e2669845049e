/*
 * Wraps a list of feedback choices, each an option_id paired with a name.
 */
package com.syvitia.im.core.api.model.response

data class FeedbackOption(
    val types: List<FeedbackOptionItem>
)

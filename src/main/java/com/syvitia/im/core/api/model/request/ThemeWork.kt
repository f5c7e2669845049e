/*
 * Immutable value holder for one theme work; as a data class it gets value-based equals, hashCode
 * and copy.
 */
package com.syvitia.im.core.api.model.request

data class ThemeWork(val author: String,
                     val author_uin: Int,
                     val country_code: String,
                     val cover: String,
                     val desc: String,
                     val tag: Int,
                     val url: String
)

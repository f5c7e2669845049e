/*
 * Pairs a ThemeWork list with a Long next_seq; data class equality compares both.
 */
package com.syvitia.im.core.api.model.request

data class ThemeWorks(val list: List<ThemeWork>, val next_seq: Long)

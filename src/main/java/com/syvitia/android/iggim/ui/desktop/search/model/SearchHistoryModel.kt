/*
 * Wraps one past search key; data-class equality makes equal keys equal.
 */
package com.syvitia.android.iggim.ui.desktop.search.model

data class SearchHistoryModel(
        val searchKey: String
)

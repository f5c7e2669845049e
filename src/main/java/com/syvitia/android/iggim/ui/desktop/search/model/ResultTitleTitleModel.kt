/*
 * Holds the header for a search-result section: its category (one of the constants below), label,
 * more-items flag and an open state that can change.
 */
package com.syvitia.android.iggim.ui.desktop.search.model

data class ResultTitleTitleModel(
        val titleType: Int,
        val strTitle: String,
        val hasMore: Boolean,
        var isOpen: Boolean
) {

    companion object {
        const val TITLE_TYPE_APP = 1
        const val TITLE_TYPE_CONTACT = 2
        const val TITLE_TYPE_SETTING = 3
        const val TITLE_TYPE_WEB = 4
    }

}

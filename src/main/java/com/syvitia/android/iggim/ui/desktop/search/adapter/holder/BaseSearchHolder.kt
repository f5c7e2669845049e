/*
 * Base for every search-result row, holding the context and search key that subclasses read while
 * binding. bind stores both and then calls the subclass's bindResult, so context must be set
 * through bind or directly before highlightText runs. highlightText builds a Spannable in which
 * every character of the content also found in the key is colored.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import java.util.Locale

abstract class BaseSearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * lateinit, so reading it before bind or a direct assignment throws.
     */
    lateinit var context: Context

    var searchKey: String = ""

    fun bind(context: Context, searchKey: String, searchResultModel: SearchResultModel) {
        this.context = context
        this.searchKey = searchKey

        bindResult(searchResultModel)
    }

    abstract fun bindResult(searchResultModel: SearchResultModel)

    // Colors every character of the content that also occurs in the search key
    fun highlightText(content: String): Spannable {
        val string: Spannable = SpannableString(content)
        // An empty key returns the text unstyled without touching context.
        if (searchKey.isEmpty()) {
            return string
        }

        with(content.lowercase(Locale.ROOT)) {
            val lowerKey = searchKey.lowercase(Locale.ROOT)
            var index = 0
            try {
                // Matching is by character, not substring: with content "Maps" and key "ma", the
                // lowercased "maps" gets spans at 0 and 1, while "p" and "s" stay plain.
                forEachIndexed { i, ch ->
                    index = i

                    if (lowerKey.contains(ch)) {
                        string.setSpan(
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.desktop_search_highlight)),
                            index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return string
    }

}

/*
 * Draws a section header in the search results and reports taps to listener.onResultTitleToggled.
 * bindResult acts only on result type 1 and passes the model to bindTitle. bindTitle keeps the
 * model for the click handler, shows the expand or collapse icon only when the section hasMore,
 * and sets padding from titleType.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.ResultTitleTitleModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import com.syvitia.common.DisplayUtil

class ResultTitleHolder(contentView: View, private val listener: DesktopSearchListener) :
    BaseSearchHolder(contentView) {
    private val titleView: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_title) }
    private val iconView: ImageView by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_title) }
    private var title: ResultTitleTitleModel? = null

    init {
        contentView.setOnClickListener { title?.let { listener.onResultTitleToggled(it) } }
    }

    fun bindTitle(title: ResultTitleTitleModel) {
        this.title = title
        titleView.text = highlightText(title.strTitle)
        // When hasMore is false, the icon is hidden whatever isOpen says.
        if (title.hasMore) {
            iconView.visibility = View.VISIBLE
            if (title.isOpen) {
                iconView.setImageResource(R.drawable.ic_title_expanded)
            } else {
                iconView.setImageResource(R.drawable.ic_title_collapsed)
            }
        } else {
            iconView.visibility = View.GONE
        }
        // Bottom padding depends on the title type
        when (title.titleType) {
            1 ->
                titleView.setPadding(
                    0,
                    DisplayUtil.dpToPx(25f),
                    0,
                    DisplayUtil.dpToPx(2f)
                )
            2 ->
                titleView.setPadding(
                    0,
                    DisplayUtil.dpToPx(25f),
                    0,
                    DisplayUtil.dpToPx(14f)
                )
            3 ->
                titleView.setPadding(
                    0,
                    DisplayUtil.dpToPx(25f),
                    0,
                    DisplayUtil.dpToPx(10f)
                )
            4 ->
                titleView.setPadding(
                    0,
                    DisplayUtil.dpToPx(25f),
                    0,
                    DisplayUtil.dpToPx(13f)
                )
        }
    }

    override fun bindResult(searchResultModel: SearchResultModel) {
        // 1: title row
        if (searchResultModel.resultType == 1) {
            searchResultModel.resultTitleTitleModel?.let { bindTitle(it) }
        }
    }
}

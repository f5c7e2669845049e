/*
 * Draws one launcher app as a row and opens it when tapped. The row is filled either directly
 * through bindApp or through bindResult for search results of type 2. A type 2 result with no app
 * blanks the row and clears the stored app, so a tap on a recycled holder does nothing.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.android.launcher3.AppInfo
import com.android.launcher3.BubbleTextView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel

class AppHolder(contentView: View, val listener: DesktopSearchListener) :
    BaseSearchHolder(contentView) {

    /**
     * The app the row currently shows; the click listener reads it at tap time, so it must follow
     * every rebind.
     */
    var app: AppInfo? = null

    private val section: BubbleTextView by lazy { itemView.findViewById(R.id.section) }
    private val ivIsNew: ImageView by lazy { itemView.findViewById<AppCompatImageView>(R.id.iv_is_new) }

    init {
        // Set once per holder, and it reads app on each tap rather than capturing it, so recycled
        // rows open their current app.
        itemView.setOnClickListener {
            if (app != null) {
                listener.openApp(app!!)
            }
        }
    }

    fun bindApp(app: AppInfo) {
        this.app = app

        section.applyFromApplicationInfo(app, true)
        // Replaces the title with a highlighted copy; the characters matching the holder's
        // searchKey are colored.
        section.text = highlightText(app.title.toString())
        ivIsNew.visibility = if (app.isNewInstall) View.VISIBLE else View.GONE

        itemView.setBackgroundResource(R.drawable.bg_desktop_search_app_item)
    }

    override fun bindResult(searchResultModel: SearchResultModel) {
        // Only type 2 draws anything here; other types fed to this holder leave it as last bound.
        if (searchResultModel.resultType == 2) {
            if (searchResultModel.app != null) {
                // Made visible again because an earlier empty bind may have hidden it.
                section.visibility = View.VISIBLE
                bindApp(searchResultModel.app!!)
            } else {
                app = null

                section.visibility = View.GONE
                ivIsNew.visibility = View.GONE

                itemView.setBackgroundResource(R.color.desktop_search_app_empty_bg)
            }
        }
    }
}

/*
 * Shows one matching setting with its icon and highlighted name. bindResult acts only on result
 * type 5 and passes the model to bindSetting, which keeps it so that a tap can forward it to
 * listener.openSetting.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import com.syvitia.android.iggim.ui.desktop.search.model.SearchSettingModel

class ResultSettingHolder(
    contentView: View,
    val listener: DesktopSearchListener
) : BaseSearchHolder(contentView) {

    /**
     * The lookup asks for AppCompatImageView, but the field is typed as a plain ImageView.
     */
    private val iconView: ImageView by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_icon) }
    private val labelView: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_label) }
    private var setting: SearchSettingModel? = null

    init {
        // Until bindSetting has run, setting is null and taps are ignored.
        contentView.setOnClickListener { setting?.let { listener.openSetting(it) } }
    }

    fun bindSetting(setting: SearchSettingModel) {
        this.setting = setting
        labelView.text = highlightText(setting.settingName)
        iconView.setImageResource(setting.iconRes)
    }

    override fun bindResult(searchResultModel: SearchResultModel) {
        // 5: setting result
        if (searchResultModel.resultType == 5) {
            searchResultModel.searchSettingModel?.let { bindSetting(it) }
        }
    }
}

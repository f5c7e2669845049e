/*
 * Feeds a RecyclerView with a mixed list of subscription rows and theme cards, and sends taps on a
 * card's apply button to an OnApplyClickListener. The caller fills the list through replaceThemes,
 * and each item's own viewType picks its holder: 98 gives VipHolder, 99 gives DefaultHolder and
 * any other value gives ThemesHolder. Under a GridLayoutManager, type 98 rows span the full width.
 * DefaultHolder compares items against the theme id passed to the constructor, while ThemesHolder
 * reads the current theme id from the settings config on every bind. Both theme holders write
 * state 2 back into the matching item, and before forwarding a tap they scan the shared list for
 * any item in state 1, showing a wait toast instead if one exists.
 */
package com.syvitia.android.iggim.ui.themes.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.subscription.view.SubscribeVipView
import com.syvitia.android.iggim.ui.themes.view.ApplyThemesButton
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.common.utils.imageloader.ImageLoader
import com.syvitia.common.BuildCfg
import com.syvitia.im.core.api.model.request.BaseThemesData
import com.syvitia.im.core.api.model.request.ThemesData
import com.syvitia.im.core.api.model.request.VipData
import com.syvitia.im.core.module.CoreService

/**
 * usingThemeId is read only by DefaultHolder, and because it is a val, DefaultHolder rows keep
 * comparing against this id for the adapter's whole lifetime.
 */
class ThemesAdapter(val usingThemeId: String?) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * The holders share this list: bind writes state into its items and the click handlers scan
     * it, so it must hold the same instances that are shown on screen.
     */
    val themes = java.util.ArrayList<BaseThemesData>()
    /**
     * This is null until registered, and while it is null apply taps do nothing at all, not even
     * the wait toast.
     */
    var onApplyClickListener: OnApplyClickListener? = null

    fun registerOnApplyClickListener(listener: OnApplyClickListener) {
        onApplyClickListener = listener
    }

    override fun getItemCount(): Int {
        return themes.size
    }

    override fun getItemViewType(position: Int): Int {
        return themes[position].viewType
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // The lookup is installed only if a GridLayoutManager is already set when the adapter is
        // attached; a grid manager set later gets no lookup, so every item takes one span.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // VIP 条目占满整行
                    return if (themes[position].viewType == 98) {
                        // With spanCount 3, a type-98 item returns 3 and fills its row, while
                        // theme cards return 1 and sit three to a row.
                        layoutManager.spanCount
                    } else 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // VipHolder and DefaultHolder bind only when the item's class matches the holder; if it
        // does not match, the holder keeps whatever it showed before.
        when (holder) {
            is VipHolder -> {
                val item = themes[position]
                if (item is VipData) {
                    holder.bind(position, item, this)
                }
            }
            is DefaultHolder -> {
                val item = themes[position]
                if (item is ThemesData) {
                    holder.bind(usingThemeId, position, item, this)
                }
            }
            is ThemesHolder -> {
                // There is no type check here: any item whose viewType falls through to
                // ThemesHolder must be a ThemesData, or the cast throws ClassCastException.
                holder.bind(position, themes[position] as ThemesData, this)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when(viewType) {
            // The holder is chosen only from the viewType number, not from the item's class; 99
            // and the fallback inflate the same layout but bind differently.
            98 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_vip, parent, false)
                VipHolder(itemView)
            }
            99 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_themes, parent, false)
                DefaultHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_themes, parent, false)
                ThemesHolder(itemView)
            }
        }
    }

    /**
     * A null list empties the adapter; the full notify rebinds every row, which also repeats the
     * state-2 write for the current theme.
     */
    fun replaceThemes(themes: List<BaseThemesData>?) {
        this.themes.clear()
        if (themes != null) {
            this.themes.addAll(themes)
        }
        notifyDataSetChanged()
    }

    /**
     * This finds the item through ThemesData equality and returns -1 when the list holds no equal
     * entry.
     */
    fun indexOfTheme(themeData: ThemesData): Int {
        return themes.indexOf(themeData)
    }

    class VipHolder(val contentView: View) : ViewHolder(contentView) {
        private val vipView: SubscribeVipView = itemView.findViewById(R.id.vip_view)

        /**
         * showStatus runs only when the view's status differs from the item's, so rebinding an
         * unchanged item leaves the view alone; mFrom is set on every bind because the view may be
         * recycled.
         */
        fun bind(position: Int, data: VipData, adapter: ThemesAdapter) {
            if (vipView.mCurrentStatus != data.status) {
                vipView.showStatus(data.status)
            }
            vipView.mFrom = SubscribeVipView.From.ThemeList
        }
    }

    class DefaultHolder(val contentView: View) : ViewHolder(contentView) {
        private val newBadge: ImageView = itemView.findViewById(R.id.iv_new)
        private val coverImage: ImageView = itemView.findViewById(R.id.iv_theme_cover)
        private val nameView: TextView = itemView.findViewById(R.id.tv_themes_name)
        private val applyButton: ApplyThemesButton = itemView.findViewById(com.cylerix.android.skylauncher.R.id.btn_apply)

        /**
         * Renders one theme card from the item's new flag, name, state and progress, always with
         * the fixed default cover drawable.
         */
        fun bind(usingThemeId: String?, position: Int, data: ThemesData, adapter: ThemesAdapter) {
            // 是否为新主题
            if (data.new) {
                newBadge.visibility = View.VISIBLE
            } else {
                newBadge.visibility = View.GONE
            }
            nameView.text = data.name
            coverImage.setImageResource(R.drawable.default_theme_cover)
            applyButton.setStateProgress(data.state, data.progress)
            // TextUtils.equals treats two nulls as equal, so a null item id matches a null
            // usingThemeId and that card is shown as the current theme.
            if (!TextUtils.equals(usingThemeId, data.id)
            ) {
                applyButton.isEnabled = true
                // The lambda captures this bind's position and item; each rebind replaces the
                // listener, so a recycled view forwards the data it currently shows.
                applyButton.setOnClickListener { onApplyClick(adapter, position, data, it) }
            } else {
                // 当前正在使用的主题
                data.state = 2
                applyButton.setStateProgress(2, 0)
                applyButton.isEnabled = false
            }
            // State 0 shows the apply string, state 1 shows progress as a percentage (progress 45
            // gives "45%") and state 2 shows the applied string; any other state keeps the text
            // and colour from the previous binding.
            when (data.state) {
                0 -> {
                    applyButton.setTextColor(ContextCompat.getColor(contentView.context, R.color.apply_text_normal))
                    // When testEnabled is false, the one-based position is appended, so the card
                    // at position 2 reads the apply string followed by 3.
                    if (BuildCfg.testEnabled) {
                        applyButton.text = contentView.context.getString(R.string.theme_apply)
                    } else {
                        applyButton.text = contentView.context.getString(R.string.theme_apply) + (position + 1)
                    }
                }
                1 -> {
                    applyButton.setTextColor(ContextCompat.getColor(contentView.context, R.color.apply_text_inactive))
                    applyButton.text = data.progress.toString() + "%"
                }
                2 -> {
                    applyButton.setTextColor(ContextCompat.getColor(contentView.context, R.color.apply_text_inactive))
                    applyButton.text = contentView.context.getString(R.string.theme_applied)
                }
            }
        }

        companion object {
            /**
             * The whole list is scanned on every tap, so a card in state 1 anywhere blocks
             * applying any theme; the flag is only ever set to true, so null means no such card
             * was found.
             */
            private fun onApplyClick(adapter: ThemesAdapter, position: Int, data: ThemesData, view: View) {
                if (adapter.onApplyClickListener != null) {
                    // 判断是否有主题应用了
                    var applyed: Boolean? = null
                    adapter.themes.forEach { item ->
                        if (item is ThemesData && item.state == 1) {
                            applyed = true
                        }
                    }

                    if (applyed == null) {
                        // DefaultHolder rows report through onApply, without the tapped view.
                        adapter.onApplyClickListener?.onApply(position, data)
                    } else {
                        ToastUtil.showResource(R.string.theme_applying_wait)
                    }
                }
            }
        }
    }

    class ThemesHolder(val contentView: View) : ViewHolder(contentView) {
        private val newBadge: ImageView = itemView.findViewById(R.id.iv_new)
        private val coverImage: ImageView = itemView.findViewById(R.id.iv_theme_cover)
        private val nameView: TextView = itemView.findViewById(R.id.tv_themes_name)
        private val applyButton: ApplyThemesButton = itemView.findViewById(com.cylerix.android.skylauncher.R.id.btn_apply)

        fun bind(position: Int, data: ThemesData, adapter: ThemesAdapter) {
            // The current id is read fresh from the settings config on each bind, so rebinding
            // after the config changes moves the applied state to the new theme.
            val usingThemeId = CoreService.getInstance().settingModule.config.themeId
            // 是否为新主题
            if (data.new) {
                newBadge.visibility = View.VISIBLE
            } else {
                newBadge.visibility = View.GONE
            }
            nameView.text = data.name
            ImageLoader.Builder(contentView.context)
                    .load(data.cover)
            .placeholder(R.drawable.cover_placeholder)
                    .build()
                    .into(coverImage)
            // Progress is pushed to the button before the current-theme check; for the current
            // theme it is then overridden with state 2 and progress 0.
            applyButton.setStateProgress(data.state, data.progress)
            if (!TextUtils.equals(usingThemeId, data.id)) {
                applyButton.isEnabled = true
                applyButton.setOnClickListener { onApplyClick(adapter, position, data, it) }
            } else {
                // 当前正在使用的主题
                data.state = 2
                applyButton.setStateProgress(2, 0)
                applyButton.isEnabled = false
            }
            when (data.state) {
                0 -> {
                    applyButton.setTextColor(ContextCompat.getColor(contentView.context, R.color.apply_text_normal))
                    if (data.free ||
                            CoreService.getInstance().subsModule.isVip
                    ) {
                        if (BuildCfg.testEnabled) {
                            applyButton.text = contentView.context.getString(R.string.theme_apply)
                        } else {
                            applyButton.text = contentView.context.getString(R.string.theme_apply) + (position + 1)
                        }
                    } else {
                        if (BuildCfg.testEnabled) {
                            applyButton.text = contentView.context.getString(R.string.theme_apply)
                        } else {
                            applyButton.text = contentView.context.getString(R.string.theme_apply) + (position + 1)
                        }
                    }
                }
                1 -> {
                    applyButton.setTextColor(ContextCompat.getColor(contentView.context, R.color.apply_text_inactive))
                    applyButton.text = data.progress.toString() + "%"
                }
                2 -> {
                    applyButton.setTextColor(ContextCompat.getColor(contentView.context, R.color.apply_text_inactive))
                    applyButton.text = contentView.context.getString(R.string.theme_applied)
                }
            }
        }

        companion object {
            private fun onApplyClick(adapter: ThemesAdapter, position: Int, data: ThemesData, view: View) {
                if (adapter.onApplyClickListener != null) {
                    // 判断是否有主题应用了
                    var applyed: Boolean? = null
                    adapter.themes.forEach { item ->
                        if (item is ThemesData && item.state == 1) {
                            applyed = true
                        }
                    }
                    if (applyed == null) {
                        // This applies the same busy check as DefaultHolder, but forwards through
                        // onApplyWithView together with the tapped button view.
                        adapter.onApplyClickListener?.onApplyWithView(position, data, view)
                    } else {
                        ToastUtil.showResource(R.string.theme_applying_wait)
                    }
                }
            }
        }
    }

    /**
     * Implementers receive onApply from DefaultHolder rows and onApplyWithView from ThemesHolder
     * rows; position is the adapter position captured at bind time.
     */
    interface OnApplyClickListener {
        fun onApply(position: Int, themeData: ThemesData)
        fun onApplyWithView(position: Int, themeData: ThemesData, view: View)
    }
}

/*
 * Runs a settings screen for the dock, a row of apps shown in a grid RecyclerView as a live
 * preview. The presenter holds the dock's visibility, style, auto hide, columns, labels, icon
 * size, font size and label color. Most handlers write the new value to the presenter, set
 * needsSave, update the preview and call saveIfNeeded, which asks the presenter to save, then send
 * a tracking event through trackEvent. refreshDock rebuilds the preview from the presenter and the
 * CoreService setting module, and buildAppList fills it from apps, which onCreate sets before
 * initViews runs. The seek bars only preview sizes while dragging and store their progress when
 * the touch ends.
 */
package com.syvitia.android.iggim.ui.setting

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.group.setting.AppSettingAdapter
import com.syvitia.android.iggim.ui.setting.common.ColorDialog
import com.syvitia.android.iggim.ui.setting.common.ColumnRowPopupWindow
import com.syvitia.android.iggim.ui.setting.common.SettingConstants
import com.syvitia.android.iggim.ui.setting.presenter.IDockSettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.DockSettingPresenter
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.app.framework.wl.ui.widget.popwindow.RelativePopupWindow
import com.syvitia.common.DisplayUtil
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

/**
 * Opened by route path. The presenter comes from bindPresenter and is reached through
 * supportPresenter.
 */
@Route(path = "/setting/dock_setting")
class DockSettingActivity : BaseActivity<IDockSettingPresenter>(), IDockSettingPresenter.View {
    /**
     * Source list for buildAppList. It is null until onCreate assigns the default apps, and it
     * must hold enough entries for the current column count.
     */
    var apps: List<App>? = null
    /**
     * Set to true by each change handler before it calls saveIfNeeded. Nothing in this class sets
     * it back to false, so after the first change every saveIfNeeded call saves.
     */
    var needsSave = false
    /**
     * Created once by refreshDock and reused after that. The icon seek bar handler uses adapter!!,
     * so it depends on initViews having run refreshDock before any drag.
     */
    private var adapter: AppSettingAdapter? = null
    /**
     * Created on the first refreshDock. Later calls only change its span count, so the same
     * manager stays attached across refreshes.
     */
    private var layoutManager: GridLayoutManager? = null

    /**
     * Rebuilds the preview from the current settings. Column count, label color and label
     * visibility come from the CoreService setting module, while style, font size and dock
     * visibility come from the presenter.
     */
    private fun refreshDock() {
        val currentStyle = supportPresenter.dockStyle
        val columns = CoreService.getInstance().settingModule.columnCount
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(this, columns)
        } else {
            layoutManager!!.setSpanCount(columns)
        }

        if (adapter == null) {
            adapter = AppSettingAdapter(this)
        }

        // Uses the stored icon scale, not the live seek bar position, so a refresh always shows
        // the saved size.
        val iconSize = calcDefaultIconSize()
        adapter!!.changeIconSize(iconSize)
        adapter!!.changeTextColor(CoreService.getInstance().settingModule.labelColor)
        adapter!!.changeTextSize(supportPresenter.fontSize)
        adapter!!.changeShowLabel(CoreService.getInstance().settingModule.shouldShowLabels())
        adapter!!.changeShowLabelView(CoreService.getInstance().settingModule.shouldShowLabels())

        // Layout manager and adapter are attached again on every call. The first call is what
        // binds them to the recycler.
        val dockRecycler = findViewById<RecyclerView>(R.id.Gh)
        dockRecycler.layoutManager = layoutManager
        dockRecycler.adapter = adapter

        // Can throw if apps has too few entries for the column count. The rules are on
        // buildAppList.
        val dockApps = buildAppList()
        adapter!!.replaceItems(dockApps)

        // A hidden dock hides both the recycler and Z8. A visible dock shows Z8 only for style 0;
        // for other styles Z8 is INVISIBLE, so it keeps its space in the layout.
        if (!supportPresenter.isDockVisible) {
            dockRecycler.visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.Z8).visibility = View.GONE
        } else {
            dockRecycler.visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.Z8).visibility = if (currentStyle != 0) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Sets every control from the presenter before any listener is attached. Because of that
     * order, the initial isChecked and progress values do not trigger saves or tracking events.
     */
    private fun initViews() {
        resources.getDimensionPixelSize(R.dimen.X0)
        refreshDock()

        findViewById<Switch>(R.id.Oj)?.let {
            it.isChecked = supportPresenter.isDockVisible
        }
        // Only styles 0 and 1 change the selection. Any other value leaves the layout's default
        // selected state.
        when (supportPresenter.dockStyle) {
            0 -> {
                findViewById<RelativeLayout>(R.id.W7)?.isSelected = true
                findViewById<AppCompatImageView>(R.id.X7)?.isSelected = true
                findViewById<RelativeLayout>(R.id.Y7)?.isSelected = false
                findViewById<AppCompatImageView>(R.id.Z7)?.isSelected = false
            }
            1 -> {
                findViewById<RelativeLayout>(R.id.W7)?.isSelected = false
                findViewById<AppCompatImageView>(R.id.X7)?.isSelected = false
                findViewById<RelativeLayout>(R.id.Y7)?.isSelected = true
                findViewById<AppCompatImageView>(R.id.Z7)?.isSelected = true
            }
        }
        findViewById<Switch>(R.id.Mj)?.let {
            it.isChecked = supportPresenter.isDockAutoHide
        }
        findViewById<TextView>(R.id.xq)?.text = supportPresenter.dockColumns.toString()
        findViewById<Switch>(R.id.Lj)?.let {
            it.isChecked = supportPresenter.isShowLabel
        }
        findViewById<RoundedView>(R.id.a8)?.setBackGround(supportPresenter.fontColor)
        val iconProgress = supportPresenter.iconSizeProgress
        // Progress runs from 0 to 50 and is later shifted by 70, giving a scale of 70 to 120
        // percent. For example, a progress of 25 gives 95 percent.
        findViewById<SeekBar>(R.id.Ai)?.let {
            it.max = 50
        }
        findViewById<SeekBar>(R.id.Ai)?.let {
            it.progress = iconProgress
        }
        findViewById<SeekBar>(R.id.Ai).let {
            tintSeekBar(it)
        }
        val fontProgress = supportPresenter.fontSizeProgress
        findViewById<SeekBar>(R.id.zi)?.let {
            it.max = 50
        }
        findViewById<SeekBar>(R.id.zi)?.let {
            it.progress = fontProgress
        }
        findViewById<SeekBar>(R.id.zi).let {
            tintSeekBar(it)
        }
        // Runs before the listeners are attached, so controls start disabled when auto hide is
        // already on.
        updateEnabledState()
        findViewById<Switch>(R.id.Oj)?.let {
            it.setOnCheckedChangeListener { _, showDock ->
                supportPresenter.isDockVisible = showDock
                // Dock visibility changes the preview, so this path calls refreshDock and does not
                // just notify the adapter.
                needsSave = true
                refreshDock()
                saveIfNeeded()
                trackEvent("04050000", if (showDock) "01" else "02")
            }
        }
        findViewById<Switch>(R.id.Mj)?.let {
            it.setOnCheckedChangeListener { _, autoHide ->
                supportPresenter.isDockAutoHide = autoHide
                needsSave = true
                updateEnabledState()
                // Re-applies the stored label value when auto hide turns on. If this changes the
                // switch, the label listener below fires as well, saving and tracking again.
                if (autoHide) {
                    findViewById<Switch>(R.id.Lj)?.isChecked = supportPresenter.isShowLabel
                }
                refreshDock()
                saveIfNeeded()
                trackEvent("04050002", if (autoHide) "01" else "02")
            }
        }
        findViewById<SeekBar>(R.id.Ai)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Live preview only. The size is computed from the current progress and nothing is
                // stored; 25 is used if seekBar is null.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    adapter!!.changeIconSize(calcIconSize(seekBar?.progress ?: 25))
                    adapter!!.notifyDataSetChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The progress is stored only when the touch ends. The preview then switches
                    // back to calcDefaultIconSize, which reads iconScale from the setting module.
                    supportPresenter.iconSizeProgress = seekBar?.progress ?: 25

                    adapter?.changeIconSize(calcDefaultIconSize())
                    adapter?.notifyDataSetChanged()
                    needsSave = true
                    saveIfNeeded()
                    // The event value is 01 when progress is above 25, the middle of 0 to 50, and
                    // 02 otherwise.
                    trackEvent("04050004", if (seekBar!!.progress > 25) "01" else "02")
                }
            })
        }
        findViewById<Switch>(R.id.Lj)?.let {
            it.setOnCheckedChangeListener { _, showLabel ->
                supportPresenter.isShowLabel = showLabel
                needsSave = true

                // Updates the adapter directly without refreshDock, so the items and the grid stay
                // as they are.
                adapter?.changeShowLabel(showLabel)
                adapter?.changeShowLabelView(showLabel)
                adapter?.notifyDataSetChanged()
                saveIfNeeded()
                trackEvent("04050005", if (showLabel) "01" else "02")
            }
        }
        findViewById<SeekBar>(R.id.zi)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Previews the font size as (progress + 70) / 100 * 12. For example, progress 0
                // gives 8.4, 25 gives 11.4 and 50 gives 14.4.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    var progressValue = seekBar?.progress ?: 25
                    progressValue+=70
                    adapter?.changeTextSize(progressValue.toFloat() / 100 * 12)
                    adapter?.notifyDataSetChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // After storing the progress, the preview takes the size the presenter derives
                    // from it, not the local formula above.
                    supportPresenter.fontSizeProgress = seekBar?.progress ?: 25

                    adapter?.changeTextSize(supportPresenter.fontSize)
                    adapter?.notifyDataSetChanged()
                    needsSave = true
                    saveIfNeeded()
                    trackEvent("04050006", if (seekBar!!.progress > 25) "01" else "02")
                }
            })
        }
    }


    /**
     * Saves through the presenter only once some handler has set needsSave.
     */
    fun saveIfNeeded() {
        if (needsSave) {
            supportPresenter.saveSettings()
        }
    }

    /**
     * Width per column scaled by the progress. Example: screen 1080, F6 = 40, X0 = 20, 5 columns,
     * progress 50. That gives a width of 1000 and a cap of (1000 - 40) / 3 = 320. Then (1000 - 80)
     * / 5 = 184, and 184 * 1.2 = 220.
     */
    fun calcIconSize(progress: Int): Int {
        val dockColumnNum = CoreService.getInstance().settingModule.columnCount
        val padding = resources.getDimensionPixelSize(R.dimen.X0)
        val screenWidth = DisplayUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.F6) * 2
        // The cap is based on a third of the width, whatever the column count.
        val defIconSize = (screenWidth - padding * 2) / 3
        // The division by the column count is integer division and happens before scaling. With 2
        // columns in the example, 490 * 1.2 = 588, which the cap below cuts to 320.
        var result = ((screenWidth - padding * (dockColumnNum - 1)) / dockColumnNum * ((progress + 70).toFloat() / 100)).toInt()
        if (result > defIconSize) {
            result = defIconSize
        }
        return result
    }

    /**
     * Offers column counts 2 to 8. The third value of each entry is the count minus 2. The current
     * count gets drawable lc and the others get mc.
     */
    fun buildColumnMenu(columns: Int): List<PopupMenuData> {
        val items: MutableList<PopupMenuData> = mutableListOf()
        items.add(PopupMenuData("2", if (columns == 2) R.drawable.lc else R.drawable.mc, 0))
        items.add(PopupMenuData("3", if (columns == 3) R.drawable.lc else R.drawable.mc, 1))
        items.add(PopupMenuData("4", if (columns == 4) R.drawable.lc else R.drawable.mc, 2))
        items.add(PopupMenuData("5", if (columns == 5) R.drawable.lc else R.drawable.mc, 3))
        items.add(PopupMenuData("6", if (columns == 6) R.drawable.lc else R.drawable.mc, 4))
        items.add(PopupMenuData("7", if (columns == 7) R.drawable.lc else R.drawable.mc, 5))
        items.add(PopupMenuData("8", if (columns == 8) R.drawable.lc else R.drawable.mc, 6))
        return items
    }

    fun onColumnClick(view: View) {
        val columns = supportPresenter.dockColumns
        val menuData = buildColumnMenu(columns)
        // columns - 2 is the position of the current count in the menu; for example, 4 columns
        // gives position 2.
        val menu: RelativePopupWindow = ColumnRowPopupWindow(this, menuData, columns - 2,
            AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
                findViewById<TextView>(R.id.xq)?.text = menuData[position].title
                run {
                    // Titles are the digits 2 to 8, so toInt always succeeds here.
                    supportPresenter.dockColumns = menuData[position].title.toInt()
                    needsSave = true
                    // A new column count changes the span count and the number of entries
                    // buildAppList creates, so refreshDock runs before saving.
                    refreshDock()
                    saveIfNeeded()
                    trackEvent("04050003", menuData[position].title)
                }
            })
        menu.showAligned(
            findViewById<TextView>(R.id.xq), 1,
            1,
            findViewById<TextView>(R.id.xq).measuredWidth, 0)
    }

    /**
     * The layout must be set before initViews looks up views, and apps must be assigned first
     * because initViews reaches buildAppList through refreshDock.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b0)
        titleBarView.setBackClickFinish(this)
        setTitle(R.string.Te)

        apps = SettingConstants.getDefaultApps(this)
        initViews()
    }

    /**
     * Opens the shared color dialog preset to the stored color string. The chosen string is parsed
     * with Color.parseColor both for the swatch and for the preview text color.
     */
    fun onFontColorClick(view: View) {
        val colorClick: ColorDialog.IcolorOnClick = object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(color: Int, colorStr: String) {
                findViewById<RoundedView>(R.id.a8)?.setBackGround(Color.parseColor(colorStr))

                supportPresenter.fontColorStr = colorStr
                adapter?.changeTextColor(Color.parseColor(colorStr))
                adapter?.notifyDataSetChanged()
                needsSave = true
                saveIfNeeded()
                // The tracking value is the color argument plus one, as text.
                trackEvent("04050007", (color + 1).toString() + "")
            }
        }
        showColorDialog(supportPresenter.fontColorStr, colorClick)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Mirrors the style 0 selection in initViews, then refreshes so that Z8 and the extra middle
     * entry follow the new style.
     */
    fun onStyle1Click(view: View) {
        findViewById<RelativeLayout>(R.id.W7)?.isSelected = true
        findViewById<AppCompatImageView>(R.id.X7)?.isSelected = true
        findViewById<RelativeLayout>(R.id.Y7)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.Z7)?.isSelected = false
        supportPresenter.dockStyle = 0
        refreshDock()
        needsSave = true
        saveIfNeeded()
        trackEvent("04050001", "01")
    }

    /**
     * Selects style 1. buildAppList then inserts the extra middle entry, so apps only needs
     * columns - 1 entries.
     */
    fun onStyle2Click(view: View) {
        findViewById<RelativeLayout>(R.id.W7)?.isSelected = false
        findViewById<AppCompatImageView>(R.id.X7)?.isSelected = false
        findViewById<RelativeLayout>(R.id.Y7)?.isSelected = true
        findViewById<AppCompatImageView>(R.id.Z7)?.isSelected = true
        supportPresenter.dockStyle = 1
        refreshDock()
        needsSave = true
        saveIfNeeded()
        trackEvent("04050001", "02")
    }

    /**
     * Greys out and disables the column, icon size, label and font settings while auto hide is on.
     */
    fun updateEnabledState() {
        // Disabled text uses color B3. When enabled, most labels get z3, while xq gets A3 and qt
        // and Qq get G3. The views looked up without ?. (tg, xq, Ai, Lj, zi, kc) must exist in the
        // layout.
        if (supportPresenter.isDockAutoHide) {
            findViewById<RelativeLayout>(R.id.tg).isEnabled = false
            findViewById<TextView>(R.id.xq).isEnabled = false
            findViewById<TextView>(R.id.yq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.xq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.mr)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<SeekBar>(R.id.Ai).isEnabled = false
            findViewById<TextView>(R.id.st)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.qt)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.rt)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.Aq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<Switch>(R.id.Lj).isEnabled = false
            findViewById<TextView>(R.id.Tq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<SeekBar>(R.id.zi).isEnabled = false
            findViewById<TextView>(R.id.Sq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.Qq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.Rq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<RelativeLayout>(R.id.kc).isEnabled = false
            findViewById<TextView>(R.id.Ts)?.setTextColor(resources.getColor(R.color.B3))
        } else {
            findViewById<RelativeLayout>(R.id.tg).isEnabled = true
            findViewById<TextView>(R.id.xq).isEnabled = true
            findViewById<TextView>(R.id.yq)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<TextView>(R.id.xq)?.setTextColor(resources.getColor(R.color.A3))
            findViewById<TextView>(R.id.mr)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<SeekBar>(R.id.Ai).isEnabled = true
            findViewById<TextView>(R.id.st)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<TextView>(R.id.qt)?.setTextColor(resources.getColor(R.color.G3))
            findViewById<TextView>(R.id.rt)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<TextView>(R.id.Aq)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<Switch>(R.id.Lj).isEnabled = true
            findViewById<TextView>(R.id.Tq)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<SeekBar>(R.id.zi).isEnabled = true
            findViewById<TextView>(R.id.Sq)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<TextView>(R.id.Qq)?.setTextColor(resources.getColor(R.color.G3))
            findViewById<TextView>(R.id.Rq)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<RelativeLayout>(R.id.kc).isEnabled = true
            findViewById<TextView>(R.id.Ts)?.setTextColor(resources.getColor(R.color.z3))
        }
    }

    /**
     * 计算默认图标尺寸
     */
    fun calcDefaultIconSize(): Int {
        // Same formula as calcIconSize, but the progress is the stored iconScale. So
        // calcDefaultIconSize() equals calcIconSize(iconScale) when both read the same column
        // count.
        val iconScale = (CoreService.getInstance().settingModule.iconScale + 70).toFloat() / 100
        val dockColumnNum = CoreService.getInstance().settingModule.columnCount
        val padding = resources.getDimensionPixelSize(R.dimen.X0)
        val screenWidth = DisplayUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.F6) * 2
        val defIconSize = (screenWidth - padding * 2) / 3
        var iconSize = ((screenWidth - padding * (dockColumnNum - 1)) / dockColumnNum * iconScale).toInt()
        if (iconSize > defIconSize) {
            iconSize = defIconSize
        }
        return iconSize
    }

    /**
     * Called by BaseActivity to create the presenter behind supportPresenter.
     */
    override fun bindPresenter(): IDockSettingPresenter {
        return DockSettingPresenter(this)
    }

    fun hook() {}

    /**
     * Created on first use by showColorDialog and reused after that, so later openings keep the
     * same dialog instance.
     */
    var colorDialog: ColorDialog? = null
    /**
     * Wraps the value in a JSON object under sub_behavior_id and passes it with the event id to
     * addIGGAgent.
     */
    fun trackEvent(event_id: String, value: String) {
        val json = JsonObject()
        json.addProperty("sub_behavior_id", value)
        addIGGAgent(event_id, json)
    }

    fun showColorDialog(colorStr: String, colorOnClick: ColorDialog.IcolorOnClick) {
        if (colorDialog == null) {
            colorDialog = ColorDialog(this)
        }
        colorDialog?.showWithColor(colorStr, colorOnClick)
    }

    /**
     * Builds exactly one entry per dock column. In style 0, apps needs at least columns entries, and in
     * style 1 it needs columns - 1. Otherwise get() throws. If apps is null, the !! below throws
     * instead.
     */
    fun buildAppList(): List<App> {
        // Style 1 adds a synthetic entry with the ya icon and the Op label. Its position is fixed
        // by middleIndex.
        val dockStyle = supportPresenter.dockStyle
        val columns: Int = CoreService.getInstance().settingModule.columnCount
        val dockApps: MutableList<App> = ArrayList()
        // style 1 puts an extra entry in the middle column and shifts the rest of the apps right
        val middleIndex = (columns / 2.0f).toInt()
        var i = 0
        while (i < columns) {
            var item: App? = null
            if (dockStyle == 1) {
                // Example with columns = 5 and middleIndex = 2: columns 0 and 1 take apps[0] and apps[1],
                // column 2 is the added entry, and columns 3 and 4 take apps[2] and apps[3]. With
                // an even columns value such as 4, middleIndex is 2, just right of centre.
                if (middleIndex == i) {
                    item = App()
                    item._icon = getDrawable(R.drawable.ya)
                    item._label = getString(R.string.Op)
                } else {
                    if (i < middleIndex) {
                        item = apps?.get(i)
                    } else {
                        item = apps?.get(i - 1)
                    }
                }
            } else {
                item = apps?.get(i)
            }
            dockApps.add(item!!)
            i++
        }
        return dockApps
    }

    /**
     * Tints both seek bars with one fixed color. SRC_ATOP paints the thumb in that color while
     * keeping the thumb's shape and alpha, and MULTIPLY blends the color into the track. Drawables
     * that are null are skipped.
     */
    fun tintSeekBar(seekBar: SeekBar) {
        val color = Color.parseColor("#5B5AFF")
        seekBar.thumb?.colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        seekBar.progressDrawable?.colorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)

    }
}

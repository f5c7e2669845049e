/*
 * Lets the user adjust the desktop grid (column and row counts, icon size, text scale, label
 * visibility, text colour, layout lock and auto-arrange) and previews the result on a grid of
 * sample apps. Each control reads its starting value from the presenter, and its listener writes
 * the new value back to the presenter. The listener then refreshes the preview adapter, sets the
 * dirty flag and calls commitIfChanged, which asks the presenter to reset the layout. Each change
 * also logs an analytics event through reportEvent. Column and row changes rebuild the whole
 * preview through updateAppGrid, while the slider, switch and colour changes only restyle the
 * existing adapter.
 */
package com.syvitia.android.iggim.ui.setting

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.android.launcher3.LauncherAppState
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.group.setting.AppSettingAdapter
import com.syvitia.android.iggim.ui.setting.common.ColorDialog
import com.syvitia.android.iggim.ui.setting.common.ColumnRowPopupWindow
import com.syvitia.android.iggim.ui.setting.common.SettingConstants
import com.syvitia.android.iggim.ui.setting.presenter.IDesktopLayoutSettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.DesktopLayoutSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.router.RouterManage
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.app.framework.wl.ui.widget.popwindow.RelativePopupWindow
import com.syvitia.common.DisplayUtil
import com.syvitia.im.core.model.App

import java.util.ArrayList

@Route(path = "/setting/desktoplayout_setting")
class DesktopLayoutSettingActivity : BaseActivity<IDesktopLayoutSettingPresenter>(), IDesktopLayoutSettingPresenter.View {
    private var colorDialog: ColorDialog? = null
    /**
     * Set by every change handler and read by commitIfChanged; nothing in this class clears it
     * apart from setDirty, so after the first change every later commit calls resetLayout.
     */
    private var isDirty = false

    private var adapter: AppSettingAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Source apps for the preview; filled from SettingConstants.getDefaultApps on the first
     * buildAppList call if still null.
     */
    private var apps: List<App>? = null

    /**
     * 刷新app列表
     */
    private fun updateAppGrid() {
        // The presenter's spacing value is used as the column count here and in calculateIconSize
        // and buildAppList.
        val spanCount = supportPresenter.spacing
        // The layout manager and adapter are created once and reused, so a column change only
        // updates the span count and restyles the existing adapter.
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(this, spanCount)
        } else {
            layoutManager!!.setSpanCount(spanCount)
        }

        if (adapter == null) {
            adapter = AppSettingAdapter(this@DesktopLayoutSettingActivity)
        }
        // Icon size depends on the current column count, so it must be recalculated after the span
        // count changes.
        adapter!!.changeIconSize(calculateIconSize(supportPresenter.iconSize))
        adapter!!.changeTextColor(supportPresenter.displayMode)
        adapter!!.changeTextSize(supportPresenter.iconScale)
        adapter!!.changeShowLabel(supportPresenter.isDesktopLocked)

        findViewById<RecyclerView>(R.id.Gh).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.Gh).adapter = adapter
        // Replaces the items with a list of exactly columns × rows cells so the preview fills the
        // new grid.
        adapter!!.replaceItems(buildAppList())
    }

    /**
     * 绑定View
     */
    private fun bindViews() {
        // Every setChecked and progress value below is applied before any listener is attached, so
        // filling in the initial state does not write to the presenter, commit or report events.
        updateAppGrid()
        findViewById<TextView>(R.id.Bo)?.apply {
            text = supportPresenter.spacing.toString()
        }

        findViewById<TextView>(R.id.Jo)?.apply {
            text = supportPresenter.rowCount.toString()
        }

        findViewById<Switch>(R.id.Fj)?.apply {
            setChecked(supportPresenter.isDesktopLocked)
        }

        findViewById<RoundedView>(R.id.a8)?.apply {
            setBackGround(supportPresenter.displayMode)
        }

        findViewById<Switch>(R.id.Gj)?.apply {
            setChecked(supportPresenter.isLockLayout)
        }

        findViewById<Switch>(R.id.Hj)?.apply {
            setChecked(supportPresenter.isAutoArrange)
        }
        val iconSize = supportPresenter.iconSize
        findViewById<SeekBar>(R.id.Ai)?.apply {
            // Both sliders run from 0 to 50, and 25 is the midpoint used as the null fallback and
            // as the threshold for the increase/decrease event value.
            this.max = 50
            this.progress = iconSize
        }

        val fontSize = supportPresenter.gridSpacing
        findViewById<SeekBar>(R.id.zi)?.apply {
            this.max = 50
            this.progress = fontSize
        }
        tintSeekBar(findViewById<SeekBar>(R.id.zi))
        tintSeekBar(findViewById<SeekBar>(R.id.Ai))

        findViewById<SeekBar>(R.id.Ai)?.apply {
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Only updates the preview while dragging; the value is saved once, in
                // onStopTrackingTouch.
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    val size: Int = p0?.progress ?: 25
                    adapter?.changeIconSize(calculateIconSize(size))
                    adapter?.notifyDataSetChanged()
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                    supportPresenter.setIconSize(p0?.progress ?: 25)
                    // Reads the size back from the presenter, so the preview matches what was
                    // actually stored.
                    adapter?.changeIconSize(calculateIconSize(supportPresenter.iconSize))
                    adapter?.notifyDataSetChanged()
                    this@DesktopLayoutSettingActivity.isDirty = true
                    commitIfChanged()
                    // Progress above 25 is reported as "01" and 25 or below as "02".
                    val propType = if (p0?.progress!! > 25) {
                        "01" // 增加
                    } else {
                        "02" // 减少
                    }
                    reportEvent("04030002", propType)
                }
            })
        }

        findViewById<Switch>(R.id.Fj)?.apply {
            this.setOnCheckedChangeListener { buttonView, isChecked ->
                supportPresenter.setShowLabels(isChecked)
                this@DesktopLayoutSettingActivity.isDirty = true
                adapter?.changeShowLabel(isChecked)
                adapter?.notifyDataSetChanged()
                commitIfChanged()
                reportEvent("04030003", if (isChecked) "01" else "02")
            }
        }

        findViewById<SeekBar>(R.id.zi)?.apply {
            this.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                    // Maps progress 0..50 to a 70..120 percent scale of a 12 text size, for
                    // example 25 gives 95 / 100 × 12 = 11.4 and 50 gives 14.4.
                    val value = (p0?.progress ?: 25) + 70
                    adapter?.changeTextSize(value / 100f * 12f)
                    adapter?.notifyDataSetChanged()
                }

                override fun onStartTrackingTouch(p0: SeekBar?) {

                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                    supportPresenter.setGridSpacing(p0?.progress ?: 25)
                    // After saving, the text size is taken from the presenter's iconScale rather
                    // than from the slider-derived value used during the drag.
                    adapter?.changeTextSize(supportPresenter.iconScale)
                    adapter?.notifyDataSetChanged()
                    this@DesktopLayoutSettingActivity.isDirty = true
                    commitIfChanged()

                    val scaleValue = if (p0?.progress!! > 25) {
                        "01"
                    } else {
                        "02"
                    }
                    reportEvent("04030004", scaleValue)
                }
            })
        }

        findViewById<Switch>(R.id.Gj)?.apply {
            this.setOnCheckedChangeListener { buttonView, isChecked ->
                supportPresenter.setLockLayout(isChecked)
                this@DesktopLayoutSettingActivity.isDirty = true
                commitIfChanged()
                reportEvent("04030009", if (isChecked) "01" else "02")
            }
        }

        findViewById<Switch>(R.id.Hj)?.apply {
            this.setOnCheckedChangeListener { buttonView, isChecked ->
                supportPresenter.setAutoArrange(isChecked)
                this@DesktopLayoutSettingActivity.isDirty = true
                commitIfChanged()
                reportEvent("04030010", if (isChecked) "01" else "02")
            }
        }
    }

    fun setApps(app: List<App>?) {
        apps = app
    }

    /**
     * 计算icon大小
     */
    fun calculateIconSize(scale: Int): Int {
        val columnSize = supportPresenter.spacing
        val padding = resources.getDimensionPixelSize(R.dimen.V0)
        val width = (DisplayUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.Y2) * 2 - (padding * (columnSize - 1))) / columnSize
        return (width * ((scale + 70) / 100f) / 1.2).toInt()
    }

    /**
     * 行数/列数菜单
     */
    fun buildMenuItems(rows: Int): List<PopupMenuData> {
        val menuItems = ArrayList<PopupMenuData>()
        menuItems.add(PopupMenuData("4", if (rows == 4) R.drawable.lc else R.drawable.mc, 0))
        menuItems.add(PopupMenuData("5", if (rows == 5) R.drawable.lc else R.drawable.mc, 1))
        menuItems.add(PopupMenuData("6", if (rows == 6) R.drawable.lc else R.drawable.mc, 2))
        menuItems.add(PopupMenuData("7", if (rows == 7) R.drawable.lc else R.drawable.mc, 3))
        menuItems.add(PopupMenuData("8", if (rows == 8) R.drawable.lc else R.drawable.mc, 4))
        menuItems.add(PopupMenuData("9", if (rows == 9) R.drawable.lc else R.drawable.mc, 5))
        menuItems.add(PopupMenuData("10", if (rows == 10) R.drawable.lc else R.drawable.mc, 6))
        menuItems.add(PopupMenuData("11", if (rows == 11) R.drawable.lc else R.drawable.mc, 7))
        menuItems.add(PopupMenuData("12", if (rows == 12) R.drawable.lc else R.drawable.mc, 8))
        return menuItems
    }

    fun onColumnClick(view: View) {
        // 列数
        val columns = supportPresenter.spacing
        val menuItems = buildMenuItems(columns)
        // Passing columns − 4 as the selected index works because entry titles start at 4, so a
        // value of 4 maps to position 0.
        val popupWindow: RelativePopupWindow = ColumnRowPopupWindow(this, menuItems, columns - 4, object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The launcher state is reset before the new count is stored and the preview is
                // rebuilt.
                LauncherAppState.getInstance(view?.context).reset()
                findViewById<TextView>(R.id.Bo)?.text = menuItems[position].title
                // The count is parsed from the entry title, which buildMenuItems always sets to a
                // number string.
                supportPresenter.setSpacing(menuItems[position].title.toInt())
                updateAppGrid()
                isDirty = true
                commitIfChanged()
                reportEvent("04030000", menuItems[position].title)
            }

        })

        // The popup is given the same width as the measured column label it is anchored to.
        val showWidth = findViewById<TextView>(R.id.Bo).measuredWidth
        popupWindow.showAligned(findViewById<TextView>(R.id.Bo), 1, 1, showWidth, 0)
    }


    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The content view must be set before bindViews, because bindViews looks up every control
        // by id.
        setContentView(R.layout.X)
        titleBarView.setBackClickFinish(this)
        setTitle(R.string.qf)

        /**
         * 初始化数据
         */
        bindViews()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun onFontColorClick(view: View) {
        val onClick = object : ColorDialog.IcolorOnClick {
            // The chosen colour string is parsed once for the swatch and again for the preview
            // text. The string itself is stored through setLayoutName.
            override fun onColorSelected(position: Int, mColorStr: String) {
                findViewById<RoundedView>(R.id.a8)?.setBackGround(Color.parseColor(mColorStr))
                supportPresenter.setLayoutName(mColorStr)
                adapter?.changeTextColor(Color.parseColor(mColorStr))
                adapter?.notifyDataSetChanged()
                isDirty = true
                commitIfChanged()
                // Position is zero-based, so the reported value is one-based.
                reportEvent("04030008", "${position + 1}")
            }
        }
        // The dialog opens with the presenter's current layoutType so it can show the existing
        // selection.
        showColorDialog(supportPresenter.layoutType, onClick)
    }

    fun onIconStyleClick(view: View) {
        RouterManage.openIconStyle(this)
        addIGGAgent("04030005")
    }

    /**
     * 行数
     */
    fun onLineClick(view: View) {
        val rowCount = supportPresenter.rowCount
        val menuItems = buildMenuItems(rowCount)
        // Mirrors onColumnClick for the row count, anchoring to the Jo label and storing the value
        // through setRowCount.
        val popupWindow: RelativePopupWindow = ColumnRowPopupWindow(this, menuItems, rowCount - 4, object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                LauncherAppState.getInstance(view?.context).reset()
                findViewById<TextView>(R.id.Jo)?.text = menuItems[position].title
                supportPresenter.setRowCount(menuItems[position].title.toInt())
                updateAppGrid()
                isDirty = true
                commitIfChanged()
                reportEvent("04030001", menuItems[position].title)
            }

        })

        val showWidth = findViewById<TextView>(R.id.Jo).measuredWidth
        popupWindow.showAligned(findViewById<TextView>(R.id.Jo), 1, 1, showWidth, 0)
    }


    /**
     * Fills columns × rows cells by cycling through the available apps. For example, 3 apps on a 4
     * × 5 grid give 20 entries with indices 0, 1, 2, 0, 1, 2, and so on.
     */
    fun buildAppList(): List<App> {

        //  define count of rows and lines
        val columns = supportPresenter.spacing
        val rows = supportPresenter.rowCount
        val totalCells = columns * rows

        val list = mutableListOf<App>()

        // ensure apps are loaded
        if (apps == null) {
            apps = SettingConstants.getDefaultApps(this)
        }

        val allApps = apps
        val size = allApps?.size
        // no cells, nothing to fill
        if (totalCells <= 0) return list

        var apps_cnt = 0

        // repeat the available apps until every cell is filled
        while (apps_cnt < totalCells) {

            // The first pass uses apps in order; after that the index wraps with modulo.
            val app = if (apps_cnt < size!!) {
                allApps!![apps_cnt]
            } else {
                val fallbackIndex = (apps_cnt % size).coerceIn(0, size - 1)
                allApps!![fallbackIndex]
            }

            apps_cnt++
            list.add(app)
        }

        return list
    }


    /**
     * 有改动时立即生效
     */
    fun commitIfChanged() {
        // Only calls resetLayout when the dirty flag is set, so it does nothing until a change
        // handler has run.
        if (isDirty) {
            supportPresenter.resetLayout()
        }
    }

    fun emptyHook() {}

    override fun bindPresenter(): IDesktopLayoutSettingPresenter = DesktopLayoutSettingPresenter(this)


    fun getApps(): List<App>? = apps
    fun isDirty(): Boolean = isDirty

    fun setDirty(value: Boolean) {
        isDirty = value
    }

    fun setColorDialog(dialog: ColorDialog?) {
        colorDialog = dialog
    }

    fun getColorDialog(): ColorDialog? = colorDialog


    fun showColorDialog(colorLayoutName: String, onClick: ColorDialog.IcolorOnClick) {
        // Creates one dialog the first time and reuses it for later colour picks.
        colorDialog = colorDialog ?: ColorDialog(this)
        colorDialog?.showWithColor(colorLayoutName, onClick)
    }

    fun reportEvent(event_id: String, value: String) {
        val json = JsonObject()
        // Each event carries its value under the single key sub_behavior_id.
        json.addProperty("sub_behavior_id", value)
        AppTools.logEventWithData(event_id, json)
    }


    /**
     * Tints the thumb and progress drawables with one fixed colour. SRC_ATOP recolours the thumb
     * while keeping its alpha, and MULTIPLY blends the colour into the progress drawable's
     * existing colours.
     */
    fun tintSeekBar(seekBar: SeekBar) {
        val color = Color.parseColor("#5B5AFF")
        // 设置滑块颜色
        seekBar.thumb?.let { thumb ->
            thumb.setColorFilter(
                PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            )
        }
        // 设置进度条颜色（已完成部分）
        seekBar.progressDrawable?.let { progress ->
            progress.setColorFilter(
                PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            )
        }
    }
}

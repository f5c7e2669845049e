/*
 * Shows a settings screen for launcher folders, with a preview grid of sample apps and controls
 * for column and row count, mode, scroll choice, font and background colors and background
 * transparency. setupViews reads the current values from the presenter, fills the labels and
 * widgets, and calls setupGrid and applyMode to draw the preview. Each handler opens a popup, the
 * color dialog or a seek bar listener, writes the choice to the presenter, refreshes the preview
 * and then calls saveIfChanged. The adapter, layout manager, color dialog and sample app list are
 * created once and reused on every redraw.
 */
package com.syvitia.android.iggim.ui.desktop.group.setting

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.AppPopupWindow
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.common.ColorDialog
import com.syvitia.android.iggim.ui.setting.common.ColumnRowPopupWindow
import com.syvitia.android.iggim.ui.setting.common.SettingConstants
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.common.DisplayUtil
import com.syvitia.im.core.model.App
import com.syvitia.im.core.module.CoreService

/**
 * Registered with ARouter under this path, so other screens can open it by the path string.
 */
@Route(path = "/setting/folder_setting")
class FolderSettingActivity : BaseActivity<IFolderSettingPresenter>() {

    /**
     * Created lazily by showColorPicker and shared by both the background and font color pickers.
     */
    var colorDialog: ColorDialog? = null
    /**
     * The adapter and layout manager are kept between setupGrid calls, so a redraw only changes
     * the span count and the items instead of building new objects.
     */
    private var adapter: AppSettingAdapter? = null
    private var layoutManager: GridLayoutManager? = null
    /**
     * Set by every handler once the user changes a value. The shown code never resets it, so after
     * the first change each later saveIfChanged call reloads the launcher.
     */
    private var dataChanged = false
    /**
     * Sample apps loaded on the first buildAppList call and reused to fill every preview cell.
     */
    var apps: List<App>? = null

    override fun bindPresenter(): IFolderSettingPresenter = FolderSettingPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h0)
        setupViews()
        addIGGAgent("04110001")
    }

    /**
     * The event is reported before super.onDestroy, while the activity is still alive.
     */
    override fun onDestroy() {
        addIGGAgent("04110002")
        super.onDestroy()
    }

    //region setupViews
    private fun setupViews() {
        getTitleBarView().setBackClickFinish(this)
        getTitleBarView().setTitleRes(R.string.F3)
        // The gh layout is hidden here. Its visibility isn't changed anywhere else in this class.
        findViewById<RelativeLayout>(R.id.gh).visibility = View.GONE

        // Builds the grid first, using the same presenter values that the labels below display.
        setupGrid()

        // The local names differ from the getters. column and row feed the Bo and Jo labels, mode
        // picks the Hr text and applyMode, scroll picks the ws text, the two color ints tint the
        // Nq text and the two swatches, and transparency drives the seek bar and its percent
        // label.
        val column = supportPresenter.folderCount
        val row = supportPresenter.previewCount
        val mode = supportPresenter.columnCount
        val scroll = supportPresenter.labelStyle
        val fontColor = supportPresenter.pageCount
        val folderColor = supportPresenter.iconSize
        val transparency = supportPresenter.rowCount

        findViewById<TextView>(R.id.zo).text = transparency.toString() + "%"
        findViewById<TextView>(R.id.Bo).text = column.toString()
        findViewById<TextView>(R.id.Jo).text = row.toString()
        findViewById<TextView>(R.id.Hr).setText(
            if (mode == 1) R.string.J3 else R.string.G3
        )
        // Runs after the labels are set, because applyMode recolors the Bo and Jo texts to match
        // the mode.
        applyMode(mode)
        findViewById<TextView>(R.id.ws).setText(
            if (scroll == 1) R.string.hf else R.string.ff
        )
        findViewById<TextView>(R.id.Nq).setTextColor(fontColor)
        findViewById<RoundedView>(R.id.a8).setBackGround(fontColor)
        findViewById<RoundedView>(R.id.N7).setBackGround(folderColor)
        findViewById<SeekBar>(R.id.yi).progress = transparency
        tintSeekBar(findViewById(R.id.yi))
        // The Hh preview shows the folder color combined with the stored transparency, so it
        // matches the seek bar's starting position.
        findViewById<RoundedView>(R.id.Hh).setBackgroundAndTransparency(folderColor, transparency)

        findViewById<SeekBar>(R.id.yi)?.let {
            it.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                    // Reads the progress from seekBar rather than the progress argument and falls
                    // back to 0 when seekBar is null. Each change during a drag updates the
                    // preview and the label and then reloads.
                    findViewById<RoundedView>(R.id.Hh).setTransparency(seekBar?.progress ?: 0)
                    findViewById<TextView>(R.id.zo).text = "${seekBar?.progress}%"
                    dataChanged = true
                    saveIfChanged()
                }
                override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
                // The final value is written to the presenter only when the drag ends. Reloads
                // during the drag come from onProgressChanged above.
                override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                    supportPresenter.setIconSize(seekBar?.progress ?: 0)
                }
            })
        }
    }
    //endregion

    //region setupGrid
    private fun setupGrid() {
        // The span count always follows folderCount, so the grid is redrawn whenever that value
        // changes.
        val column = supportPresenter.folderCount
        if (layoutManager == null) {
            layoutManager = GridLayoutManager(this, column)
        } else {
            layoutManager!!.spanCount = column
        }
        if (adapter == null) {
            adapter = AppSettingAdapter(this@FolderSettingActivity)
        }
        val marginH = resources.getDimensionPixelSize(R.dimen.j6)
        val marginV = resources.getDimensionPixelSize(R.dimen.j6)
        val spacing = resources.getDimensionPixelSize(R.dimen.h6)
        // Worked example with a 1080 px screen, j6 = 30 and h6 = 20 at 4 columns: screenW = 1080 −
        // 90 − 60 = 930 and columnCellW = (930 − 60) / 4 = 217. quarterCellW = (930 − 40) / 4 =
        // 222, so cellW is 217. At 2 columns, columnCellW is 455, so the 222 cap applies instead.
        val screenW = DisplayUtil.getScreenWidth() - marginH * 3 - marginV * 2
        val totalSpacingW = spacing * (column - 1)
        val columnCellW = (screenW - totalSpacingW) / column
        val quarterCellW = (screenW - spacing * 2) / 4
        var cellW = if (columnCellW > quarterCellW) quarterCellW else columnCellW
        // The available height is R6 minus two T6 margins. With previewCount rows, spacing is
        // counted once per row and the remainder is split evenly between the rows.
        val maxH = resources.getDimensionPixelSize(R.dimen.R6) - resources.getDimensionPixelSize(R.dimen.T6) -
            resources.getDimensionPixelSize(R.dimen.T6)
        val row = supportPresenter.previewCount
        val totalSpacingH = spacing * row
        val cellH = (maxH - totalSpacingH) / row
        // Cell size is limited by both the available width and height
        cellW = if (cellW > cellH) cellH else cellW
        // The final square size goes to the adapter before the items are replaced, so the new
        // items are laid out with it.
        adapter!!.changeIconSize(cellW)
        adapter!!.changeTextColor(supportPresenter.pageCount)
        findViewById<RecyclerView>(R.id.Gh).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.Gh).adapter = adapter
        val apps = buildAppList()
        adapter!!.replaceItems(apps)
    }
    //endregion

    // Fills every cell of the preview grid, repeating the sample apps as needed
    fun buildAppList(): List<App> {
        if (apps == null) {
            apps = SettingConstants.getDefaultApps(this)
        }
        val dataSize = apps?.size
        val list = ArrayList<App>()
        // One entry per cell. For example, 4 × 3 = 12 cells with 5 sample apps gives indices 0–4,
        // 0–4, 0, 1.
        val allSize = supportPresenter.folderCount * supportPresenter.previewCount
        var i = 0
        while (i < allSize) {
            var index = i % dataSize!!
            if (index >= dataSize) index = dataSize - 1
            list.add(apps!![index])
            i++
        }
        return list
    }

    //region Mode change
    fun applyMode(mode: Int) {
        // Mode 1 hides and disables Zf and cg, greys the four texts and paints the Jh background
        // with the folder color and transparency from app settings. Any other value restores the
        // controls and hides q7.
        if (mode == 1) {
            findViewById<RelativeLayout>(R.id.Zf).setEnabled(false)
            findViewById<RelativeLayout>(R.id.cg).setEnabled(false)
            findViewById<RelativeLayout>(R.id.Zf).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.cg).visibility = View.GONE
            findViewById<TextView>(R.id.iq)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.vr)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.Bo)?.setTextColor(resources.getColor(R.color.B3))
            findViewById<TextView>(R.id.Jo)?.setTextColor(resources.getColor(R.color.B3))
            val params = findViewById<RelativeLayout>(R.id.zg).layoutParams as RelativeLayout.LayoutParams
            // Mode 1 adds U6 to the current start margin, while the other branch sets both margins
            // to S6 outright.
            params.setMarginStart(params.marginStart + resources.getDimensionPixelSize(R.dimen.U6))
            params.setMarginEnd(resources.getDimensionPixelSize(R.dimen.U6))
            findViewById<RelativeLayout>(R.id.zg).layoutParams = params
            findViewById<RelativeLayout>(R.id.zg).invalidate()
            findViewById<RelativeLayout>(R.id.Jh)?.background?.alpha = 0xB2
            val drawable = findViewById<RelativeLayout>(R.id.Jh)?.background as GradientDrawable
            val color = CoreService.getInstance().settingModule.appSettings.folderBackgroundColor
            drawable.setColor(color)
            drawable.setStroke(resources.getDimensionPixelSize(R.dimen.L6), color)
            val value = CoreService.getInstance().settingModule.appSettings.folderTransparency
            // Same formula as percentToAlpha. A transparency of 40 gives 255 − 0.4 × 255 = 153, 0
            // gives fully opaque 255, and 100 gives 0.
            drawable.mutate().alpha = (255 - value.toFloat() / 100 * 255).toInt()
            findViewById<View>(R.id.q7)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.Zf).setEnabled(true)
            findViewById<RelativeLayout>(R.id.cg).setEnabled(true)
            findViewById<RelativeLayout>(R.id.Zf).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.cg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.iq)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<TextView>(R.id.vr)?.setTextColor(resources.getColor(R.color.z3))
            findViewById<TextView>(R.id.Bo)?.setTextColor(resources.getColor(R.color.A3))
            findViewById<TextView>(R.id.Jo)?.setTextColor(resources.getColor(R.color.A3))
            val params = findViewById<RelativeLayout>(R.id.zg).layoutParams as RelativeLayout.LayoutParams
            params.setMarginStart(resources.getDimensionPixelSize(R.dimen.S6))
            params.setMarginEnd(resources.getDimensionPixelSize(R.dimen.S6))
            findViewById<RelativeLayout>(R.id.zg).layoutParams = params
            findViewById<RelativeLayout>(R.id.zg).invalidate()
            findViewById<View>(R.id.q7)?.visibility = View.GONE
        }
    }
    //endregion

    //region Click handlers
    fun onBackGroundColorClick(view: View) {
        // The dialog opens on the presenter's current folder color string. The chosen string is
        // parsed with Color.parseColor, which throws IllegalArgumentException for any string it
        // can't read.
        showColorPicker(supportPresenter.folderColor, object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(position: Int, color: String) {
                findViewById<RoundedView>(R.id.N7)?.setBackGround(Color.parseColor(color))
                supportPresenter.setFolderColor(color)
                findViewById<RoundedView>(R.id.Hh).setBackGround(Color.parseColor(color))
                dataChanged = true
                saveIfChanged()
            }
        })
    }

    fun onFontColorClick(view: View) {
        showColorPicker(supportPresenter.folderTitle, object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(position: Int, color: String) {
                findViewById<RoundedView>(R.id.a8)?.setBackGround(Color.parseColor(color))
                findViewById<TextView>(R.id.Nq).setTextColor(Color.parseColor(color))
                supportPresenter.setTitleColor(color)
                // The adapter is given the new color and fully rebound, so every preview label is
                // redrawn in it.
                adapter?.changeTextColor(Color.parseColor(color))
                adapter?.notifyDataSetChanged()
                dataChanged = true
                saveIfChanged()
            }
        })
    }

    fun onModeClick(view: View) {
        val list = ArrayList<PopupMenuData>()
        val selected = supportPresenter.columnCount
        // Item order matches the mode values 0 and 1, so the clicked position can be used directly
        // as the new mode.
        list.add(PopupMenuData(getString(R.string.G3), if (selected == 0) R.drawable.lc else R.drawable.mc, 0))
        list.add(PopupMenuData(getString(R.string.J3), if (selected == 1) R.drawable.lc else R.drawable.mc, 1))
        val popupWindow = AppPopupWindow(this, list, selected, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The label is updated before the early return, which leaves re-picking the
                // current mode with no further effect. A different choice is written through
                // setPreviewCount and applied with applyMode.
                findViewById<TextView>(R.id.Hr)?.text = list[position].title
                if (position == supportPresenter.columnCount) return
                supportPresenter.setPreviewCount(position)
                dataChanged = true
                applyMode(position)
                saveIfChanged()
            }
        })
        popupWindow.showAligned(
            findViewById<TextView>(R.id.Hr), 1, 1,
            findViewById<TextView>(R.id.Hr).measuredWidth, 0
        )
    }

    fun onScrollClick(view: View) {
        val selected = supportPresenter.labelStyle
        val list = ArrayList<PopupMenuData>()
        list.add(PopupMenuData(getString(R.string.ff), if (selected == 0) R.drawable.lc else R.drawable.mc, 0))
        list.add(PopupMenuData(getString(R.string.hf), if (selected == 1) R.drawable.lc else R.drawable.mc, 1))
        val popupWindow = AppPopupWindow(this, list, selected, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                findViewById<TextView>(R.id.ws)?.text = list[position].title
                // There is no same-value check here, so re-picking the current option still sets
                // dataChanged and reloads.
                supportPresenter.setColumnCount(position)
                dataChanged = true
                saveIfChanged()
            }
        })
        popupWindow.showAligned(
            findViewById<TextView>(R.id.ws), 1, 1,
            findViewById<TextView>(R.id.ws).measuredWidth, 0
        )
    }
    //endregion

    //region Column and row
    fun onColumnClick(view: View) {
        val currentColumn = supportPresenter.folderCount
        val data = buildCountMenu(currentColumn)
        // buildCountMenu lists values 2–6 at positions 0–4, so value − 2 is the position to
        // highlight. For example, 4 maps to position 2.
        val popupWindow = ColumnRowPopupWindow(this, data, currentColumn - 2, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                findViewById<TextView>(R.id.Bo)?.text = data[position].title
                // The picked number is parsed from the item title and written through setRowCount.
                // setupGrid then rebuilds the preview from the presenter's values.
                supportPresenter.setRowCount(Integer.parseInt(data[position].title))
                dataChanged = true
                setupGrid()
                saveIfChanged()
            }
        })
        val width = findViewById<TextView>(R.id.Bo).measuredWidth
        popupWindow.showAligned(findViewById<TextView>(R.id.Bo), 1, 1, width, 0)
    }

    fun onRowClick(view: View) {
        val currentRow = supportPresenter.previewCount
        val data = buildCountMenu(currentRow)
        val popupWindow = ColumnRowPopupWindow(this, data, currentRow - 2, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: android.widget.AdapterView<*>?, view: View?, position: Int, id: Long) {
                findViewById<TextView>(R.id.Jo)?.text = data[position].title
                // Same flow as the column popup, but the value is written through setSortMode and
                // the popup is shown with an extra false argument.
                supportPresenter.setSortMode(Integer.parseInt(data[position].title))
                dataChanged = true
                setupGrid()
                saveIfChanged()
            }
        })
        val width = findViewById<TextView>(R.id.Jo).measuredWidth
        popupWindow.showAligned(findViewById<TextView>(R.id.Jo), 1, 1, width, 0, false)
    }
    //endregion

    fun saveIfChanged() {
        // Every handler calls this right after its change, so each change triggers its own reload
        // instead of one reload at exit.
        if (dataChanged) {
            supportPresenter.reloadLauncher()
        }
    }

    /**
     * The fixed range is 2 to 6. Only the entry equal to selected gets the lc icon, and all others
     * get mc. A value outside 2–6 marks no entry.
     */
    fun buildCountMenu(selected: Int): List<PopupMenuData> {
        val list = ArrayList<PopupMenuData>()
        list.add(PopupMenuData("2", if (selected == 2) R.drawable.lc else R.drawable.mc, 0))
        list.add(PopupMenuData("3", if (selected == 3) R.drawable.lc else R.drawable.mc, 1))
        list.add(PopupMenuData("4", if (selected == 4) R.drawable.lc else R.drawable.mc, 2))
        list.add(PopupMenuData("5", if (selected == 5) R.drawable.lc else R.drawable.mc, 3))
        list.add(PopupMenuData("6", if (selected == 6) R.drawable.lc else R.drawable.mc, 4))
        return list
    }

    /**
     * Reuses one dialog instance. The callback is passed on each call, so each picker gets its own
     * handler.
     */
    fun showColorPicker(color: String, callback: ColorDialog.IcolorOnClick) {
        if (colorDialog == null) {
            colorDialog = ColorDialog(this)
        }
        colorDialog?.showWithColor(color, callback)
    }

    fun tintSeekBar(seekBar: SeekBar) {
        // The thumb uses SRC_ATOP and the progress drawable uses MULTIPLY with the same color.
        seekBar.thumb?.colorFilter = PorterDuffColorFilter(Color.parseColor("#5B5AFF"), PorterDuff.Mode.SRC_ATOP)
        seekBar.progressDrawable?.colorFilter = PorterDuffColorFilter(Color.parseColor("#5B5AFF"), PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Turns a transparency percent into an alpha from 255 down to 0. For example, 25 gives 255 −
     * 63.75, which truncates to 191.
     */
    fun percentToAlpha(percent: Int): Int {
        val p = percent.toFloat() / 100
        return (255 - p * 255).toInt()
    }
}

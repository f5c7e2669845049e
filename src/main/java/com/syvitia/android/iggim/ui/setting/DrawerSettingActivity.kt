/*
 * Runs the settings screen for the app drawer's look: column and row counts, icon size, app-name
 * labels and their font size, font and background colors, background transparency, arrangement
 * style and a global on/off switch. Every stored value is read from and written to
 * supportPresenter. initViews first fills each control from the presenter and then attaches its
 * listener. Most handlers write the new value to the presenter, refresh the preview list through
 * the adapter or updateRecyclerView, set needRefresh and send a tracking event through trackEvent.
 * The preview is a RecyclerView filled with two rows of apps by buildAppList.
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.AppPopupWindow
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.group.setting.AppSettingAdapter
import com.syvitia.android.iggim.ui.setting.common.ColorDialog
import com.syvitia.android.iggim.ui.setting.common.ColumnRowPopupWindow
import com.syvitia.android.iggim.ui.setting.common.SettingConstants
import com.syvitia.android.iggim.ui.setting.presenter.IDrawerSettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.DrawerSettingPresenter
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.app.framework.wl.ui.widget.popwindow.RelativePopupWindow
import com.syvitia.common.DisplayUtil
import com.syvitia.im.core.model.App

/**
 * Registers this activity with ARouter under this path, so it can be opened by route rather than
 * by class.
 */
@Route(path = "/setting/drawer_setting")
class DrawerSettingActivity : BaseActivity<IDrawerSettingPresenter>(), IDrawerSettingPresenter.View {
    /**
     * Created on first use in showColorPicker and then reused by both the font-color and the
     * background-color pickers.
     */
    private var colorDialog: ColorDialog? = null
    /**
     * Set to true after most setting changes and exposed through isNeedRefresh; nothing in this
     * class sets it back to false.
     */
    private var needRefresh = false
    /**
     * Source apps for the preview; buildAppList fills it with SettingConstants.getDefaultApps when
     * it is still null.
     */
    private var appList: List<App>? = null
    private var adapter: AppSettingAdapter? = null
    /**
     * Both layout managers are cached, so switching arrangement styles back and forth reuses them
     * instead of creating new ones.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    private var gridLayoutManager: GridLayoutManager? = null


    /**
     * Rebuilds the preview from the presenter's current values: it picks a layout manager, pushes
     * icon size, text color, text size, label visibility and style into the adapter, reattaches
     * both, and refills the items. initViews, the column and row popups and the style popup all
     * call it.
     */
    private fun updateRecyclerView() {
        var layoutManager: RecyclerView.LayoutManager? = null
        // 样式2使用竖向列表，其余样式使用网格
        val column = supportPresenter.columnCount
        // Style 2 is the vertical list; every other style value, including unknown ones, uses the
        // grid.
        if (supportPresenter.drawerStyle == 2) {
            if (linearLayoutManager == null) {
                linearLayoutManager = LinearLayoutManager(this)
            }
            layoutManager = linearLayoutManager
        } else {
            if (gridLayoutManager == null) {
                gridLayoutManager = GridLayoutManager(this, column)
            } else {
                // An existing grid only gets its span count updated, so a new column count takes
                // effect without a new manager.
                gridLayoutManager!!.spanCount = column
            }
            // Reverse layout in the default vertical orientation places the grid's items from the
            // bottom upward.
            gridLayoutManager!!.reverseLayout = true
            layoutManager = gridLayoutManager
        }
        //适配器
        if (adapter == null) {
            adapter = AppSettingAdapter(this)
        }
        // Icon size comes from the stored seek-bar progress, converted to pixels by
        // calculateItemWidth.
        adapter!!.changeIconSize(calculateItemWidth(supportPresenter.iconSizeProgress))
        adapter!!.changeTextColor(supportPresenter.fontColor)
        adapter!!.changeTextSize(supportPresenter.fontSize)
        adapter!!.changeShowLabel(supportPresenter.isShowAppName)
        adapter!!.setDrawerStyle(supportPresenter.drawerStyle)

        findViewById<RecyclerView>(R.id.id_drawer_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.id_drawer_recycler_view).adapter = adapter
        // The items are 2 × columnCount apps taken from buildAppList.
        adapter!!.replaceItems(buildAppList())
    }

    /**
     * 计算子项宽度
     */
    fun calculateItemWidth(space: Int): Int {
        val column = supportPresenter.columnCount
        val padding = resources.getDimensionPixelSize(R.dimen.drawer_padding)
        val margin = resources.getDimensionPixelSize(R.dimen.drawer_item_margin)
        // Width left for items after padding on both sides and a margin between each pair of
        // columns. Example: screen 1080, padding 40, margin 20, 4 columns gives 1080 − 80 − 60 =
        // 940.
        val availableWidth = DisplayUtil.getScreenWidth() - 2 * padding - (column - 1) * margin
        // Progress 0..50 (the seek bar's max) maps to a factor of 0.7..1.2.
        val itemWidthScaleFactor = (space + 70) / 100f
        // availableWidth / column is integer division. Example: 940 / 4 = 235; at progress 25 the
        // factor is 0.95, so 235 × 0.95 / 1.2 = 186.04, truncated to 186.
        var itemWidth = (availableWidth / column * itemWidthScaleFactor / 1.2).toInt()
        // Caps the width at one full column slot. At progress 50 the factor 1.2 cancels the
        // divisor, so the width reaches exactly this cap.
        if (itemWidth > availableWidth / column) {
            itemWidth = availableWidth / column
        }
        // A negative width, which happens when padding and margins exceed the screen width,
        // becomes a fixed 5 px.
        return if (itemWidth < 0) 5 else itemWidth
    }

    /**
     * Each control gets its value before its listener is attached, so setting the initial progress
     * or switch state causes no presenter writes and no tracking events.
     */
    private fun initViews() {
        // 状态栏背景色
        findViewById<View>(R.id.id_drawer_status).setBackgroundColor(supportPresenter.bgColor)
        // mutate() lets the alpha change apply only to this view's background drawable, not to its
        // shared drawable state.
        findViewById<View>(R.id.id_drawer_status).background!!.mutate().alpha =
            calculateTransparencyAlpha()
        // recyclerview
        updateRecyclerView()
        // 列数
        findViewById<TextView>(R.id.id_drawer_column_size)?.text =
            supportPresenter.columnCount.toString()
        // 行数
        findViewById<TextView>(R.id.id_drawer_line_size)?.text =
            supportPresenter.rowCount.toString()
        // 图标大小
        findViewById<SeekBar>(R.id.seekBarIcon)?.progress =
            supportPresenter.iconSizeProgress
        // Icon-size range is 0..50, which calculateItemWidth turns into the 0.7..1.2 scale.
        findViewById<SeekBar>(R.id.seekBarIcon)?.max = 50
        tintSeekBar(findViewById(R.id.seekBarIcon))

        //是否启用
        findViewById<Switch>(R.id.id_enabled_switch)?.isChecked = supportPresenter.isShowAppName

        // 字体大小
        findViewById<SeekBar>(R.id.seekBarFont)?.progress =
            supportPresenter.fontSizeProgress
        // Font-size range is also 0..50. The live preview below maps it to 8.4..14.4 by (progress
        // + 70) / 100 × 12.
        findViewById<SeekBar>(R.id.seekBarFont)?.max = 50
        tintSeekBar(findViewById(R.id.seekBarFont))


        // The id_height row is usable only while app names are shown; its label color follows the
        // same state.
        if (supportPresenter.isShowAppName) {
            findViewById<RelativeLayout>(R.id.id_height).isEnabled = true
            findViewById<TextView>(R.id.id_height_text)
                ?.setTextColor(resources.getColor(R.color.text_enabled))
        } else {
            findViewById<RelativeLayout>(R.id.id_height).isEnabled = false
            findViewById<TextView>(R.id.id_height_text)
                ?.setTextColor(resources.getColor(R.color.text_disabled))
        }

        // 参数_文字颜色
        findViewById<RoundedView>(R.id.id_drawer_text_color)?.setBackGround(supportPresenter.fontColor)
        // 参数_颜色
        findViewById<RoundedView>(R.id.id_drawer_bg_color)?.setBackGround(supportPresenter.bgColor)
        // 参数_透明度
        val transparency = supportPresenter.transparency
        // Shown as a percentage; the same number is the transparency seek bar's progress.
        findViewById<TextView>(R.id.id_drawer_transparency_size)?.text = "$transparency%"
        findViewById<SeekBar>(R.id.seekBarBgTransparency)?.progress = transparency
        //排列
        findViewById<TextView>(R.id.id_drawer_text_line)?.apply {
            // Maps the stored style index to its label; any value outside 0..2 shows the default
            // label.
            text = when (supportPresenter.drawerStyle) {
                0 -> getString(R.string.drawer_style_default)
                1 -> getString(R.string.drawer_style_alternate)
                2 -> getString(R.string.drawer_style_list)
                else -> getString(R.string.drawer_style_default)
            }
        }

        // In list style the row and column rows are disabled, so they ignore taps while the grid
        // settings don't apply.
        if (supportPresenter.drawerStyle == 2) {
            findViewById<RelativeLayout>(R.id.id_line)?.isEnabled = false
            findViewById<RelativeLayout>(R.id.id_column)?.isEnabled = false
        } else {
            findViewById<RelativeLayout>(R.id.id_line)?.isEnabled = true
            findViewById<RelativeLayout>(R.id.id_column)?.isEnabled = true
        }
        //全局是否启用
        findViewById<Switch>(R.id.id_global_enabled_switch)?.isChecked =
            supportPresenter.isDrawerEnabled

        // 图标大小
        findViewById<SeekBar>(R.id.seekBarIcon)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Dragging only previews the icon size; nothing is stored until onStopTrackingTouch.
            // The fallback of 25 is used if the seek bar is null.
            override fun onProgressChanged(
                seekbar: SeekBar?, progress: Int,
                fromUser: Boolean
            ) {
                val spaceProgress = seekbar?.progress ?: 25
                val itemWidth = calculateItemWidth(spaceProgress)
                adapter?.changeIconSize(itemWidth)
                adapter?.notifyDataSetChanged()
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {}
            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                // Stores the final progress first, then recomputes the width from the stored
                // value, so the preview matches what was saved.
                supportPresenter.setIconSizeProgress(seekbar?.progress ?: 25)
                val itemWidth = calculateItemWidth(supportPresenter.iconSizeProgress)
                adapter?.changeIconSize(itemWidth)
                adapter?.notifyDataSetChanged()
                setNeedRefresh(true)
                // The event value is "01" for progress above 25 (the middle of 0..50) and "02" for
                // 25 or less.
                val value: String = if (25 < seekbar?.progress!!) {
                    "01"
                } else {
                    "02"
                }
                trackEvent("04040001", value)
            }
        })

        //是否启用
        findViewById<Switch>(R.id.id_enabled_switch)?.setOnCheckedChangeListener { _, isChecked ->
            supportPresenter.setShowAppName(isChecked)

            // Reads the flag back from the presenter after storing it, so the enabled state of the
            // id_height row follows the stored value.
            if (supportPresenter.isShowAppName) {
                findViewById<RelativeLayout>(R.id.id_height).isEnabled = true
                findViewById<TextView>(R.id.id_height_text)
                    ?.setTextColor(resources.getColor(R.color.text_enabled))

            } else {
                findViewById<RelativeLayout>(R.id.id_height).isEnabled = false
                findViewById<TextView>(R.id.id_height_text)
                    ?.setTextColor(resources.getColor(R.color.text_disabled))
            }


            // The label change is previewed in the existing adapter without rebuilding the list.
            adapter?.changeShowLabel(isChecked)
            adapter?.notifyDataSetChanged()
            setNeedRefresh(true)
            val value: String = if (isChecked) {
                "01"
            } else {
                "02"
            }
            trackEvent("04040002", value)
        }
        // 字体大小
        findViewById<SeekBar>(R.id.seekBarFont)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekbar: SeekBar?, progress: Int,
                fromUser: Boolean
            ) {
                // Example: progress 25 gives 95 / 100 = 0.95, so the preview text size is 0.95 ×
                // 12 = 11.4.
                val curProgress = (seekbar?.progress ?: 25) + 70
                val newScale = curProgress / 100f
                adapter?.changeTextSize(newScale * 12)
                adapter?.notifyDataSetChanged()
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {}
            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                // Stores the progress; the final preview then uses the presenter's fontSize
                // instead of the live formula above.
                supportPresenter.setFontSizeProgress((seekbar?.progress ?: 25))
                adapter?.changeTextSize(supportPresenter.fontSize)
                adapter?.notifyDataSetChanged()
                setNeedRefresh(true)
                val value: String = if (25 < seekbar?.progress!!) {
                    "01"
                } else {
                    "02"
                }
                trackEvent("04040003", value)
            }
        })
        tintSeekBar(findViewById(R.id.seekBarBgTransparency))
        //透明度
        findViewById<SeekBar>(R.id.seekBarBgTransparency)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekbar: SeekBar?, progress: Int,
                fromUser: Boolean
            ) {
                // The live preview updates the percentage label and the status view's alpha while
                // dragging, without storing anything.
                findViewById<TextView>(R.id.id_drawer_transparency_size)?.text = "$progress%"
                findViewById<View>(R.id.id_drawer_status).background.mutate()
                    .alpha = calculateAlphaFromProgress((seekbar?.progress ?: 0))
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {}
            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                // Stores the transparency, then recomputes alpha from the stored value through
                // calculateTransparencyAlpha.
                supportPresenter.setTransparency(seekbar?.progress ?: 0)
                findViewById<View>(R.id.id_drawer_status).background.mutate()
                    .alpha = calculateTransparencyAlpha()
                setNeedRefresh(true)
                val value: String
                val progress = seekbar?.progress!!
                // Buckets the progress for tracking: 0–20 → "01", 21–40 → "02", 41–60 → "03",
                // 61–80 → "04", anything higher → "05".
                value = when {
                    progress in 0..20 -> {
                        "01"
                    }
                    progress in 21..40 -> {
                        "02"
                    }
                    progress in 41..60 -> {
                        "03"
                    }
                    progress in 61..80 -> {
                        "04"
                    }
                    else -> {
                        "05"
                    }
                }
                trackEvent("04040005", value)
            }
        })
        //全局是否启用
        findViewById<Switch>(R.id.id_global_enabled_switch)
            ?.setOnCheckedChangeListener { _, isChecked ->
                supportPresenter.setDrawerEnabled(isChecked)
                // The global switch is stored and tracked but does not set needRefresh or change
                // the preview.
                val value: String = if (isChecked) {
                    "01"
                } else {
                    "02"
                }
                trackEvent("04040006", value)
            }
    }

    /**
     * 透明度转为alpha值
     */
    fun calculateTransparencyAlpha(): Int {
        // Transparency is a percentage, and higher transparency means lower alpha. Example: 40
        // gives 255 − 0.4 × 255 = 153; 0 gives 255 (opaque) and 100 gives 0.
        return (255 - supportPresenter.transparency / 100f * 255f).toInt()
    }

    /**
     * 拖动进度条计算rgb透明度
     */
    fun calculateAlphaFromProgress(progress: Int): Int {
        // Same formula as calculateTransparencyAlpha, applied to a live progress value rather than
        // the stored one.
        return (255 - progress / 100f * 255f).toInt()
    }

    /**
     * 显示颜色选择器
     */
    fun showColorPicker(initialColor: String, listener: ColorDialog.IcolorOnClick) {
        // Creates the dialog once; later calls reuse it.
        if (colorDialog == null) {
            colorDialog = ColorDialog(this)
        }
        // The initial color and the listener are supplied on each showing, so one dialog serves
        // both color settings.
        colorDialog?.showWithColor(initialColor, listener)
    }

    fun getColorDialog(): ColorDialog? {
        return colorDialog
    }

    fun setColorDialog(colorDialog: ColorDialog?) {
        this.colorDialog = colorDialog
    }

    fun getAppList(): List<App>? {
        return appList
    }

    /**
     * 是否需要刷新标识
     */
    val isNeedRefresh: Boolean
        get() = needRefresh

    /**
     * 更新刷新标识
     */
    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    /**
     * 加载app集合
     */
    fun setAppList(appList: MutableList<App>?) {
        this.appList = appList
    }

    fun onDataChanged() {}

    /**
     * 构造列表弹窗
     */
    fun buildColumnMenuData(value: Int): MutableList<PopupMenuData> {
        // Builds the options 2..12, shared by the column and row popups. Each option's third
        // argument is its index (value − 2), and only the option equal to value gets the checked
        // icon; a value outside 2..12 leaves all of them unchecked.
        val result: MutableList<PopupMenuData> = ArrayList()
        result.add(
            PopupMenuData(
                "2",
                if (value == 2) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                0
            )
        )
        result.add(
            PopupMenuData(
                "3",
                if (value == 3) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                1
            )
        )
        result.add(
            PopupMenuData(
                "4",
                if (value == 4) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                2
            )
        )
        result.add(
            PopupMenuData(
                "5",
                if (value == 5) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                3
            )
        )
        result.add(
            PopupMenuData(
                "6",
                if (value == 6) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                4
            )
        )
        result.add(
            PopupMenuData(
                "7",
                if (value == 7) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                5
            )
        )
        result.add(
            PopupMenuData(
                "8",
                if (value == 8) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                6
            )
        )
        result.add(
            PopupMenuData(
                "9",
                if (value == 9) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                7
            )
        )
        result.add(
            PopupMenuData(
                "10",
                if (value == 10) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                8
            )
        )
        result.add(
            PopupMenuData(
                "11",
                if (value == 11) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                9
            )
        )
        result.add(
            PopupMenuData(
                "12",
                if (value == 12) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                10
            )
        )
        return result
    }

    /**
     * 列数选择，列表
     */
    fun onColumnClick(view: View) {
        // The current column count marks its option as checked.
        val dataList = buildColumnMenuData(supportPresenter.columnCount)
        val listPopupWindow: RelativePopupWindow = ColumnRowPopupWindow(
            this,
            dataList,
            supportPresenter.columnCount - 2,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                // 选中列数
                findViewById<TextView>(R.id.id_drawer_column_size)?.text =
                    dataList[position].title
                // Titles are the numeric strings "2".."12", so toInt() gives back the chosen
                // count.
                supportPresenter.setColumnCount(dataList[position].title.toInt())
                // Rebuilding the preview applies the new span count and item width, which
                // calculateItemWidth derives from the column count.
                updateRecyclerView()
                setNeedRefresh(true)
                trackEvent("04040000", dataList[position].title)
            })
        // The anchor's measured width is passed as the popup's x offset.
        val width = findViewById<TextView>(R.id.id_drawer_column_size).measuredWidth
        listPopupWindow.showAligned(
            findViewById<TextView>(R.id.id_drawer_column_size),
            2,
            1,
            width, 0
        )
    }

    /**
     * 行数选择，列表
     */
    fun onLineClick(view: View) {
        val dataList = buildColumnMenuData(supportPresenter.rowCount)
        val listPopupWindow: RelativePopupWindow = ColumnRowPopupWindow(
            this,
            dataList,
            supportPresenter.rowCount - 2,
            AdapterView.OnItemClickListener { _, _, position, _ ->
                // 选中行数
                findViewById<TextView>(R.id.id_drawer_line_size)?.text =
                    dataList[position].title
                // Stores the row count. buildAppList always uses 2 rows, so this change does not
                // alter the preview's size.
                supportPresenter.setRowCount(dataList[position].title.toInt())
                setNeedRefresh(true)
                updateRecyclerView()
            })
        val width = findViewById<TextView>(R.id.id_drawer_line_size).measuredWidth
        listPopupWindow.showAligned(
            findViewById<TextView>(R.id.id_drawer_line_size),
            2,
            1,
            width, 0
        )
    }

    /**
     * 文字颜色
     */
    fun onFontColorClick(view: View) {
        // The dialog returns a color string: it is parsed to an int for the preview swatch and the
        // adapter, and stored as a string in the presenter.
        val listener = object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(position: Int, colorStr: String) {
                findViewById<RoundedView>(R.id.id_drawer_text_color)?.setBackGround(
                    Color.parseColor(colorStr)
                )
                supportPresenter.setFontColor(colorStr)
                adapter?.changeTextColor(Color.parseColor(colorStr))
                adapter?.notifyDataSetChanged()
                setNeedRefresh(true)
                // The tracked value is the chosen palette position, 1-based.
                trackEvent("04040004", "${position + 1}")
            }
        }
        showColorPicker(supportPresenter.fontColorString, listener)
    }

    /**
     * 背景颜色
     */
    fun onBackGroupColorClick(view: View) {
        val listener = object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(position: Int, colorStr: String) {
                findViewById<RoundedView>(R.id.id_drawer_bg_color)?.setBackGround(
                    Color.parseColor(colorStr)
                )
                // Stored before the status view is repainted, because the repaint reads bgColor
                // back from the presenter.
                supportPresenter.setBgColor(colorStr)
                setNeedRefresh(true)
                // Alpha is applied again after the color change, so the preview keeps the stored
                // transparency.
                findViewById<View>(R.id.id_drawer_status).setBackgroundColor(supportPresenter.bgColor)
                findViewById<View>(R.id.id_drawer_status).background.mutate().alpha =
                    calculateTransparencyAlpha()
                trackEvent("04040007", "${position + 1}")
            }
        }
        showColorPicker(supportPresenter.bgColorString, listener)
    }

    /**
     * 排列样式弹窗
     */
    fun onDrawerStyleClick(view: View) {
        // Option positions 0..2 match the stored style values, so the clicked position can be
        // stored directly as the style.
        val dataList: MutableList<PopupMenuData> = ArrayList()
        dataList.add(
            PopupMenuData(
                getString(R.string.drawer_style_default),
                if (supportPresenter.drawerStyle == 0) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                0
            )
        )
        dataList.add(
            PopupMenuData(
                getString(R.string.drawer_style_alternate),
                if (supportPresenter.drawerStyle == 1) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                1
            )
        )
        dataList.add(
            PopupMenuData(
                getString(R.string.drawer_style_list),
                if (supportPresenter.drawerStyle == 2) R.drawable.ic_menu_checked else R.drawable.ic_menu_unchecked,
                2
            )
        )
        val listPopupWindow: RelativePopupWindow =
            AppPopupWindow(this, dataList, 0, AdapterView.OnItemClickListener { _, _, position, _ ->
                findViewById<TextView>(R.id.id_drawer_text_line)?.text = dataList[position].title
                // Picking the current style again still updates the label but returns before
                // storing anything or rebuilding the preview.
                if (supportPresenter.drawerStyle != position) {
                    supportPresenter.setDrawerStyle(position)
                } else return@OnItemClickListener
                // Same rule as in initViews: list style (2) disables the row and column settings.
                if (position == 2) {
                    findViewById<RelativeLayout>(R.id.id_line)?.isEnabled = false
                    findViewById<RelativeLayout>(R.id.id_column)?.isEnabled = false
                } else {
                    findViewById<RelativeLayout>(R.id.id_line)?.isEnabled = true
                    findViewById<RelativeLayout>(R.id.id_column)?.isEnabled = true
                }
                updateRecyclerView()
            })

        // Negative horizontal offset, taken from a dimension resource, for the style popup
        // relative to its anchor.
        val xOffset = -this.resources.getDimensionPixelSize(R.dimen.drawer_style_popup_offset)
        listPopupWindow.showAligned(
            findViewById<TextView>(R.id.id_drawer_text_line),
            1,
            0,
            xOffset, 0
        )
    }

    /**
     * 构造两行预览用的app集合，不足时循环取用
     */
    fun buildAppList(): List<App> {
        // Takes 2 × columnCount apps, wrapping around the source list when it is shorter than
        // that. Example: 4 columns need 8 apps; with 5 apps the indices are 0,1,2,3,4 and then 5 %
        // 5 = 0, 1, 2.
        val column = supportPresenter.columnCount
        val result: MutableList<App> = ArrayList()
        if (appList == null) {
            appList = SettingConstants.getDefaultApps(this)
        }
        val size = appList?.size
        val rows = 2
        val appSize = column * rows
        var i = 0
        while (i < appSize) {
            var app: App? = null
            // size comes from appList, which was filled just above, so size!! relies on appList
            // being non-null at this point.
            app = if (i >= size!!) {
                appList!![(i % size).let { if (it >= size) size - 1 else it }]
            } else {
                appList!![i]
            }
            result.add(app)
            i++
        }
        return result
    }

    /**
     * The presenter receives this activity as its view; BaseActivity exposes it as
     * supportPresenter.
     */
    override fun bindPresenter(): IDrawerSettingPresenter {
        return DrawerSettingPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because initViews looks up its views by id.
        setContentView(R.layout.activity_drawer_setting)
        this.titleBarView.setBackClickFinish(this)
        setTitle(R.string.drawer_setting_title)
        initViews()
    }

    /**
     * Wraps the value as "sub_behavior_id" in a JSON object and passes it to addIGGAgent with the
     * event id.
     */
    fun trackEvent(eventId: String, value: String) {
        val eventValue = JsonObject()
        eventValue.addProperty("sub_behavior_id", value)
        addIGGAgent(eventId, eventValue)
    }

    /**
     * 覆盖seekBar颜色
     */
    fun tintSeekBar(seekBar: SeekBar) {
        // SRC_ATOP recolors the thumb while keeping its shape; MULTIPLY tints the progress track
        // with the same color.
        seekBar.thumb?.colorFilter =
            PorterDuffColorFilter(Color.parseColor("#5B5AFF"), PorterDuff.Mode.SRC_ATOP)
        seekBar.progressDrawable
            ?.setColorFilter(PorterDuffColorFilter(Color.parseColor("#5B5AFF"), PorterDuff.Mode.MULTIPLY))
    }

}

/*
 * Edits how folder icons look: a shape picked from a row of five, a fill color from a color dialog
 * and a percentage from a seek bar. Four sample folder icons preview every choice. Each edit is
 * written through the presenter, pushed into the preview adapter, which is then redrawn, and
 * passed to freshDesk, which asks the presenter to reset the folder icon. Stored values are read
 * from the presenter once, in initViews, which onCreate runs after setting the layout.
 */
package com.syvitia.android.iggim.ui.setting

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.setting.adapter.FolderIconAdapter
import com.syvitia.android.iggim.ui.setting.adapter.FolderIconShapeAdapter
import com.syvitia.android.iggim.ui.setting.adapter.Shape
import com.syvitia.android.iggim.ui.setting.adapter.ShapeSpaceItemDecoration
import com.syvitia.android.iggim.ui.setting.common.ColorDialog
import com.syvitia.android.iggim.ui.setting.common.SettingConstants
import com.syvitia.android.iggim.ui.setting.presenter.IFolderIconSettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.FolderIconSettingPresenter
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView
import com.syvitia.common.DisplayUtil
import com.syvitia.common.MLog

import java.util.ArrayList

@Route(path = "/setting/foldericon_setting")
class FolderIconSettingActivity : BaseActivity<IFolderIconSettingPresenter>(), IFolderIconSettingPresenter.View {

    private var iconAdapter: FolderIconAdapter? = null
    private var shapeAdapter: FolderIconShapeAdapter? = null

    private var iconLayoutManager: LinearLayoutManager? = null
    private var shapeLayoutManager: LinearLayoutManager? = null

    /**
     * Created on first use and reused for later color picks.
     */
    var colorDialog: ColorDialog? = null

    fun showColorDialog(colorType: String, click: ColorDialog.IcolorOnClick) {
        if (colorDialog == null) {
            colorDialog = ColorDialog(this@FolderIconSettingActivity)
        }
        colorDialog?.showWithColor(colorType, click)
    }

    /**
     * Only ever set to true, just before each freshDesk call, so every freshDesk call after the
     * first edit resets the folder icon.
     */
    private var deskRefreshPending = false

    fun freshDesk() {
        if (deskRefreshPending) {
            supportPresenter.resetFolderIcon()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g0)
        getTitleBarView().setBackClickFinish(this)

        setTitle(R.string.w3)
        initViews()
        addIGGAgent("04100001")
    }

    override fun onDestroy() {
        // The tracking event is sent before the base class tears down.
        addIGGAgent("04100002")
        super.onDestroy()
    }

    /**
     * The preview reads the stored shape, the getFolderColumns value as fill color and the
     * getFolderSize value as alpha percent, so it opens matching the saved settings.
     */
    fun initIconList() {
        if (iconLayoutManager == null) {
            iconLayoutManager = LinearLayoutManager(this)
        }
        iconLayoutManager?.setOrientation(LinearLayoutManager.HORIZONTAL)
        if (iconAdapter == null) {
            iconAdapter = FolderIconAdapter(this)
        }
        iconAdapter?.setApps(SettingConstants.getDefaultApps(this))
        iconAdapter?.setFolderShape(supportPresenter.getFolderStyle())
        iconAdapter?.setFillColor(Integer.valueOf(supportPresenter.getFolderColumns()))
        iconAdapter?.setAlphaPercent(supportPresenter.getFolderSize())
        // The four placeholder entries just give the preview four items to draw.
        val appList = ArrayList<String>()
        appList.add("1")
        appList.add("2")
        appList.add("3")
        appList.add("4")
        findViewById<RecyclerView>(R.id.Gh).layoutManager = iconLayoutManager
        findViewById<RecyclerView>(R.id.Gh).adapter = iconAdapter
        iconAdapter!!.replaceItems(appList)

    }

    fun initShapeList() {

        val shape1 = Shape()
        shape1.name = getString(R.string.z3)
        shape1.icon = ContextCompat.getDrawable(this@FolderIconSettingActivity, R.drawable.j5)
        val shape2 = Shape()
        shape2.name = getString(R.string.B3)
        shape2.icon = resources.getDrawable(R.drawable.k5)
        val shape3 = Shape()
        shape3.name = getString(R.string.C3)
        shape3.icon = resources.getDrawable(R.drawable.l5)
        val shape4 = Shape()
        shape4.name = getString(R.string.y3)
        shape4.icon = resources.getDrawable(R.drawable.i5)
        val shape5 = Shape()
        shape5.name = getString(R.string.D3)
        shape5.icon = resources.getDrawable(R.drawable.m5)

        shapeLayoutManager = LinearLayoutManager(this)
        shapeLayoutManager?.setOrientation(LinearLayoutManager.HORIZONTAL)
        shapeAdapter = FolderIconShapeAdapter(this)
        val margin = resources.getDimensionPixelSize(R.dimen.I6)
        MLog.logDebug("margin=$margin")
        val iconSize = (DisplayUtil.getScreenWidth() - resources.getDimensionPixelSize(R.dimen.I6) * 2 - margin * 4) / 5
        MLog.logDebug("iconSize=$iconSize")
        // List order defines the shape index: the clicked position is stored as the folder style
        // and passed to setFolderShape. Reordering these entries changes what saved indices mean.
        val shapeList = ArrayList<Shape>()
        shapeList.add(shape1)
        shapeList.add(shape2)
        shapeList.add(shape3)
        shapeList.add(shape4)
        shapeList.add(shape5)
        findViewById<RecyclerView>(R.id.Qh).layoutManager = shapeLayoutManager
        findViewById<RecyclerView>(R.id.Qh).adapter = shapeAdapter
        findViewById<RecyclerView>(R.id.Qh).addItemDecoration(
            ShapeSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.I6))
        )
        // Highlights the saved shape, using its stored index directly as a list position.
        val shapePosition = supportPresenter.getFolderStyle()
        shapeAdapter!!.setSelectedPosition(shapePosition)
        val listener = object : FolderIconShapeAdapter.OnItemClickListener {
            // Stores the shape, redraws the preview with it and refreshes the desktop at once.
            override fun onItemClick(view: View, position: Int) {
                supportPresenter.setFolderStyle(position)
                iconAdapter?.setFolderShape(position)
                iconAdapter?.notifyDataSetChanged()
                deskRefreshPending = true
                freshDesk()
            }

        }
        shapeAdapter?.setOnItemClickListener(listener)
        shapeAdapter!!.replaceItems(shapeList)
    }

    fun initViews() {
        initIconList()
        initShapeList()
        findViewById<RoundedView>(R.id.N7)?.setBackGround(supportPresenter.getFolderColumns())
        val curColor = supportPresenter.getFolderSize()
        // The getFolderSize value sets both the label (60 shows as 60%) and the seek bar position.
        findViewById<TextView>(R.id.zo).text = curColor.toString() + "%"
        findViewById<SeekBar>(R.id.yi)?.progress = curColor
        tintSeekBar(findViewById(R.id.yi))
        findViewById<SeekBar>(R.id.yi)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // While dragging, only the label and the preview change; nothing is stored here.
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    findViewById<TextView>(R.id.zo).text = "${seekBar?.progress}%"
                    iconAdapter?.setAlphaPercent(seekBar?.progress ?: 0)
                    iconAdapter?.notifyDataSetChanged()
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // Stores the final value through setFolderRows and refreshes the desktop once per
                // drag rather than on every progress tick.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    supportPresenter.setFolderRows(seekBar?.progress ?: 0)
                    iconAdapter?.setAlphaPercent(seekBar?.progress ?: 0)
                    iconAdapter?.notifyDataSetChanged()
                    deskRefreshPending = true
                    freshDesk()
                }

            })
    }

    override fun bindPresenter(): IFolderIconSettingPresenter {
        return FolderIconSettingPresenter(this)
    }

    /**
     * The dialog opens on the type returned by getFolderLabel. The picked color string is stored
     * as-is through setFolderName and parsed with Color.parseColor for the swatch and preview.
     * parseColor throws IllegalArgumentException on a string it cannot parse.
     */
    fun onBackGroundColorClick(view: View) {
        val click = object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(pos: Int, color: String) {
                findViewById<RoundedView>(R.id.N7)?.setBackGround(Color.parseColor(color))
                supportPresenter.setFolderName(color)
                iconAdapter?.setFillColor(Integer.valueOf(Color.parseColor(color)))
                iconAdapter?.notifyDataSetChanged()
                deskRefreshPending = true
                freshDesk()
            }
        }
        showColorDialog(supportPresenter.getFolderLabel(), click)
    }

    /**
     * SRC_ATOP paints the thumb fully in the fixed color, while MULTIPLY tints the progress
     * drawable and keeps its shading.
     */
    fun tintSeekBar(seekBar: SeekBar) {
        seekBar.thumb?.setColorFilter(PorterDuffColorFilter(Color.parseColor("#5B5AFF"), PorterDuff.Mode.SRC_ATOP))
        seekBar.progressDrawable?.setColorFilter(PorterDuffColorFilter(Color.parseColor("#5B5AFF"), PorterDuff.Mode.MULTIPLY))
    }

}

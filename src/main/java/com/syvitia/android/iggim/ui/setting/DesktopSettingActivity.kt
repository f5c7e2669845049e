/*
 * Shows desktop settings backed by the presenter from bindPresenter: page count, a show-hidden
 * switch, a roll style, a color, a notification mode and a wallpaper-scroll switch.
 * refreshSettingViews fills the views from presenter values once in onCreate and wires the two
 * switches. The other rows change through click handlers that open popup menus or a color dialog,
 * write the choice back to the presenter, redraw the row and report an event. If a notification
 * option is chosen without notification listener access, the choice is held in pendingPosition and
 * system settings open with activityRequestCode. onActivityResult applies the choice once access
 * is granted.
 */
package com.syvitia.android.iggim.ui.setting

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.common.NotificationPopupWindow
import com.syvitia.android.iggim.ui.setting.common.ColorDialog
import com.syvitia.android.iggim.ui.setting.common.RollPopupMenuData
import com.syvitia.android.iggim.ui.setting.common.RollPopupWindow
import com.syvitia.android.iggim.ui.setting.presenter.IDesktopSettingPresenter
import com.syvitia.android.iggim.ui.setting.presenter.impl.DesktopSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.wl.ui.widget.img.RoundedView
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.app.framework.wl.ui.widget.popwindow.RelativePopupWindow
import com.syvitia.common.MLog

/**
 * 桌面设置
 */
@Route(path = "/setting/desktop_setting")
class DesktopSettingActivity : BaseActivity<IDesktopSettingPresenter>(), IDesktopSettingPresenter.View {
    /**
     * Created on first use by showColorDialog and reused for later color picks.
     */
    var colorDialog: ColorDialog? = null
    /**
     * Passed to openNotificationListenerSettings and matched in onActivityResult to recognise the
     * return from that settings screen.
     */
    private val activityRequestCode = 1
    /**
     * Menu position picked while listener access was missing, held until the settings screen
     * returns.
     */
    private var pendingPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a0)
        titleBarView.setBackClickFinish(this)
        setTitle(resources.getString(R.string.He))
        refreshSettingViews()
        addIGGAgent("04000001")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The pending choice is applied only if access was granted in settings. If the user came
        // back without granting it, nothing changes and pendingPosition keeps its value.
        if (requestCode == activityRequestCode) {
            if (AppTools.isNotificationListenerEnabled(this)) {
                val presenter = supportPresenter
                if (presenter != null) {
                    presenter.desktopPage = pendingPosition
                }
                refreshNotificationText()
                reportNotificationState()
            }
        }
    }
    override fun onDestroy() {
        addIGGAgent("04000002")
        super.onDestroy()
    }

    override fun bindPresenter(): IDesktopSettingPresenter {
        return DesktopSettingPresenter( this)
    }

    private fun refreshSettingViews() {
        // Lookups here use safe calls, so a view absent from the layout is skipped rather than
        // dereferenced.
        findViewById<TextView>(R.id.Ns)?.text = supportPresenter.pageCount.toString()
        val pageSwitch = findViewById<Switch>(R.id.Nj)
        pageSwitch?.isChecked = supportPresenter.isShowHidden
        pageSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            onDesktopSwitchChanged(this, buttonView, isChecked)
        }
        refreshRollStyleView()
        findViewById<RoundedView>(R.id.a8)?.setBackGround(supportPresenter.desktopPage)
        // The notification row is shown only on API 22 and up. Below that its text is never
        // filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            findViewById<RelativeLayout>(R.id.Vg).visibility = View.VISIBLE
            refreshNotificationText()
        } else {
            findViewById<RelativeLayout>(R.id.Vg).visibility = View.GONE
        }
        val keepScrollSwitch = findViewById<Switch>(R.id.Kj)
        keepScrollSwitch?.isChecked = supportPresenter.isWallpaperScroll
        keepScrollSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            onTipSwitchChanged(this, buttonView, isChecked)
        }
    }

    fun onDesktopSwitchChanged(activity: DesktopSettingActivity, buttonView: CompoundButton?, isChecked: Boolean) {
        // Writes straight to the presenter and reports no event, unlike the wallpaper-scroll
        // switch.
        activity.supportPresenter.isShowHidden = isChecked
    }

    private fun refreshRollStyleView() {
        // Values 0 to 2 show a matching image with empty text. Any other value, such as 3 from the
        // last menu entry, hides the image and shows text instead.
        when (supportPresenter.iconAlpha) {
            0 -> {
                findViewById<TextView>(R.id.ts)?.text = ""
                val iconView = findViewById<ImageView>(R.id.V9)
                iconView?.setBackgroundResource(R.drawable.md)
                iconView?.visibility = View.VISIBLE
            }
            1 -> {
                findViewById<TextView>(R.id.ts)?.text = ""
                val iconView = findViewById<ImageView>(R.id.V9)
                iconView?.setBackgroundResource(R.drawable.Ob)
                iconView?.visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.ts)?.text = ""
                val iconView = findViewById<ImageView>(R.id.V9)
                iconView?.setBackgroundResource(R.drawable.Qa)
                iconView?.visibility = View.VISIBLE
            }
            else -> {
                findViewById<TextView>(R.id.ts)?.text = resources.getString(R.string.Qe)
                findViewById<ImageView>(R.id.V9)?.visibility = View.GONE
            }
        }
    }

    private fun refreshNotificationText() {
        // Modes 0 and 1 pick one of two labels, and any other value clears the text.
        when (supportPresenter.scrollMode) {
            0 -> findViewById<TextView>(R.id.Pr)?.text = getString(R.string.Ke)
            1 -> findViewById<TextView>(R.id.Pr)?.text = getString(R.string.Le)
            else -> findViewById<TextView>(R.id.Pr)?.text = ""
        }
    }

    fun onTipSwitchChanged(activity: DesktopSettingActivity, buttonView: CompoundButton, isChecked: Boolean) {
        activity.supportPresenter.isWallpaperScroll = isChecked
        // Reports 01 when switched on and 02 when switched off.
        reportEvent("04020003", if (isChecked) "01" else "02")
    }

    /**
     * Builds four entries whose positions 0 to 3 equal the value stored on click, and marks the
     * current iconAlpha with the selected drawable. Picking position 2 stores iconAlpha 2, redraws
     * the row and reports 03.
     */
    fun onClickRollStyleSwitch(view: View) {
        val rollPopupMenuData: MutableList<RollPopupMenuData> = ArrayList()
        rollPopupMenuData.add(RollPopupMenuData("", R.drawable.md, if (supportPresenter.iconAlpha == 0) R.drawable.lc else R.drawable.mc, 0))
        rollPopupMenuData.add(RollPopupMenuData("", R.drawable.Ob, if (supportPresenter.iconAlpha == 1) R.drawable.lc else R.drawable.mc, 1))
        rollPopupMenuData.add(RollPopupMenuData("", R.drawable.Qa, if (supportPresenter.iconAlpha == 2) R.drawable.lc else R.drawable.mc, 2))
        rollPopupMenuData.add(RollPopupMenuData(getString(R.string.Qe), 0, if (supportPresenter.iconAlpha == 3) R.drawable.lc else R.drawable.mc, 3))
        val rollPopupWindow: RelativePopupWindow = RollPopupWindow(this, rollPopupMenuData, AdapterView.OnItemClickListener { parent, view, position, id ->
            supportPresenter.iconAlpha = position
            refreshRollStyleView()
            reportEvent("04020000", "0" + (position + 1))
        })
        // The anchor text's measured width sets the popup width, so the anchor must already be
        // laid out. That holds once it can be clicked.
        val width = findViewById<TextView>(R.id.ts).measuredWidth
        rollPopupWindow.showAligned(findViewById<TextView>(R.id.ts), 2, 1, width, 0, false)
    }

    /**
     * Opens the dialog starting from colorStr and hands the picked color to onClick.
     */
    private fun showColorDialog(colorStr: String,  onClick: ColorDialog.IcolorOnClick) {
        if (colorDialog == null) {
            colorDialog = ColorDialog(this)
        }
        if (colorDialog != null) colorDialog!!.showWithColor(colorStr, onClick)
    }

    fun onClickSetTxtFontcolor(view: View) {
        val onClick: ColorDialog.IcolorOnClick = object : ColorDialog.IcolorOnClick {
            override fun onColorSelected(colorIndex: Int, colorStr: String) {
                val roundImageView = findViewById<RoundedView>(R.id.a8)
                // parseColor throws on a string it cannot read. In that case the presenter is not
                // updated and nothing is reported.
                roundImageView?.setBackGround(Color.parseColor(colorStr))
                supportPresenter.wallpaperPath = colorStr
                // Index 0 is reported as 1, with no leading zero, unlike the roll-style codes.
                reportFontColor("" + (colorIndex + 1))
            }
        }
        showColorDialog(supportPresenter.wallpaperPath, onClick)
    }

    private fun reportFontColor( select: String) {
        reportEvent("04020001", select)
    }

    /**
     * Offers two modes, marking the current scrollMode. With listener access, a pick is shown and
     * stored at once. Without it, the position is saved and a two-button dialog asks the user to
     * grant access, opening settings with activityRequestCode so onActivityResult can finish the
     * change.
     */
    fun onDesktopNotification(view: View) {
        val menuData: MutableList<PopupMenuData> = ArrayList()
        val selectIndex = supportPresenter.scrollMode
        menuData.add(PopupMenuData(getString(R.string.Ke), if (selectIndex == 0) R.drawable.lc else R.drawable.mc, 0))
        menuData.add(PopupMenuData(getString(R.string.Le), if (selectIndex == 1) R.drawable.lc else R.drawable.mc, 1))
        val notificationPopupWindow: RelativePopupWindow = NotificationPopupWindow(this, menuData, selectIndex, object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (AppTools.isNotificationListenerEnabled(this@DesktopSettingActivity)) {
                    findViewById<TextView>(R.id.Pr)?.text = menuData[position].title
                    supportPresenter?.desktopPage = position
                    reportNotificationState()
                } else {
                    // Saved before the dialog appears, so onActivityResult can apply it after the
                    // user returns from settings.
                    setPendingPosition(position)
                    this@DesktopSettingActivity.let { activity ->
                        val dialog = DialogUtils.showTwoButtonDialog(activity, getString(R.string.Me, getString(R.string.g6)), null, R.string.K1, R.string.J1, { dialog, which ->
                            AppTools.openNotificationListenerSettings(activity, activity.activityRequestCode)
                            // Both buttons end in dismissDialog, which checks the finishing state
                            // first.
                            dismissDialog(activity, dialog, which)
                        }) { dialog, which ->
                            dismissDialog(activity, dialog, which)
                        }
                        dialog?.show()
                    }
                }
            }
        })
        val width = findViewById<TextView>(R.id.Pr).measuredWidth
        notificationPopupWindow.showAligned(findViewById<TextView>(R.id.Pr), 1, 1, width, 0)
    }

    private fun reportNotificationState() {
        val selectIndex = supportPresenter.scrollMode
        // Maps mode 0 to 01 and mode 1 to 02. Other values send an empty code.
        val subBehaviorId = when (selectIndex) {
            0 -> "01"
            1 -> "02"
            else -> ""
        }
        reportEvent("04020002", subBehaviorId)
    }

    private fun setPendingPosition(position: Int) {
        pendingPosition = position
    }

    /**
     * Skips dismissal when the activity is finishing or the dialog is null. If dismiss fails, the
     * exception is logged instead of thrown.
     */
    private fun dismissDialog(activity: DesktopSettingActivity, dialog: DialogInterface?, which: Int) {
        try {
            if (!activity.isFinishing && dialog != null) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            MLog.logErrorWithTag("MLog", e.message)
        }
    }

    /**
     * Wraps value as sub_behavior_id in a JSON object and sends it with event_id through
     * addIGGAgent.
     */
    private fun reportEvent(event_id: String, value: String) {
        val behavior = JsonObject()
        behavior.addProperty("sub_behavior_id", value)
        addIGGAgent(event_id, behavior)
    }

    fun onDesktopSwitch(view: View) {
        // Only shows a fixed toast; no setting is changed.
        ToastUtil.showMessage("屏幕切换效果")
    }

}

/*
 * Demo screen for the dialog builders in DemoUI_DialogActivity's imports, mainly DialogUtils.
 * onCreate registers the activity as click listener for nine text views, and onClick maps each
 * view id to one show helper, which builds the dialog and shows it. The list dialogs share one
 * three-item array between adapter and item-click lambda, which toasts the clicked entry. The
 * button dialogs toast the label string of the pressed button and dismiss. The layout comes from
 * this module's R while the view ids come from the launcher package's R, so both resource classes
 * must hold matching entries.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.AppPopupWindow
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.app.framework.wl.ui.dialog.CustomListDialogAdapter
import com.syvitia.app.framework.wl.ui.dialog.P5ListDialogAdapter
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.common.MLog

import java.util.ArrayList

@Route(path = "/demo/common_demo_dialog")
class DemoUI_DialogActivity : BaseActivity<ILifePresenter>(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.S)

        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.bottom_dialog).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.bottom_dialog_cancel).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.bottom_wait_dialog).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.confirm_dialog_1).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.confirm_dialog_2).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.confirm_dialog_3).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.confirm_dialog_4).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.menu_dialog).setOnClickListener(this)
        findViewById<TextView>(com.cylerix.android.skylauncher.R.id.p5_dialog).setOnClickListener(this)
    }

    override fun hasTranslucentStatusBar() = false

    private fun showBottomDialog() {
        // The same array feeds the adapter and the lambda, so position indexes both alike; tapping
        // the second row toasts click:test2.
        val commonItem = arrayOf("test1", "test2", "test3")
        val adapter = CustomListDialogAdapter(this, commonItem)
        // A null title is passed here, while showBottomCancelDialog passes the J1 string; the
        // returned dialog is shown in the next step.
        var dialog = DialogUtils.showCustomListDialog(this, null, adapter
        ) { parent, view, position, id -> ToastUtil.showMessage("click:" + commonItem[position]) }
        dialog.show()
    }

    private fun showBottomCancelDialog() {
        val commonItem = arrayOf("test1", "test2", "test3")
        val adapter = CustomListDialogAdapter(this, commonItem)
        // Same list dialog as showBottomDialog, with getString(R.string.J1) as the title argument.
        var dialog = DialogUtils.showCustomListDialog(this, getString(R.string.J1), adapter
        ) { parent, view, position, id -> ToastUtil.showMessage("click:" + commonItem[position]) }
        dialog.show()
    }

    private fun showSimpleConfirmDialog() {
        // Single-button dialog; the DialogInterface parameter is nullable here, so dismiss goes
        // through a safe call.
        val dialog = DialogUtils.showDialogTextAndButton(this, "这是消息内容", R.string.K1){ dialog, which -> dialog?.dismiss() }
        dialog.show()
    }

    /**
     * Expression body that builds and shows the dialog. Each listener toasts the same string
     * resource as the label passed in its position, K1 then J1, and dismisses.
     */
    private fun showTwoButtonDialog() = DialogUtils.showTwoButtonDialog(this, "这是消息内容", "标题", R.string.K1, R.string.J1,
        DialogInterface.OnClickListener { dialog, which ->
            ToastUtil.showMessage("点击：${getString(R.string.K1)}")
            dialog?.dismiss()
        },
        DialogInterface.OnClickListener { dialog, which ->
             ToastUtil.showMessage("点击：${getString(R.string.J1)}")
            dialog?.dismiss()
        }).show()

    /**
     * Three-button variant with labels K1, z1 and J1 in that order; the listeners follow the same
     * order.
     */
    private fun showThreeButtonDialog() = DialogUtils.showThreeButtonDialog(this, "这是消息内容", "标题", R.string.K1, R.string.z1, R.string.J1, DialogInterface.OnClickListener { dialog, which ->
            ToastUtil.showMessage("点击：${getString(R.string.K1)}")
            dialog?.dismiss()
        },  DialogInterface.OnClickListener { dialog, which ->
            ToastUtil.showMessage("点击：${getString(R.string.z1)}")
            dialog?.dismiss()
        },  DialogInterface.OnClickListener { dialog, which ->
            ToastUtil.showMessage("点击：${getString(R.string.J1)}")
            // Only the third listener guards dismiss, logging the exception message under the MLog
            // tag so it does not escape the click callback.
            try {
                dialog?.dismiss()
            } catch (e: java.lang.Exception) {
                MLog.logErrorWithTag("MLog", e.message)
            }
        }).show()

    private fun showMenuDialog() {
        val commonItem = arrayOf("test1", "test2", "test3")
        val adapter = CustomListDialogAdapter(this, commonItem)
        // showListDialog takes no title argument, unlike showCustomListDialog.
        val dialog = DialogUtils.showListDialog(this, adapter
        ) { parent, view, position, id -> ToastUtil.showMessage("click:" + commonItem[position]) }
        dialog.show()
    }

    private fun showP5Dialog() {
        val commonItem = arrayOf("test1", "test2", "test3")
        // Pairs P5ListDialogAdapter with showP5ListDialog instead of the CustomListDialogAdapter
        // used above.
        val adapter = P5ListDialogAdapter(this, commonItem)
        val dialog = DialogUtils.showP5ListDialog(this, adapter
        ) { parent, view, position, id -> ToastUtil.showMessage("click:" + commonItem[position]) }
        dialog.show()
    }

    /**
     * v is non-null in this override; ids not listed fall through with no action.
     */
    override fun onClick(v: View) {
        when (v.id) {
            com.cylerix.android.skylauncher.R.id.bottom_dialog -> showBottomDialog()
            com.cylerix.android.skylauncher.R.id.bottom_dialog_cancel -> showBottomCancelDialog()
            // showWaitDlg is inherited from BaseActivity and is called here with true.
            com.cylerix.android.skylauncher.R.id.bottom_wait_dialog -> showWaitDlg(true)
            com.cylerix.android.skylauncher.R.id.confirm_dialog_1 -> showSimpleConfirmDialog()
            com.cylerix.android.skylauncher.R.id.confirm_dialog_2 -> showTwoButtonDialog()
            com.cylerix.android.skylauncher.R.id.confirm_dialog_3 -> showThreeButtonDialog()
            // Builds a popup menu, not a dialog, from two PopupMenuData entries (title, drawable,
            // index). The listener toasts list[pos].title, so tapping the second entry toasts 菜单2.
            com.cylerix.android.skylauncher.R.id.confirm_dialog_4 -> {
                val list: MutableList<PopupMenuData> = ArrayList()
                list.add(PopupMenuData("菜单1", R.drawable.H7, 0))
                list.add(PopupMenuData("菜单2", R.drawable.P7, 1))
                val menu = AppPopupWindow(this, list, 0, AdapterView.OnItemClickListener { parent, view, pos, id ->
                    ToastUtil.showMessage(list[pos].title)
                })
                menu.showAligned(v, 2, 0, 0, 0)
            }
            com.cylerix.android.skylauncher.R.id.menu_dialog -> showMenuDialog()
            com.cylerix.android.skylauncher.R.id.p5_dialog -> showP5Dialog()
        }
    }
}

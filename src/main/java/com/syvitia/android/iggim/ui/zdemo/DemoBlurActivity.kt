/*
 * Demo screen, reachable by its router path, that shows a dialog when iv_blur is tapped: it builds
 * an AlertDialog from dialog_demo_blur, shows it and wires its btn_close view to dismiss it.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.framework.wl.presenter.ILifePresenter

@Route(path = "/demo/common_demo_blur")
class DemoBlurActivity:BaseActivity<ILifePresenter>(){

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_blur)

        findViewById<ImageView>(R.id.iv_blur)
            .setOnClickListener { onShowDialogClick(it) }
    }

    override fun initData() {
    }

    private fun onShowDialogClick(view: View) {
        showBlurDialog()
    }

    private fun showBlurDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setView(R.layout.dialog_demo_blur)
        val dlg = builder.show()

        // btn_close is part of the dialog's layout, so it is looked up on dlg after show() has
        // inflated that layout, not on the activity.
        dlg.findViewById<View>(R.id.btn_close).setOnClickListener { dismissDialog(dlg, it) }
    }

    private fun dismissDialog(dlg: Dialog, view: View) {
        dlg.dismiss()
    }

}

/*
 * Demo screen registered under an ARouter path. onCreate inflates its layout and wires the title
 * bar's back action. It registers the activity itself as click listener for three text views and
 * one ripple image button, so all their clicks arrive in onClick and are dispatched by view id.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.cylerix.android.skylauncher.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.common.ui.RippleImageButton
import com.syvitia.app.framework.wl.presenter.ILifePresenter

@Route(path = "/demo/common_demo_btn")
class DemoUI_BtnActivity: BaseActivity<ILifePresenter>(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.syvitia.android.iggim.R.layout.R)

        titleBarView.setBackClickFinish(this)

        findViewById<TextView>(com.syvitia.android.iggim.R.id.o2).setOnClickListener(this)
        findViewById<TextView>(com.syvitia.android.iggim.R.id.p2).setOnClickListener(this)
        findViewById<TextView>(com.syvitia.android.iggim.R.id.q2).setOnClickListener(this)
        findViewById<RippleImageButton>(com.syvitia.android.iggim.R.id.s2).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable here, so a null view gives a null id and no branch matches.
        when (v?.id) {
            R.id.btn_b1 -> {

            }
        }
    }

}

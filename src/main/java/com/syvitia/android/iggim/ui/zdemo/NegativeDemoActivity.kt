/*
 * Demo screen hosting a NegativeView. onCreate inflates layout U, finds the view by id de and
 * calls refreshAll on it once, right after the layout is set. The status bar color comes from
 * resource g0 through the base class hook.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.NegativeView
import com.syvitia.app.framework.wl.presenter.ILifePresenter

@Route(path = "/demo/common_demo_negative")
class NegativeDemoActivity: BaseActivity<ILifePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.U)

        var view = findViewById<NegativeView>(com.syvitia.android.iggim.R.id.de)
        view.refreshAll()
    }

    override fun getStatusBarColorId(): Int {
        return R.color.g0
    }


}

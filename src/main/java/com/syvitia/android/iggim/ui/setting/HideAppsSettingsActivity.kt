package com.syvitia.android.iggim.ui.setting

import android.os.Bundle
import android.widget.Switch
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import com.syvitia.im.core.module.CoreService

@Route(path = "/setting/hided_apps_settings")
class HideAppsSettingsActivity : BaseActivity<ILifePresenter>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.l0)
        setTitle(R.string.H8)

        titleBarView.setBackClickFinish(this)
        // The stored value is applied before the listener is attached, so showing it neither logs
        // an event nor writes it back.
        val enable = CoreService.getInstance().settingModule.appSettings.isHideAppsEnabled
        findViewById<Switch>(R.id.Pj).isChecked = enable
        // Each toggle is saved at once; there is no confirm step.
        findViewById<Switch>(R.id.Pj).setOnCheckedChangeListener { buttonView, isChecked ->
            addIGGAgent("03020008")
            CoreService.getInstance().settingModule.appSettings.isHideAppsEnabled = isChecked
        }
    }
}

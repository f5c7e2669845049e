package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Only icon size and label are editable for the launcher icon.
 */
interface ILauncherIconSettingPresenter : ILifePresenter {

    interface View {

    }

    var launcherIconSize: Int

    var launcherLabel: String
}

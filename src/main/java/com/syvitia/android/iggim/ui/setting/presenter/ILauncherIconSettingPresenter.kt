package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Only icon size and label are editable for the launcher icon: the size is the chosen icon shape's
 * position, the label the icon pack's title.
 */
interface ILauncherIconSettingPresenter : ILifePresenter {

    interface View {

    }

    fun getLauncherIconSize(): Int

    fun setLauncherIconSize(shape: Int)

    fun getLauncherLabel(): String

    fun setLauncherLabel(label: String)
}

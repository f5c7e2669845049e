package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Drawer alpha uses an explicit getter and setter pair, while most other drawer values are
 * properties.
 */
interface IDrawerSettingPresenter : ILifePresenter {

    interface View {

    }

    fun getDrawerIconSize(): Int

    fun getDrawerSpacing(): Int

    fun getDrawerAlpha(): Int

    fun setDrawerAlpha(drawerAlpha: Int)

    fun getDrawerHeight(): Int

    var drawerMode: Int

    var drawerTag: String

    var isDrawerEnabled: Boolean

    var drawerSort: Int

    var isDrawerVisible: Boolean

    var drawerTitle: String

    var drawerPage: Int

    var drawerColumns: Int

    var drawerRows: Int

    fun getDrawerScale(): Float

}

package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * Folder rows can be set but not read here; columns can be read but not set.
 */
interface IFolderIconSettingPresenter : ILifePresenter {

    interface View {

    }

    fun getFolderColumns(): Int

    fun setFolderRows(rows: Int)

    fun getFolderSize(): Int

    fun setFolderName(name: String)

    fun getFolderLabel(): String

    fun resetFolderIcon()

    var folderStyle: Int

}

package com.syvitia.android.iggim.ui.setting.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

/**
 * The folder icon's settings as the folder icon screen reads and changes them. Some names are the
 * screen's own: getFolderColumns is the fill colour and getFolderLabel/setFolderName the same
 * colour as text, getFolderSize/setFolderRows the transparency, the style the shape.
 */
interface IFolderIconSettingPresenter : ILifePresenter {

    interface View {

    }

    fun getFolderColumns(): Int

    fun setFolderRows(rows: Int)

    fun getFolderSize(): Int

    fun setFolderName(name: String)

    fun getFolderLabel(): String

    /** Reloads the launcher so its folders show the stored look. */
    fun resetFolderIcon()

    fun getFolderStyle(): Int

    fun setFolderStyle(style: Int)
}

/*
 * Reads and writes folder-icon values in appSettings. getFolderColumns returns folderIconColor,
 * and getFolderSize and setFolderRows use folderIconTransparency. setFolderName stores a color
 * string, and getFolderLabel returns folderIconColorStr as text. The style accessors use
 * folderIconShape.
 */
package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IFolderIconSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.system.AppSettings

/**
 * These setters only store values in appSettings. Nothing is pushed to the launcher here, so
 * changes show after resetFolderIcon or a later reload.
 */
class  FolderIconSettingPresenter(private val view: IFolderIconSettingPresenter.View) : LifePresenter(), IFolderIconSettingPresenter {

    private val appSettings: AppSettings get() = CoreService.getInstance().settingModule.appSettings

    override fun getFolderColumns(): Int {
        return appSettings.folderIconColor
    }

    override fun getFolderSize(): Int {
        return appSettings.folderIconTransparency
    }

    /**
     * The argument is a color string, passed to setFolderIconColor.
     */
    override fun setFolderName(color: String) {
        appSettings.setFolderIconColor(color)
    }

    override fun setFolderRows(value: Int) {
        appSettings.folderIconTransparency = value
    }

    override fun getFolderStyle(): Int {
        return appSettings.folderIconShape
    }

    override fun getFolderLabel(): String {
        return appSettings.folderIconColorStr.toString()
    }

    override fun setFolderStyle(value: Int) {
        appSettings.folderIconShape = value
    }

    override fun resetFolderIcon(  ) {
     // Does nothing when there is no launcher or it has no model.
     AppTools.getLauncher()?.model?.forceReload()
    }
}

package com.syvitia.android.iggim.ui.setting.presenter.impl

import com.syvitia.android.iggim.ui.setting.presenter.IFolderIconSettingPresenter
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

/**
 * These setters only store values in settingInfo. Nothing is pushed to the launcher here, so
 * changes show after resetFolderIcon or a later reload.
 */
class  FolderIconSettingPresenter(private val view: IFolderIconSettingPresenter.View) : LifePresenter(), IFolderIconSettingPresenter {


    override fun getFolderColumns(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getFolderColumns();
    }
    override fun getFolderSize(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getFolderSize();
    }

    override fun setFolderName(color: String) {
        CoreService.getInstance().getSettingModule().getAppSettings().setFolderName(color)
    }

    override fun setFolderRows(value: Int) {
        CoreService.getInstance().getSettingModule().getAppSettings().setFolderRows(value);
    }

    override fun getFolderStyle(): Int {
        return CoreService.getInstance().getSettingModule().getAppSettings().getFolderStyle();
    }

    override fun getFolderLabel(): String {
        return CoreService.getInstance().getSettingModule().getAppSettings().getFolderLabel().toString() ;
    }
    override fun setFolderStyle(value: Int) {
         CoreService.getInstance().getSettingModule().getAppSettings().setFolderStyle(value)
    }

    override fun resetFolderIcon(  ) {
     // Does nothing when there is no launcher or it has no model.
     AppTools.getLauncher()?.model?.forceReload()
    }

}

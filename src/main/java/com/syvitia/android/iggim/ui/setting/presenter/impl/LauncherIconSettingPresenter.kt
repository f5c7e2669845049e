package com.syvitia.android.iggim.ui.setting.presenter.impl

import android.text.TextUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.presenter.ILauncherIconSettingPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import com.syvitia.im.core.module.CoreService

class  LauncherIconSettingPresenter(private val view: ILauncherIconSettingPresenter.View) : LifePresenter(), ILauncherIconSettingPresenter {



    override fun getLauncherIconSize(): Int {
        return  CoreService.getInstance().getSettingModule().getAppSettings().getLauncherIconSize();
    }

    override fun getLauncherLabel(): String {
        var labelName =CoreService.getInstance().getSettingModule().getAppSettings().getLauncherLabel() ;
        // A null or empty stored label falls back to the localized system label, so the result is
        // not empty.
        if (TextUtils.isEmpty(labelName)){
            labelName =context.getString(R.string.launcher_icon_txt_system )
        }
        return labelName;
    }



    override fun setLauncherLabel(style: String) {
        CoreService.getInstance().getSettingModule().getAppSettings().setLauncherLabel(style) ;
    }

    override fun setLauncherIconSize(value: Int) {
        CoreService.getInstance().getSettingModule().getAppSettings().setLauncherIconSize(value);
    }

}

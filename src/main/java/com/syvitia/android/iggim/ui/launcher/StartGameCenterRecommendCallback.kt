/*
 * When the model write completes, fetches the current Launcher from AppTools and refreshes its
 * desktop, doing nothing if no Launcher is returned.
 */
package com.syvitia.android.iggim.ui.launcher

import com.android.launcher3.Launcher
import com.syvitia.android.iggim.callback.ModelWriterCallBack
import com.syvitia.android.iggim.utils.AppTools

internal class StartGameCenterRecommendCallback : ModelWriterCallBack {
    override fun onComplete() {
        val launcher: Launcher? = AppTools.getLauncher()
        launcher?.freshDesk()
    }
}

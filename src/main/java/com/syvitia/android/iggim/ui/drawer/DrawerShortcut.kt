/*
 * Activity with no screen logic of its own: its onCreate schedules a call that asks the running
 * launcher to show the all-apps view, and the activity then closes itself.
 */
package com.syvitia.android.iggim.ui.drawer

import android.os.Bundle
import android.os.Handler

import com.android.launcher3.Launcher
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.app.framework.wl.presenter.ILifePresenter

class DrawerShortcut:BaseActivity<ILifePresenter>() {

    override fun onUiReady() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Open the all-apps drawer after a short delay, then close this activity
        val handler=Handler()
        // The no-argument Handler is bound to the current thread's looper, which is the main
        // thread in onCreate, so the delayed call runs on the UI thread.
        handler.postDelayed({openAppDrawer(this)},1000)
    }

    private fun openAppDrawer(activity:DrawerShortcut){
        val launcher = AppTools.getLauncher()
        hintThenOpenAllApps(launcher)
        // The activity finishes whether or not a launcher was found.
        activity.finish()
    }

    private fun hintThenOpenAllApps(launcher: Launcher?){
        launcher?.onClickAllAppsButton(null)
    }
}

/*
 * Ad callback whose only active hook is onShowAd, which reports a show event both to the app's own
 * analytics and to Firebase; every other hook is empty.
 */
package com.syvitia.android.iggim.ui.launcher

import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.system.KeyValMng

internal class HomeKeyAdCallback : AdFactory.Callback{
    override fun showRewardAd() {
    }

    override fun onClickedAd() {
    }

    override fun closeRewarded(isFinish: Boolean) {
    }

    override fun loadAdFail(errorCode: Int) {
    }

    override fun onShowAd() {
        // Only a stored value of -100 selects the desktop events; any other value, including the
        // default -1 when the key is absent, selects the drawer events.
        if (KeyValMng.getInt(
                "key_int_game_center_container",
                -1
            ) == -100
        ) {
            AppTools.reportEvent("07000018")
            FirebaseEvent.logEvent("desktop_GPgame_show")
        } else {
            AppTools.reportEvent("07000020")
            FirebaseEvent.logEvent("drawer_GPgame_show")
        }
    }

    override fun timeOutFail() {

    }
}

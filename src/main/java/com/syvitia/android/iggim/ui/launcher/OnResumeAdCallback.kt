/*
 * Ad callback that, like HomeKeyAdCallback, acts only in onShowAd, where it reports one show event
 * both to the app's analytics and to Firebase; the other hooks do nothing.
 */
package com.syvitia.android.iggim.ui.launcher

import com.syvitia.android.iggim.ad.AdFactory
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.agent.FirebaseEvent
import com.syvitia.im.core.module.system.KeyValMng

internal class OnResumeAdCallback : AdFactory.Callback {
    override fun showRewardAd() {
    }

    override fun onClickedAd() {
    }

    override fun closeRewarded(isFinish: Boolean) {
    }

    override fun loadAdFail(errorCode: Int) {
    }

    override fun onShowAd() {
        // Only a stored value of -100 takes the desktop branch; a missing key reads as -1 and
        // takes the drawer branch, as does any other value.
        if (KeyValMng.getInt(
                "key_int_game_center_container",
                -1
            ) == -100
        ) {
            //桌面广告弹框展示率
            AppTools.reportEvent("07000018")
            FirebaseEvent.logEvent("desktop_GPgame_show")
        } else {
            //app drawer广告弹框展示率
            AppTools.reportEvent("07000020")
            FirebaseEvent.logEvent("drawer_GPgame_show")
        }
    }

    override fun timeOutFail() {

    }
}

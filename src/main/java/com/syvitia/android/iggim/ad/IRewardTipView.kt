/*
 * Lets a reward tip view react to a loaded ad and report clicks.
 */
package com.syvitia.android.iggim.ad

import com.syvitia.app.framework.util.IonClick

interface IRewardTipView {

    fun onAdLoaded()

    fun setIonClick(listener: IonClick)

}

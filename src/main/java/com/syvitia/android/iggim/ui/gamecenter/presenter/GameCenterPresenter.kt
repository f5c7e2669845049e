/*
 * Presenter for the game center screen, holding the view it drives.
 */
package com.syvitia.android.iggim.ui.gamecenter.presenter

import com.syvitia.app.framework.wl.presenter.LifePresenter

class GameCenterPresenter(val mView: IGameCenterPresenter.View) : LifePresenter(), IGameCenterPresenter {
}

/*
 * Presenter contract for the game center, with an empty View callback interface.
 */
package com.syvitia.android.iggim.ui.gamecenter.presenter

import com.syvitia.app.framework.wl.presenter.ILifePresenter

interface IGameCenterPresenter : ILifePresenter {
    interface View {

    }
}

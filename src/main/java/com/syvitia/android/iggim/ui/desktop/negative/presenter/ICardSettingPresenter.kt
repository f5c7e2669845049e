package com.syvitia.android.iggim.ui.desktop.negative.presenter

import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel
import com.syvitia.app.framework.wl.presenter.ILifePresenter
import java.util.ArrayList

/**
 * Presenter interface for the card setting screen
 */
interface ICardSettingPresenter : ILifePresenter {

    /**
     * Save card settings
     */
    fun saveCardSettings(cardSettings: ArrayList<CardSettingModel>)

    /**
     * Reset the card settings
     */
    fun resetCards()

    /**
     * View callback interface for the card setting screen
     */
    interface View {
        /**
         * Display card settings
         */
        fun showCardSettings(cardSettings: List<CardSettingModel>)
    }
}

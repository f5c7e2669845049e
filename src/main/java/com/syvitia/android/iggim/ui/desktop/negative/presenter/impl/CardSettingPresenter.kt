/*
 * Builds the card list for a settings view and saves the user's chosen card order. resetCards
 * reads the enabled card ids from NegativeUtil on a new thread. It turns each id into a
 * CardSettingModel with its title and flags, then hands the list to the view on the main thread.
 * saveCardSettings takes the edited list back and stores only its ids, in order.
 */
package com.syvitia.android.iggim.ui.desktop.negative.presenter.impl

import com.syvitia.android.iggim.ui.desktop.negative.NegativeUtil
import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel
import com.syvitia.android.iggim.ui.desktop.negative.presenter.ICardSettingPresenter
import com.syvitia.app.framework.wl.presenter.LifePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class CardSettingPresenter(val view: ICardSettingPresenter.View) : LifePresenter(), ICardSettingPresenter {

    override fun resetCards() {
        val cardsObserver = object : DisposableObserver<List<CardSettingModel>>() {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
            }

            override fun onNext(cardSettingModels: List<CardSettingModel>) {
                view.showCardSettings(cardSettingModels)
            }
        }
        addToComposite(cardsObserver)
        Observable.create<List<CardSettingModel>> { subscriber ->
            val cards = NegativeUtil.getEnabledCards()
            val list = ArrayList<CardSettingModel>()
            var show = true
            cards.forEach { cardId ->
                // 从 ADD 卡片起，后续所有卡片的 show 均为 false
                if (cardId == NegativeUtil.getAdd()) {
                    show = false
                }
                // Only the ADD card itself is marked enabled. For ids [A, ADD, B] the flags come
                // out as show true, false, false and enabled false, true, false.
                val enabled = cardId == NegativeUtil.getAdd()
                list.add(CardSettingModel(enabled, cardId, NegativeUtil.getCardTitle(context3, cardId), show))
            }
            subscriber.onNext(list)
            subscriber.onComplete()
        }.subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(cardsObserver)
    }

    override fun saveCardSettings(cards: ArrayList<CardSettingModel>) {
        // A leading entry whose id equals getAdded() is dropped before saving. The rest are stored
        // in list order, and an empty list saves no ids.
        if (cards.isNotEmpty() && cards[0].cardId == NegativeUtil.getAdded()) {
            cards.removeAt(0)
        }
        val cardIds = ArrayList<Int>(cards.size)
        cards.forEach {
            cardIds.add(it.cardId)
        }
        NegativeUtil.saveCardTypes(cardIds)
    }
}

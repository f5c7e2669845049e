/*
 * Screen that lets the user reorder negative-screen cards and show or hide them in a draggable
 * RecyclerView. The adapter's cardList is the single working copy. showCardSettings replaces it,
 * drags swap entries in onMove, onDragFinished recomputes every isShow from each card's place
 * relative to the add title, and onCardSettingChanged toggles one card and moves it across that
 * title. onPause hands the list to the presenter to save, and each visibility change sends an
 * addIGGAgent event id chosen by card type.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import com.syvitia.android.iggim.ui.desktop.negative.adapter.CardSettingAdapter
import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel
import com.syvitia.android.iggim.ui.desktop.negative.presenter.ICardSettingPresenter
import com.syvitia.android.iggim.ui.desktop.negative.presenter.impl.CardSettingPresenter
import java.util.Collections

@Route(path = "/desk/card_setting")
class CardSettingActivity : BaseActivity<ICardSettingPresenter?>(), ICardSettingPresenter.View,
    OnCardSettingListener, RecycleItemTouchHelper.ItemTouchHelperCallback {
    /**
     * Set in onCreate before the RecyclerView is wired up, and null until then.
     */
    private var adapter: CardSettingAdapter? = null
    /**
     * Built with this activity as the RecycleItemTouchHelper callback; onStartDrag uses it to
     * begin a drag.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Sends the event id for cardId's card type, and nothing for an id that matches none of the
     * five types. Both callers use it when a card goes from hidden to shown.
     */
    private fun reportCardHidden(cardId: Int) {
        if (cardId == NegativeUtil.getNote()) {
            addIGGAgent("04060005")
        } else if (cardId == NegativeUtil.getWeather()) {
            addIGGAgent("04060006")
        } else if (cardId == NegativeUtil.getCalendar()) {
            addIGGAgent("04060007")
        } else if (cardId == NegativeUtil.getRecentlyUsed()) {
            addIGGAgent("04060008")
        } else if (cardId == NegativeUtil.getMostUsed()) {
            addIGGAgent("04060009")
        }
    }

    /**
     * Same lookup with a second set of ids; both callers use it when a card goes from shown to
     * hidden.
     */
    private fun reportCardShown(cardId: Int) {
        if (cardId == NegativeUtil.getNote()) {
            addIGGAgent("04060000")
        } else if (cardId == NegativeUtil.getWeather()) {
            addIGGAgent("04060001")
        } else if (cardId == NegativeUtil.getCalendar()) {
            addIGGAgent("04060002")
        } else if (cardId == NegativeUtil.getRecentlyUsed()) {
            addIGGAgent("04060003")
        } else if (cardId == NegativeUtil.getMostUsed()) {
            addIGGAgent("04060004")
        }
    }

    fun setAdapter(adapter: CardSettingAdapter?) {
        this.adapter = adapter
    }

    fun onEmpty() {}
    /**
     * Visibility follows list order: cards before the add title are shown, and the title and
     * everything after it are hidden. For example, [A shown, add title, B shown] ends with A shown
     * and the title and B hidden, with B passed to reportCardShown.
     */
    override fun onDragFinished() {
        val adapter = adapter
        if (adapter != null) {
            // Turns false at the add title before that title's own isShow is written, so the title
            // itself ends up hidden.
            var show = true
            for (cardSettingModel in adapter.cardList) {
                if (cardSettingModel.isTitle && cardSettingModel.cardId ==
                    NegativeUtil.getAdd()
                ) {
                    show = false
                }
                if (cardSettingModel.isShow && !show) {
                    reportCardShown(cardSettingModel.cardId)
                } else if (!cardSettingModel.isShow && show) {
                    reportCardHidden(cardSettingModel.cardId)
                }
                cardSettingModel.isShow = show
            }
            // RecyclerView refuses notifyDataSetChanged while it is computing a layout, so in that
            // case the refresh is posted to run after the current pass.
            if (findViewById<RecyclerView>(R.id.qb).isComputingLayout) {
                findViewById<RecyclerView>(R.id.qb).post { adapter.notifyDataSetChanged() }
            } else {
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.J)
        getTitleBarView().setBackClickFinish(this)
        setTitle(R.string.Nc)
        // The adapter and touch helper must exist before the lookup below, which reads them back
        // through the getters.
        setAdapter(CardSettingAdapter(this))
        itemTouchHelper = ItemTouchHelper(RecycleItemTouchHelper(this))
        val recyclerView: RecyclerView? = findViewById(R.id.qb)
        if (recyclerView != null) {
            recyclerView.setLayoutManager(LinearLayoutManager(this))
            recyclerView.setAdapter(getAdapter())
            val helper = getItemTouchHelper()
            if (helper != null) {
                helper.attachToRecyclerView(recyclerView)
            }
        }
        // Runs after the adapter is set, since showCardSettings drops any list that arrives while
        // adapter is null.
        supportPresenter!!.resetCards()
    }

    /**
     * Swaps the two entries in place without touching isShow; onDragFinished recomputes visibility
     * from the new order.
     */
    override fun onMove(fromPosition: Int, toPosition: Int) {
        // 当上移或者下移之时
        val adapter = adapter
        if (adapter != null) {
            //    更换数据源中的数据Item的位置
            Collections.swap(adapter.cardList, fromPosition, toPosition)
            //    刷新位置交换
            adapter.notifyItemMoved(fromPosition, toPosition)
        }

    }

    /**
     * Saves the whole list, with its order and isShow flags, on every pause.
     */
    override fun onPause() {
        super.onPause()
        val adapter = adapter
        if (adapter != null) {
            supportPresenter!!.saveCardSettings(adapter.cardList)
        }
    }

    override fun onItemSwiped(position: Int) {
        // 当左划和右划时
    }

    fun getAdapter(): CardSettingAdapter? {
        return adapter
    }

    fun getItemTouchHelper(): ItemTouchHelper? {
        return itemTouchHelper
    }

    fun setItemTouchHelper(itemTouchHelper: ItemTouchHelper?) {
        this.itemTouchHelper = itemTouchHelper
    }

    override fun bindPresenter(): ICardSettingPresenter {
        return CardSettingPresenter(this)
    }

    override fun showCardSettings(cardList: List<CardSettingModel>) {
        adapter?.setCardList(cardList)
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        itemTouchHelper?.startDrag(viewHolder)
    }

    /**
     * A hidden card becomes shown and is inserted just above the add title. A shown card becomes
     * hidden and is appended at the end. The position argument is unused, and the card is located
     * by cardList.remove.
     */
    override fun onCardSettingChanged(position: Int, cardSettingModel: CardSettingModel) {
        //需要取到订更新的位置
        //移动到该位置（显示的情况），移动到“添加”上方
        val adapter = adapter
        if (adapter != null) {
            adapter.cardList.remove(cardSettingModel)
            if (!cardSettingModel.isShow) {
                reportCardHidden(cardSettingModel.cardId)
                cardSettingModel.isShow = true
                //查找
                var position = -1
                for ((index, cardSettingTitle) in adapter.cardList.withIndex()) {
                    if (cardSettingTitle.isTitle && cardSettingTitle.cardId == NegativeUtil.getAdd()) {
                        position = index
                        break
                    }
                }
                // With no add title in the list, the card stays out of the list.
                if (position != -1) {
                    adapter.cardList.add(position, cardSettingModel)
                }
            } else {
                reportCardShown(cardSettingModel.cardId)
                cardSettingModel.isShow = false
                adapter.cardList.add(cardSettingModel)
            }
            adapter.notifyDataSetChanged()
        }
    }
}

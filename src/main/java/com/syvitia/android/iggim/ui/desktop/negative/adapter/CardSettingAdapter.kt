/*
 * Feeds a RecyclerView with card setting rows: setCardList swaps the whole backing list and forces
 * a full rebind, onCreateViewHolder inflates the row layout and gives every holder the one shared
 * listener, and onBindViewHolder hands each holder its position and model.
 */
package com.syvitia.android.iggim.ui.desktop.negative.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.OnCardSettingListener
import com.syvitia.android.iggim.ui.desktop.negative.holder.CardSettingHolder
import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel

class CardSettingAdapter(val onCardSettingListener: OnCardSettingListener) :
        RecyclerView.Adapter<CardSettingHolder>() {

    val cardList: ArrayList<CardSettingModel> = ArrayList()

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; an empty list leaves no rows.
     */
    fun setCardList(cardList: List<CardSettingModel>) {
        this.cardList.clear()
        if (cardList.isNotEmpty()) {
            this.cardList.addAll(cardList)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return cardList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardSettingHolder {
        return CardSettingHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_card_setting_layout, parent, false), onCardSettingListener)
    }

    override fun onBindViewHolder(holder: CardSettingHolder, position: Int) {
        holder.bind(position, cardList[position])
    }
}

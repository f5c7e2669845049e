/*
 * Callbacks for a list of card settings: one starts dragging a row, the other reports a changed
 * model at its position.
 */
package com.syvitia.android.iggim.ui.desktop.negative

import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel

interface OnCardSettingListener {
    fun onStartDrag(holder: RecyclerView.ViewHolder)
    fun onCardSettingChanged(cardPosition: Int, cardModel: CardSettingModel)
}

/*
 * Binds one row of a card settings list, which is either a section title or a card entry with an
 * add or remove toggle and a drag handle. bind stores the position and model that the click and
 * touch handlers read later, so each action applies to the last bound item. A long press on the
 * row, or a touch-down on the handle, asks OnCardSettingListener to start dragging this holder. A
 * tap on the toggle reports the stored position and model through onCardSettingChanged.
 */
package com.syvitia.android.iggim.ui.desktop.negative.holder

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.negative.NegativeUtil
import com.syvitia.android.iggim.ui.desktop.negative.OnCardSettingListener
import com.syvitia.android.iggim.ui.desktop.negative.model.CardSettingModel
import com.syvitia.common.DisplayUtil

class CardSettingHolder constructor(
	val contentView: View,
	val onCardSettingListener: OnCardSettingListener
) : RecyclerView.ViewHolder(contentView) {

	private val llNor by lazy { contentView.findViewById<LinearLayout>(R.id.uc) }

	private val rlAddOrDel by lazy { contentView.findViewById<RelativeLayout>(R.id.eg) }

	private val ivAddOrDel by lazy { contentView.findViewById<AppCompatImageView>(R.id.k8) }

	private val tvCardName by lazy { contentView.findViewById<TextView>(R.id.Bp) }

	private val ivMove by lazy { contentView.findViewById<RelativeLayout>(R.id.Rg) }

	private val tvTitle by lazy { contentView.findViewById<TextView>(R.id.Zo) }

	/**
	 * Set only by bind. It holds the position passed at that time and is not recalculated from the
	 * adapter.
	 */
	private var position = 0

	var model: CardSettingModel? = null

	init {
		// 拖动
		contentView.setOnLongClickListener(this::onLongClick)
		ivMove.setOnTouchListener(this::onTouch)

		// 添加删除
		rlAddOrDel.setOnClickListener(this::onCardClick)
	}

	fun bind(
		position: Int,
		model: CardSettingModel
	) {
		this.position = position
		this.model = model

		// Each branch shows one layout and hides the other, because a recycled holder can change
		// between title rows and card rows.
		when (model.isTitle) {
			true -> {
				llNor.visibility = View.GONE
				tvTitle.visibility = View.VISIBLE
				tvTitle.text = model.name
				// Only the two header ids change padding and background; any other title id keeps
				// the values from the holder's earlier bind.
				when (model.cardId) {
					NegativeUtil.getAdded() -> {
						tvTitle.setPadding(
							DisplayUtil.dpToPx(23f),
							DisplayUtil.dpToPx(10f),
							DisplayUtil.dpToPx(23f),
							DisplayUtil.dpToPx(20f)
						)
						tvTitle.setBackgroundResource(R.color.X8)
					}

					// This header uses 36dp top padding, against 10dp for the other header, and a
					// different background color.
					NegativeUtil.getAdd() -> {
						tvTitle.setPadding(
							DisplayUtil.dpToPx(23f),
							DisplayUtil.dpToPx(36f),
							DisplayUtil.dpToPx(23f),
							DisplayUtil.dpToPx(20f)
						)
						tvTitle.setBackgroundResource(R.color.g0)
					}
				}
			}

			false -> {
				llNor.visibility = View.VISIBLE
				tvTitle.visibility = View.GONE
				// The toggle icon follows isShow: Z2 when the card is shown, L0 when it is not.
				ivAddOrDel.setImageResource(if (model.isShow) R.drawable.Z2 else R.drawable.L0)
				tvCardName.text = model.name
			}
		}
	}

	/**
	 * Title rows never start a drag. Returning false leaves the long click unconsumed.
	 */
	private fun onLongClick(view: View): Boolean {
		model?.let {
			if (!it.isTitle) {
				onCardSettingListener.onStartDrag(this)
			}
		}
		return false
	}

	private fun onCardClick(view: View) {
		model?.let { onCardSettingListener.onCardSettingChanged(position, it) }
	}

	/**
	 * Starts a drag as soon as the handle gets ACTION_DOWN, without waiting for a long press, and
	 * unlike onLongClick it does not check isTitle. Returning false lets the handle keep its
	 * normal touch handling.
	 */
	private fun onTouch(
		view: View,
		event: MotionEvent
	): Boolean {
		if (model != null && event.action == MotionEvent.ACTION_DOWN) {
			onCardSettingListener.onStartDrag(this)
		}
		return false
	}

}

/*
 * A scrolling list popup shown over an activity. It fills a vertical RecyclerView with
 * PopupMenuAdapter rows, caps the popup height at five rows, and scrolls to a given row. It also
 * dims the activity window. The dimming happens in init, so the window darkens as soon as the
 * popup is built, not when it is shown. Tapping a row first dismisses the popup. The dismiss
 * listener sets the window alpha back to 1, and then the tap is passed to the caller's listener.
 */
package com.syvitia.android.iggim.ui.common

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuAdapter
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.app.framework.wl.ui.widget.popwindow.RelativePopupWindow

class AppPopupWindow(
context: Activity,
dataList: List<PopupMenuData>,
position: Int,
itemListener: AdapterView.OnItemClickListener
) : RelativePopupWindow(
context
) {
    init {
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED
        val contentView = LayoutInflater.from(context).inflate(R.layout.e5, null)
        val popupMenuAdapter = PopupMenuAdapter(context, dataList)
        val recyclerView: RecyclerView = contentView.findViewById(com.cylerix.android.skylauncher.R.id.list)
        recyclerView.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        recyclerView.adapter = popupMenuAdapter
        popupMenuAdapter.setOnItemClickListener { parent, view, position, id ->
            dispatchItemClick(itemListener, parent, view, position, id)
        }
        // The dimension is cut to an int before it is multiplied. For example, 48.6px becomes 48,
        // giving 240. Lists with fewer than five items shrink to fit their rows.
        if (dataList.size >= 5) {
            height = context.resources.getDimension(R.dimen.fb).toInt() * 5
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Only positions from 5 up to size−1 cause a scroll, since rows 0–4 already show in a
        // five-row window. For example, position 7 of 10 scrolls, but position 12 is ignored.
        if (position > 4 && position < dataList.size) {
            recyclerView.scrollToPosition(position)
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        setContentView(contentView)
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(0))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animationStyle = 0
        }
        animationStyle = R.style.qf
        // Without this reset the activity would stay half-transparent after the popup closes.
        setOnDismissListener { restoreWindowAlpha(context) }
        setWindowAlpha(context, 0.5f)
    }

    /**
     * dismiss runs first, so the dismiss listener restores the window alpha before the caller
     * reacts to the click.
     */
    fun dispatchItemClick(
        itemClickListener: AdapterView.OnItemClickListener,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        dismiss()
        itemClickListener.onItemClick(parent, view, position, id)
    }

    fun restoreWindowAlpha(context: Activity) {
        setWindowAlpha(context, 1.0f)
    }

    /**
     * The changed attributes must be assigned back to the window to take effect. FLAG_DIM_BEHIND
     * is added on every call and is never cleared here.
     */
    fun setWindowAlpha(context: Activity, alpha: Float) {
        val attributes = context.window.attributes
        attributes.alpha = alpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = attributes
    }
}

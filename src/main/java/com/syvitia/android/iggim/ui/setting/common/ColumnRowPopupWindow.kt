/*
 * A dropdown popup that lists menu entries in a vertical RecyclerView and forwards a tapped entry
 * to the caller's item listener. Everything is set up in the constructor. Long lists get a capped
 * height, and the list is scrolled to the given position when that position would start below the
 * first five rows. The hosting Activity window is dimmed to half opacity until the popup is
 * dismissed, so the context must be an Activity.
 */
package com.syvitia.android.iggim.ui.setting.common

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.R
import com.syvitia.app.framework.wl.ui.widget.popwindow.PopupMenuData
import com.syvitia.app.framework.wl.ui.widget.popwindow.RelativePopupWindow

class ColumnRowPopupWindow(context: Context,  dataList: List<PopupMenuData>, position: Int,
                           itemListener: AdapterView.OnItemClickListener)
    : RelativePopupWindow(context) {

    init {
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
        contentView = LayoutInflater.from(context).inflate(R.layout.e5, null)

        val adapter = ColumnRowPopupMenuAdapter(context, dataList)
        val  recyclerView = contentView.findViewById(com.cylerix.android.skylauncher.R.id.list)
                    as RecyclerView
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter

        // The popup is dismissed before the click is forwarded, so the listener runs with the
        // popup closed and the window back at full opacity.
        adapter.setOnItemClickListener { parent, view, position, id ->
            dismiss()
            itemListener.onItemClick(parent, view, position, id)
        }

        // Five or more entries get a fixed height of five times the fb dimension, so 8 entries get
        // the same height as 5. Fewer entries wrap their content.
        if (dataList.size >= 5) {
            height = context.resources.getDimension(R.dimen.fb).toInt() * 5
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Positions 0 to 4 leave the list at the top. A position of 6 in a list of 10 is scrolled
        // into view, and positions at or past the list size are ignored.
        if (position > 4 && position < dataList.size) {
            recyclerView.scrollToPosition(position)
        }

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true

        val drawable = ColorDrawable(0x00000000)
        setBackgroundDrawable(drawable)

        if (Build.VERSION.SDK_INT >= 21) {
            animationStyle = 0
        }

        setAnimationStyle(R.style.qf)

        // 用于当 PopupWindow 消失时。改变 窗口的亮度。 背景的亮度。
        setOnDismissListener {
            setWindowAlpha(context as Activity, 1.0f)
        }

        // 设置 窗口的背景 透明度。
        setWindowAlpha(context as Activity, 0.5f)
    }

    /**
     * Adds FLAG_DIM_BEHIND and writes the changed alpha back into the window attributes. Assigning
     * the attributes back is what applies the change.
     */
    fun setWindowAlpha(context: Activity, f: Float) {
        val lp = context.window.attributes
        lp.alpha = f
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp
    }
}

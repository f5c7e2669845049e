/*
 * Shows a reusable dialog with a five-column grid of color choices and reports the confirmed pick
 * to a caller callback. The view tree, adapter and dialog are built once, on the first
 * showWithColor call, and reused afterwards. show and dismiss only act after that first call. Each
 * later showWithColor rebinds the confirm button and preselects the given color before showing.
 */
package com.syvitia.android.iggim.ui.setting.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.adapter.ColorAdapter
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.common.MLog

class ColorDialog(context: Context) {

    var context: Context? = null
    var dialog: Dialog? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: GridLayoutManager? = null
    var adapter: ColorAdapter? = null
    var confirmButton: TextView? = null
    var rootView: View? = null
    var colors: MutableList<String>? = null

    fun show() {
        dialog?.show()
    }

    fun showWithColor(color: String, iColor: IcolorOnClick) {
        // Only this branch creates the dialog, so the views and color list are built at most once
        // per instance.
        if (dialog == null) {
            rootView = LayoutInflater.from(context!!).inflate(R.layout.H1, null, false)
            layoutManager = GridLayoutManager(context!!, 5)
            recyclerView = rootView?.findViewById(R.id.Fh)
            adapter = ColorAdapter(context!!)
            colors = SettingConstants.getColors().toMutableList()
            adapter?.setColorList(colors!!)
            confirmButton = rootView!!.findViewById(R.id.Sr)
            dialog = DialogUtils.createViewDialogWithGravity(context!!, rootView, true, true)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
        }
        // The listener is set again on every call so that the confirm button reports to the latest
        // callback, not the one from the first call.
        confirmButton?.setOnClickListener {
            val position = adapter?.getSelectedPosition()
            // A selected position of -1 means nothing is picked, so the dialog closes without
            // calling back.
            if (position == null || position != -1) {
                iColor.onColorSelected(position!!, colors!![position])
            }
            try {
                dialog?.dismiss()

            } catch (e: Exception) {
                MLog.logErrorWithTag("MLog", e.message)
            }

        }
        // If color is not in the list, indexOf gives -1, and that value is passed to the adapter
        // as the selected position.
        val position = colors!!.indexOf(color)
        adapter!!.setSelectedPosition(position)
        adapter!!.notifyDataSetChanged()
        dialog?.show()
    }

    fun dismiss() {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            MLog.logErrorWithTag("MLog", e.message)
        }
    }

    init {
        this.context = context
    }

    interface IcolorOnClick {
        fun onColorSelected(position: Int, color: String)
    }
}

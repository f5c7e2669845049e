/*
 * Shows a dialog with a vertical list of icon pack apps and hands user actions to the listener
 * given on the first showIconPacks call. The dialog, views and adapter are built once and reused.
 * Later calls only hand over new items, refresh the list and show the dialog again. show and
 * dismiss do nothing until showIconPacks has run.
 */
package com.syvitia.android.iggim.ui.setting.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.LauncherIconSettingActivity
import com.syvitia.android.iggim.ui.setting.adapter.LauncherIconPackageAdapter
import com.syvitia.app.framework.util.DialogUtils
import com.syvitia.common.MLog

class IconPackDialog(context: Context) {
    var context: Context? = null
    var dialog: Dialog? = null
    var recyclerView: RecyclerView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: LauncherIconPackageAdapter? = null
    var rootView: View? = null

    fun releaseAdapter(){
        adapter?.resetApplying()
    }

    fun showIconPacks(datas:MutableList<LauncherIconSettingActivity.IconApp>, listener: LauncherIconPackageAdapter.OnIconPackageListener){
        if (dialog == null) {
            rootView = LayoutInflater.from(context!!).inflate(R.layout.e2, null, false)
            layoutManager = LinearLayoutManager(context!!)
            recyclerView = rootView?.findViewById(R.id.Nh)
            // The listener is bound only here, so a different listener passed on later calls is
            // not used.
            adapter = LauncherIconPackageAdapter(context!!, listener)
            dialog = DialogUtils.createViewDialogWithGravity(context!!, rootView, true, true)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = adapter
        }
        // Items are handed over on every call, including reuse of the existing dialog, and then
        // the whole list is refreshed.
        adapter?.replaceItems(datas)
        adapter!!.notifyDataSetChanged()
        dialog?.show()
    }

    fun show(){
        dialog?.show()
    }

    /**
     * Failures while dismissing are logged, not thrown, so callers can call this at any time.
     */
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
}

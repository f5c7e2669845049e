/*
 * Holds one settings row. tv_name is looked up lazily on first access and then cached. The click
 * listener set in init sends the current actionName to onClick, so the adapter must assign
 * actionName on every bind.
 */
package com.syvitia.android.iggim.ui.zdemo

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.android.iggim.R

class DemoSettingHolder(contentView: View, onClick: (String) -> Unit)
    : RecyclerView.ViewHolder(contentView) {

    var actionName = ""
    private val tvNameLazy: Lazy<TextView> = lazy {
        return@lazy contentView.findViewById<TextView>(R.id.tv_name)
    }
    val tvName: TextView get() = tvNameLazy.value

    init {
        contentView.setOnClickListener { onItemClick(onClick, this, it) }

    }

    companion object {
        private fun onItemClick(onClick: (String) -> Unit, demoSettingHolder: DemoSettingHolder, view: View) {
            onClick.invoke(demoSettingHolder.actionName)
        }
    }


}

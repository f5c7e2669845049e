/*
 * Lists hidden apps, each shown as a horizontal bubble with two tap targets that forward to
 * OnRemoveAppCallback. One target reports the row's position and the other reports its AppInfo.
 * The adapter never removes anything itself: the callback owner must change the list, for example
 * through setItems, which replaces the contents and refreshes every row.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.launcher3.AppInfo
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.view.HidedAppBubbleTextView

class HidedAppsAdapter: RecyclerView.Adapter<HidedAppsAdapter.AppViewHolder>() {

    private val items = ArrayList<AppInfo>()
    private var removeCallback: OnRemoveAppCallback? = null

    /**
     * Returns the internal list itself, so edits made through it need a manual refresh.
     */
    fun getItems(): ArrayList<AppInfo> {
        return items
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Copies the entries into the internal list, replacing any previous contents.
     */
    fun setItems(_items: List<AppInfo>) {
        items.clear()
        items.addAll(_items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return AppViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.S3, parent, false))
    }

    fun setRemoveCallback(_callback: OnRemoveAppCallback) {
        removeCallback = _callback
    }

    override fun onBindViewHolder(holder: AppViewHolder, _i: Int) {
        holder.bindView(items.get(_i), _i, this)
    }

    class AppViewHolder(content: View): RecyclerView.ViewHolder(content) {

        val rootView = content
        val bubbleTextView = rootView.findViewById<HidedAppBubbleTextView>(R.id.B2)
        /**
         * Re-registers both click listeners on every bind, replacing the earlier ones, so a
         * recycled row reports its current item; when no callback is set, taps are ignored.
         */
        fun bindView(info: AppInfo, _i: Int, adapter: HidedAppsAdapter) {
            // The position is the one captured at bind time, not looked up at tap time.
            rootView.findViewById<TextView>(R.id.v2).setOnClickListener {
                if (adapter.removeCallback != null) {
                    adapter.removeCallback?.onRemoveAt(_i)
                }
            }
            rootView.findViewById<LinearLayout>(R.id.Eb).setOnClickListener{
                if (adapter.removeCallback != null) {
                    adapter.removeCallback?.onRemoveApp(info)
                }
            }
            bubbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            bubbleTextView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.z3))
            // The dimension is truncated to whole pixels for the horizontal spacing.
            bubbleTextView.setLayoutHorizontal(true, rootView.context.resources.getDimension(R.dimen.k3).toInt())
            bubbleTextView.applyFromApplicationInfo(info, true)
        }
    }

    /**
     * Implemented by the owner of the list, which decides how a removal updates the data.
     */
    interface OnRemoveAppCallback {
        fun onRemoveApp(info: AppInfo)
        fun onRemoveAt(positon: Int)
    }

}

/*
 * Lists icon packs with an apply control on each row, and tracks which pack is selected and
 * whether an apply is in progress. selectedPackage starts from CustomIconUtils.getIconPack and
 * changes when the apply text of a non-selected row is tapped. That tap sets applying, marks every
 * row for rebinding and then reports the pack to the listener. While applying is true, the
 * selected row shows a spinner and taps on other rows only show a toast, until resetApplying
 * clears the flag and rebinds.
 */
package com.syvitia.android.iggim.ui.setting.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.apps.nexuslauncher.CustomIconUtils
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.setting.LauncherIconSettingActivity
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.wl.ui.widget.DefaultProgress
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter

class LauncherIconPackageAdapter(context: Context?, val listener: OnIconPackageListener) : BaseRecyclerAdapter<LauncherIconSettingActivity.IconApp, RecyclerView.ViewHolder>(context) {

    var selectedPackage = CustomIconUtils.getIconPack(context)

    /**
     * True from a pack tap until resetApplying. While it is set, further selections are refused.
     */
    var applying = false

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as IconPackageItemHolder
        val app = data[position]
        holder.rootView.tag = position

        // Rows without a bitmap fall back to a default drawable.
        if (app.icon != null) {
            holder.iconImage.setImageBitmap(app.icon)
        } else {
            holder.iconImage.setImageResource(R.drawable.ic_icon_pack_default)
        }
        holder.nameText.text = app.title

        // Holders are recycled, so every status view is hidden first and then only the ones for
        // this row's state are shown.
        holder.applyText.visibility = View.GONE
        holder.loadingLayout.visibility = View.GONE
        holder.loadingProgress.visibility = View.GONE
        holder.applyIcon.visibility = View.GONE
        // Rows are matched by package name. The selected row shows the spinner while applying and
        // the applied icon otherwise.
        if (TextUtils.equals(app.packageName, selectedPackage)) {
            if (applying) {
                holder.loadingLayout.visibility = View.VISIBLE
                holder.loadingProgress.visibility = View.VISIBLE
            } else {
                holder.applyIcon.visibility = View.VISIBLE
            }
            // The apply text stays hidden here, but a no-op listener still replaces any click
            // handler left over from a recycled non-selected row.
            holder.applyText.setOnClickListener { ignoreClick(it) }
        } else {
            holder.applyText.visibility = View.VISIBLE
            holder.applyText.setOnClickListener { onItemClick(this, app, it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_launcher_icon_package, parent, false)
        return IconPackageItemHolder(view)
    }

    class IconPackageItemHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

        val rootView = convertView

        val iconImage by lazy { itemView.findViewById<AppCompatImageView>(R.id.iv_icon) }
        val nameText by lazy { itemView.findViewById<TextView>(R.id.tv_package_name) }

        val applyText by lazy { itemView.findViewById<TextView>(R.id.tv_pack_apply) }
        val loadingLayout by lazy { itemView.findViewById<RelativeLayout>(R.id.rl_pack_loading) }
        val loadingProgress by lazy { itemView.findViewById<DefaultProgress>(R.id.pro_pack_loading) }
        val applyIcon by lazy { itemView.findViewById<ImageView>(R.id.iv_pack_apply) }

    }

    interface OnIconPackageListener {
        fun onPackageSelected(title: String, packageName: String)
    }

    companion object {
        /**
         * State is updated and the list marked for rebinding before the listener is told, so
         * listener code already sees applying set and the new selectedPackage. The title and
         * packageName of app are forced non-null.
         */
        private fun onItemClick(adapter: LauncherIconPackageAdapter, app: LauncherIconSettingActivity.IconApp, view: View) {
            if (adapter.applying) {
                ToastUtil.showResource(R.string.launcher_icon_pack_applying)
                return
            }
            adapter.selectedPackage = app.packageName!!
            adapter.applying = true

            adapter.notifyDataSetChanged()

            adapter.listener.onPackageSelected(app.title!!, app.packageName!!)
        }

        private fun ignoreClick(view: View) {
        }
    }

    /**
     * Clears the in-progress state, so the selected row shows its applied icon and other rows
     * accept taps again.
     */
    fun resetApplying() {
        applying = false
        notifyDataSetChanged()
    }
}

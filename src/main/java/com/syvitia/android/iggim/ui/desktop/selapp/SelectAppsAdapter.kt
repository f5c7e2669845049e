/*
 * Shows a list of apps, each with an icon, a label and a checkbox, and lets the user select or
 * deselect them. The selection is kept on each AppInfo's own isSelected flag, not in the adapter.
 * onBindViewHolder copies that flag into the row and routes taps on both the row and the checkbox
 * into one toggle routine. That routine flips the flag, updates the row's views directly and tells
 * the listener. Callers can pre-mark items from shortcuts, read the selected items back, or reset
 * every flag.
 */
package com.syvitia.android.iggim.ui.desktop.selapp

import android.content.ComponentName
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.launcher3.AppInfo
import com.android.launcher3.BubbleTextView
import com.android.launcher3.ShortcutInfo
import com.syvitia.android.iggim.R
import com.syvitia.app.common.toast.ToastUtil
import com.syvitia.app.framework.wl.ui.widget.recyclerview.BaseRecyclerAdapter
import com.syvitia.common.DisplayUtil

/**
 * iconSize is in pixels and the icon is drawn 20dp smaller than it; listener may be null, in which
 * case toggles still change the flags but nobody is told.
 */
class SelectAppsAdapter(context: Context?, val iconSize:Int, val listener:OnSelectAppsListener?):BaseRecyclerAdapter<AppInfo,RecyclerView.ViewHolder>(context){

    /**
     * Called after each accepted toggle, in either direction, with the item whose flag has already
     * been flipped.
     */
    interface OnSelectAppsListener{
        fun onAppSelected(appInfo:AppInfo)
    }

    /**
     * Each view is looked up once per holder on first use, and recycled holders keep those
     * lookups.
     */
    class SelectAppItemHolder(convertView: View): RecyclerView.ViewHolder(convertView) {
        val rootView = convertView
        val iconView: BubbleTextView by lazy {
            itemView.findViewById<BubbleTextView>(R.id.s9)
        }
        val labelView: TextView by lazy {
            itemView.findViewById<TextView>(R.id.sr)
        }
        val checkBox: CheckBox by lazy {
            itemView.findViewById<CheckBox>(R.id.J2)
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates SelectAppItemHolder.
        val viewHolder = viewHolder as SelectAppItemHolder
        val appInfo = data[position]
        viewHolder.rootView.isSelected = appInfo.isSelected
        viewHolder.rootView.tag = position
        viewHolder.iconView.setTextVisibility(true)
        viewHolder.labelView.text=appInfo.title
        // For example, an iconSize of 200 px on a screen where 20dp is 60 px gives a 140 px icon.
        viewHolder.iconView.setIconSize(iconSize- DisplayUtil.dpToPx(20F))
        viewHolder.iconView.setTextVisibility(false)
        viewHolder.iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  DisplayUtil.dpToPx(12F).toFloat())
        viewHolder.iconView.applyFromApplicationInfo(appInfo,true)
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row layout does not shift
        // when it is toggled.
        viewHolder.checkBox.visibility=if (appInfo.isSelected) View.VISIBLE else View.INVISIBLE
        viewHolder.checkBox.isChecked=appInfo.isSelected
        // Listeners are set again on every bind, so a recycled holder drops the closure for its
        // previous item.
        viewHolder.checkBox.setOnClickListener{
            onCheckClick(viewHolder,it)
        }
        viewHolder.rootView.setOnClickListener {
            onItemToggled(appInfo,this,viewHolder,it)
        }
    }

    /**
     * A CheckBox has already flipped its own checked state before its click listener runs, so the
     * refusal branch forces it back to unchecked. The accept branch sets it to the new flag,
     * keeping the box in step with the item.
     */
    private fun onItemToggled(appInfo:AppInfo, adapter:SelectAppsAdapter, viewHolder: SelectAppItemHolder, it: View?) {
        // At most 100 apps can be selected
        if (appInfo.isSelected.not()&&adapter.getSelectedCount()>= 100){
            viewHolder.checkBox.isChecked=false
            ToastUtil.showResource(R.string.Y8)
        }else{
            appInfo.isSelected=!appInfo.isSelected
            // The bound views are updated in place instead of through a notify call, so the row
            // does not rebind.
            viewHolder.rootView.isSelected=appInfo.isSelected
            viewHolder.checkBox.isChecked = appInfo.isSelected
            viewHolder.checkBox.visibility = if (appInfo.isSelected) View.VISIBLE else View.INVISIBLE
            listener?.onAppSelected(appInfo)
        }
    }

    private fun onCheckClick(viewHolder: SelectAppItemHolder, it: View?) {
        viewHolder.rootView.performClick()
    }

    /**
     * Walks the whole list on every toggle, so the cost grows with the number of apps.
     */
    private fun getSelectedCount():Int{
        val selected= arrayListOf<AppInfo>()
        data.forEach { if (it.isSelected) selected.add(it) }
        return selected.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView=LayoutInflater.from(context).inflate(R.layout.d4,parent,false)
        return SelectAppItemHolder(itemView)
    }

    /**
     * Returns a new list in adapter order that holds the same AppInfo objects, so changing them
     * changes the adapter's items.
     */
    fun getSelectedApps():List<AppInfo>{
        val selected= arrayListOf<AppInfo>()
        data.forEach { if (it.isSelected) selected.add(it) }
        return selected
    }

    /**
     * Only resets the flags and does not notify, so the caller must refresh the list for visible
     * rows to lose their checkmarks.
     */
    fun clearSelection(){
        data?.forEach {
            it.isSelected=false
        }
    }

    /**
     * Marks items whose component matches one of the given shortcuts as selected
     */
    fun markSelectedByShortcuts(contents:List<ShortcutInfo>){
        // An item with a class name needs both package and class to match a shortcut's target,
        // while an item without one matches on package alone. For example, a shortcut to pkg/.Main
        // marks pkg/.Main but not pkg/.Other. The inner loop stops at the first match, and
        // existing selections are never cleared here.
        data.forEach {
            for (shortcutInfo in contents) {
                if (!TextUtils.isEmpty(it.componentName?.className)) {
                    if (shortcutInfo.targetComponent?.packageName == it.componentName?.packageName &&
                            shortcutInfo.targetComponent?.className == it.componentName?.className) {
                        it.isSelected =true
                        break
                    }
                } else {
                    if (it.componentName?.packageName == shortcutInfo.targetComponent?.packageName) {
                        it.isSelected =true
                        break
                    }
                }
            }
        }
        notifyDataSetChanged()
    }
}

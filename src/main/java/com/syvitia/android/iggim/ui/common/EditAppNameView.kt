/*
 * A rename panel for a launcher item. It shows the item's icon, fills an editor with the current
 * title with the cursor at the end, opens the soft keyboard, and on tapping the complete text
 * passes the item and the typed label to a listener. Items with an icon bitmap show that bitmap,
 * folders show a FolderIcon preview instead, and other item types keep the layout's default image.
 * Content is built only if item is already set when initView runs. Only the ItemInfo constructor
 * does that, so the attribute-based constructors produce an empty layout.
 */
package com.syvitia.android.iggim.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.launcher3.FolderInfo
import com.android.launcher3.ItemInfo
import com.android.launcher3.ItemInfoWithIcon
import com.android.launcher3.folder.FolderIcon
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.common.DisplayUtil
import com.syvitia.common.UIUtil

class EditAppNameView: LinearLayout {

    /**
     * initView reads this only during construction, so assigning it later does not build the
     * panel.
     */
    var item: ItemInfo? = null
    var listener: OnEditAppNameViewListener? = null

    constructor(context: Context?, info: ItemInfo) : super(context) {
        item = info
        initView()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView()
    }

    interface OnEditAppNameViewListener {
        fun onClickComplete(item: ItemInfo, label: String)
    }

    fun setOnEditAppNameViewListener(listener: OnEditAppNameViewListener) {
        this.listener = listener
    }

    fun emptyAction() {}

    /**
     * The complete button is wired only when item was non-null, but item is a public var. If it is
     * reset to null afterwards, this throws.
     */
    fun onCompleteClicked(editText: EditText, v: View?) {
        listener?.onClickComplete(item!!, editText.text.toString())
    }

    private fun initView() {
        // Stops here with nothing inflated when no item was supplied.
        val info = item?: return
        val v = LayoutInflater.from(context).inflate(R.layout.z8, null, false)
        val ivIcon = v.findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_icon)
        val editText = v.findViewById<EditText>(R.id.K4)
        val tvComplete = v.findViewById<TextView>(R.id.Sr)
        val flFolderContainer = v.findViewById<RelativeLayout>(R.id.Kg)

        if (info is ItemInfoWithIcon) {
            // 加载图标
            if (info.iconBitmap != null) {
                ivIcon.setImageBitmap(info.iconBitmap)
            }
        } else if (info is FolderInfo) {
            // Folders hide the plain image and put a live FolderIcon into the container instead.
            ivIcon.visibility = GONE
            // 加载FolderIcon
            val icon =  FolderIcon.fromXml(R.layout.C2, AppTools.getLauncher(), this, info, DisplayUtil.dpToPx(48f), false)
            // The folder's own name label is hidden, because the name is what is being edited.
            icon.folderName.setTextVisibility(false)
            flFolderContainer.addView(icon)
        }
        editText.setText(info.title)
        editText.setSelection(editText.length())
        tvComplete.setOnClickListener { view: View? ->
            onCompleteClicked(
                editText,
                view
            )
        }
        addView(v)

        // post defers the request until the view is attached and queued for layout, so the editor
        // can take the keyboard focus.
        v.post { showKeyboard(editText) }
    }

    private fun showKeyboard(editText: EditText){
        UIUtil.showSoftInput(editText);
    }
}

/*
 * Shows a full-screen, transparent guide dialog with a formatted size and a top spacer of a given
 * height, and closes it when its root view is clicked. Callers pass both values through
 * setSizeAndTopHeight, which stores them in the fragment arguments. initViews reads them back,
 * sets the size text and spacer height, and starts the frame animation. onStart stretches the
 * window to the screen's pixel width and height.
 */
package com.syvitia.android.iggim.clean.dialog

import android.content.DialogInterface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.clean.utils.CleanUnitUtil
import com.syvitia.android.iggim.clean.utils.StorageUtil
import com.syvitia.common.MLog

class TrashCleanRAMGuideDialog : BaseDialog() {

    /**
     * Both fields stay null only when there are no arguments. Bundle.getLong and getInt return 0
     * for a missing key, so once arguments exist both fields are set.
     */
    private var size: Long? = null
    private var topHeight: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_trash_clean_ram_guide
    }

    override fun initData() {
    }

    override fun initViews(view: View?) {
        arguments?.apply {
            this@TrashCleanRAMGuideDialog.size = getLong(bundleSizeKey)
            topHeight = getInt(bundleTopHeightKey)
        }
        // Views are filled and animated only when arguments were supplied. Without
        // setSizeAndTopHeight, the dialog shows its layout unchanged.
        if (size != null && topHeight != null) {
            this.view?.findViewById<TextView>(R.id.tv_size)!!.apply {
                text = formatSize(size!!)
            }
            this.view?.findViewById<View>(R.id.view_top)!!.apply {
                layoutParams.height = topHeight ?: 0
            }
            MLog.logDebug("TrashCleanRAMGuideDialog - topHeight:$topHeight")
            // The cast expects the image's drawable to be an AnimationDrawable and throws for any
            // other drawable.
            this.view?.findViewById<ImageView>(R.id.iv_anim)?.apply {
                (this.drawable as AnimationDrawable).start()
            }
        }
    }

    override fun onAfterInitViews() {
        setDialogView(view?.findViewById(R.id.dialog_content))
    }

    /**
     * Call this before the dialog is shown, because initViews reads the values from arguments. It
     * returns this so calls can be chained.
     */
    fun setSizeAndTopHeight(size: Long, topHeight: Int): TrashCleanRAMGuideDialog {
        arguments = Bundle().apply {
            putLong(bundleSizeKey, size)
            putInt(bundleTopHeightKey, topHeight)
        }
        return this
    }

    override fun initListeners() {
        view?.setOnClickListener {
            onRootClick(this, it)
        }
    }

    private fun onRootClick(dialog: TrashCleanRAMGuideDialog, view: View) {
        dialog.dismiss()
    }

    private fun formatSize(size: Long): String {
        val storageSize = StorageUtil.toStorageSize(size)
        // The number part comes from CleanUnitUtil, and the unit from the same StorageSize is
        // appended with no space between them.
        return CleanUnitUtil.formatStorageSize(storageSize) + storageSize.unit
    }

    /**
     * Returning false leaves every key, including Back, to default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    companion object {
        const val bundleSizeKey = "bundle_size"
        const val bundleTopHeightKey = "bundle_topHeight"
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.also {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val layoutParams = it.attributes
            layoutParams.width = resources.displayMetrics.widthPixels
            layoutParams.height = resources.displayMetrics.heightPixels
            it.attributes = layoutParams
        }
    }

}

/*
 * Shows a dialog fragment without a title, anchored to the bottom of the screen, full width, over
 * a transparent background. onCreateView inflates the layout, onStart sizes and places the window,
 * and onViewCreated wires a close icon and a submit text to companion handlers. Both handlers
 * report an event through AppTools and dismiss only while the host activity is not finishing.
 * Submit also records source 3 with FirebaseEvent and opens the home settings through AppTools.
 */
package com.syvitia.android.iggim.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.utils.AppTools
import com.syvitia.im.core.agent.FirebaseEvent

class SetDefHomePopWindow : DialogFragment() {

    /**
     * Stays null until onViewCreated finds it in the inflated view.
     */
    private var submitButton: TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated with no parent; the window setup in onStart decides the width and placement.
        return LayoutInflater.from(activity).inflate(R.layout.t6, null)
    }

    override fun onStart() {
        super.onStart()
        // The window is left as it is when the host is missing or finishing.
        if (activity != null && !activity?.isFinishing!!) {
            dialog?.window?.apply {
                this.setBackgroundDrawableResource(android.R.color.transparent)
                this.attributes = this.attributes.apply {
                    this.gravity = Gravity.BOTTOM
                    // Takes the full display width in pixels, and the gravity above keeps it on
                    // the bottom edge.
                    this.width = resources.displayMetrics.widthPixels
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        submitButton = view.findViewById(com.cylerix.android.skylauncher.R.id.tvSubmit)
        activity?.apply {
            view.findViewById<ImageView>(com.cylerix.android.skylauncher.R.id.iv_close).setOnClickListener {
                // The handlers live in the companion, so the activity and this fragment are passed
                // in explicitly.
                onCloseClick(this, this@SetDefHomePopWindow, it)
            }

            // The text is one string resource formatted with a second string resource as its
            // argument.
            view.findViewById<TextView>(R.id.Yo).text =
                getString(R.string.Ql, getString(R.string.n2))

            submitButton?.setOnClickListener {
                onSubmitClick(this, this@SetDefHomePopWindow, it)
            }
        }
    }

    companion object {
        fun onCloseClick(activity: FragmentActivity, popWindow: SetDefHomePopWindow, v: View) {
            AppTools.reportEvent("02000007")
            try {
                // Any exception from dismiss is printed and otherwise ignored.
                if (!activity.isFinishing)
                    popWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun onSubmitClick(activity: FragmentActivity, popWindow: SetDefHomePopWindow, v: View) {
            AppTools.reportEvent("02000006")
            // Reporting and opening settings happen before dismissing, so they still run if the
            // dismiss below fails.
            FirebaseEvent.setDefaultHomeSource(3)
            AppTools.openHomeSettings(activity, true)
            try {
                if (!activity.isFinishing)
                    popWindow.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

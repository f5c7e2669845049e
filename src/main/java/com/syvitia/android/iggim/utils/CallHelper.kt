/*
 * Starts a call or an SMS to a contact, and asks the user to pick a number first when the contact
 * has several. callContact either sends the number straight to CallUtils or builds a
 * SelectPopWindow, whose PhoneNumberAdapter fills a list. A row click travels from NumberHolder
 * through the adapter and popup callbacks back to the lambda given in callContact, which chooses
 * call or SMS by type.
 */
package com.syvitia.android.iggim.utils

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.android.contacts.Contact
import com.github.android.contacts.PhoneNumber
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.common.BaseActivity
import kotlin.jvm.JvmStatic

class CallHelper {
    companion object {
        /**
         * These are the type codes callContact accepts; any other value makes it do nothing, even
         * after the user picks a number.
         */
        const val TYPE_CALL = 1
        const val TYPE_SMS = 2

        @JvmStatic
        fun callContact(activity: BaseActivity<*>, contact: Contact, type: Int) {
            if (contact.phoneNumbers.isNullOrEmpty()) {
                return
            }
            // Null and empty lists have already returned above, so this branch means two or more
            // numbers; with exactly one, the popup is skipped.
            if (contact.phoneNumbers?.size != 1) {
                // The chosen number string arrives as it and is routed by the same type switch as
                // the single-number branch.
                SelectPopWindow(activity, contact.phoneNumbers) {
                    when(type) {
                        TYPE_CALL-> CallUtils.call(activity, it)
                        TYPE_SMS-> CallUtils.sendSms(activity, it)
                    }
                }.show()
            } else {
                when(type) {
                    TYPE_CALL-> CallUtils.call(activity, contact.phoneNumbers?.firstOrNull()?.number)
                    TYPE_SMS-> CallUtils.sendSms(activity, contact.phoneNumbers?.firstOrNull()?.number)
                }
            }
        }
    }

    class SelectPopWindow(
        val activity: BaseActivity<*>,
        val phoneNumbers: List<PhoneNumber>,
        val onItemClick: (String) -> Unit
    ) :
        PopupWindow(activity) {
        private val adapter: PhoneNumberAdapter

        init {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.j2, null)
            setContentView(contentView)
            contentView.findViewById<TextView>(com.syvitia.app.framework.wl.R.id.h8).setOnClickListener {
                dismiss()
            }
            contentView.findViewById<View>(com.syvitia.app.framework.wl.R.id.B8).setOnClickListener {
                dismiss()
            }
            adapter = PhoneNumberAdapter(phoneNumbers) {
                onItemClick(it)
            }
            contentView.findViewById<RecyclerView>(com.syvitia.app.framework.wl.R.id.w4).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = this@SelectPopWindow.adapter
            }
            // The size makes the popup cover the whole window, and isClippingEnabled = false lets
            // it extend past the screen edges; being focusable, it takes key input while shown.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            isFocusable = true
            isOutsideTouchable = true
            isClippingEnabled = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        fun show() {
            try {
                // Any failure here or in showAtLocation, including a missing anchor view, is
                // printed and swallowed, so the popup simply does not appear.
                activity.setStatusBarResource(R.color.b0)
                showAtLocation(findContentView(activity), Gravity.CENTER, 0, 0)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The anchor only supplies a window token for showAtLocation. If the content frame has no
         * child, getChildAt yields null and the non-null return type throws, which show catches.
         */
        private fun findContentView(activity: Activity): View {
            val contentView = (activity.findViewById<View>(android.R.id.content) as ViewGroup)
            return contentView.getChildAt(0)
        }
    }

    class PhoneNumberAdapter(
        val phoneNumbers: List<PhoneNumber>,
        val onItemClick: (String) -> Unit
    ) :
        RecyclerView.Adapter<PhoneNumberAdapter.NumberHolder>() {
        override fun getItemCount(): Int = phoneNumbers.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.q3, parent, false)
            val holder = NumberHolder(view) {
                onItemClick(it)
            }
            return holder
        }

        override fun onBindViewHolder(holder: NumberHolder, position: Int) {
            val number = phoneNumbers[position].number
            holder.bindNumber(number)
        }

        class NumberHolder(
            contentView: View, val onItemClick: (String) -> Unit
        ) : RecyclerView.ViewHolder(contentView) {
            /**
             * The view is looked up once per holder, on first bind, and reused when the holder is
             * recycled for other positions.
             */
            val tvPhoneNumber by lazy { contentView.findViewById<TextView>(R.id.No) }
            /**
             * This is updated on every bind, so the click listener set once in init always reports
             * the number currently shown; a click before any bind would report an empty string.
             */
            var number: String = ""

            init {
                itemView.setOnClickListener {
                    onItemClick(number)
                }
            }

            fun bindNumber(number: String) {
                this.number = number
                tvPhoneNumber.text = number
            }

        }
    }
}

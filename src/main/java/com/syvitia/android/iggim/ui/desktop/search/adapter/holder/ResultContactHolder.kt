/*
 * Shows one contact hit in the desktop search list and routes taps on it to the
 * DesktopSearchListener. The adapter calls bindResult, which acts only on result type 4 and passes
 * the contact to bindContact. bindContact stores it in selectedContact, which the click listeners
 * set up in the constructor read at tap time, so taps before any bind do nothing.
 */
package com.syvitia.android.iggim.ui.desktop.search.adapter.holder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.github.android.contacts.Contact
import com.syvitia.android.iggim.R
import com.syvitia.android.iggim.ui.desktop.search.DesktopSearchListener
import com.syvitia.android.iggim.ui.desktop.search.model.SearchResultModel
import com.syvitia.app.common.utils.imageloader.GlideHelper

class ResultContactHolder(
    contentView: View,
    private val listener: DesktopSearchListener
) : BaseSearchHolder(contentView) {
    private val avatarView: AppCompatImageView by lazy { contentView.findViewById<AppCompatImageView>(R.id.iv_avatar) }
    private val nameView: TextView by lazy { contentView.findViewById<TextView>(R.id.tv_name) }
    private val callLayout: RelativeLayout by lazy { contentView.findViewById<RelativeLayout>(R.id.rl_call) }
    private val msgLayout: RelativeLayout by lazy { contentView.findViewById<RelativeLayout>(R.id.rl_msg) }
    private var selectedContact: Contact? = null

    /**
     * This block must stay below the lazy view fields, because Kotlin runs initializers in source
     * order and the delegates must already exist when callLayout and msgLayout are read here.
     */
    init {
        contentView.setOnClickListener {
            selectedContact?.let { listener.openContactDetail(it) }
        }
        callLayout.setOnClickListener {
            selectedContact?.let { listener.startVoiceCall(it) }
        }
        msgLayout.setOnClickListener {
            selectedContact?.let { listener.startVideoCall(it) }
        }
    }

    fun bindContact(contact: Contact) {
        selectedContact = contact
        // randomDrawable() takes no argument, so the avatar does not depend on the contact.
        avatarView.setImageResource(GlideHelper.randomDrawable())
        nameView.text = highlightText(contact.displayName)
    }

    override fun bindResult(searchResultModel: SearchResultModel) {
        // 4: contact result
        if (searchResultModel.resultType == 4) {
            searchResultModel.contact?.let { bindContact(it) }
        }
    }
}

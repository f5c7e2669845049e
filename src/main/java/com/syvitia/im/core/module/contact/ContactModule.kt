/*
 * Keeps an in-memory list of device contacts, loaded once through ContactsHelper, and filters it
 * by name. init passes the context to ContactsHelper, and the first findContactsByName or
 * loadContacts call fills the cache. Later calls reuse that cache without reloading.
 */
package com.syvitia.im.core.module.contact

import com.github.android.contacts.Contact
import com.github.android.contacts.ContactsHelper
import android.content.Context
import com.syvitia.im.core.listener.BussJNIListener
import com.syvitia.im.core.module.CoreService
import com.syvitia.im.core.module.CoreServiceModule
import java.util.ArrayList
import java.util.Collections

class ContactModule : CoreServiceModule<BussJNIListener>() {
    var contacts: MutableList<Contact>? = null

    override fun init(service: CoreService?, context: Context?) {
        super.init(service, context)
        ContactsHelper.initialize(context)
    }

    fun findContactsByName(strName: String): MutableList<Contact> {
        if (this.contacts == null) {
            loadContacts()
        }

        val filterContacts = mutableListOf<Contact>()

        contacts?.forEach {
            var flag = true
            // A contact matches when each character of strName occurs anywhere in the lowercased
            // display name, regardless of order or count. For example, "ab" matches "Barbara", and
            // an empty strName matches every contact.
            strName.forEach { char ->
                if (!it.displayName.lowercase().contains(char.lowercaseChar())) {
                    flag = false
                }
            }
            if (flag) {
                filterContacts.add(it)
            }

        }
        return filterContacts
    }

    fun loadContacts(): MutableList<Contact>? {
        if (this.contacts == null) {
            this.contacts = Collections.synchronizedList(ArrayList())
            // let yields a non-null list because contacts is a mutable property the compiler
            // cannot smart-cast.
            contacts?.let { 
                val contactHelper = ContactsHelper.getContactsHelper()
                val res = contactHelper.find()
                it.addAll(res)
            }
        }
        return this.contacts
    }
}

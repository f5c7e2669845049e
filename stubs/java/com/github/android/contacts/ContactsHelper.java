// Stand-in for the contacts library's reader (com.github.android.contacts, not served here): reads the
// device's contacts with their phone numbers from the contacts provider.
package com.github.android.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactsHelper {
    private static ContactsHelper instance;
    private final Context context;

    private ContactsHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        instance = new ContactsHelper(context);
    }

    public static synchronized ContactsHelper getContactsHelper() {
        if (instance == null) {
            throw new IllegalStateException("ContactsHelper.initialize() was not called");
        }
        return instance;
    }

    /** Every contact that has a phone number; empty when contacts can't be read. */
    public List<Contact> find() {
        Map<Long, Contact> contacts = new LinkedHashMap<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                Contact contact = contacts.get(id);
                if (contact == null) {
                    contact = new Contact(id, cursor.getString(1));
                    contacts.put(id, contact);
                }
                contact.getPhoneNumbers().add(new PhoneNumber(cursor.getString(2)));
            }
        } catch (SecurityException e) {
            return new ArrayList<>();
        }
        return new ArrayList<>(contacts.values());
    }
}

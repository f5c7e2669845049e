// Stand-in for the contacts library's contact (com.github.android.contacts, whose artifact no registry
// reached here serves): a contact's name and phone numbers.
package com.github.android.contacts;

import java.util.ArrayList;
import java.util.List;

public class Contact {
    private final long id;
    private final String displayName;
    private final List<PhoneNumber> phoneNumbers = new ArrayList<>();

    public Contact(long id, String displayName) {
        this.id = id;
        this.displayName = displayName != null ? displayName : "";
    }

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}

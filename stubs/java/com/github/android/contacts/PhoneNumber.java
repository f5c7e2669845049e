// Stand-in for the contacts library's phone number (com.github.android.contacts, not served here).
package com.github.android.contacts;

public class PhoneNumber {
    private final String number;

    public PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}

/*
 * Shared constants for runtime permission requests: one request code plus the manifest permission
 * name strings that callers pass to the platform permission APIs.
 */
package com.syvitia.android.iggim.ui.desktop.negative.cpu.utils;

public interface Permission {

    /**
     * Request code to pass with a permission request so the result callback can match it.
     */
    int REQUEST_CODE = 300;

    String READ_PHONE_NUMBERS = "android.permission.READ_PHONE_NUMBERS";
    String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    String CALL_PHONE = "android.permission.CALL_PHONE";
    String PACKAGE_USAGE_STATS = "android.permission.PACKAGE_USAGE_STATS";
    String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    String READ_CONTACTS = "android.permission.READ_CONTACTS";
    String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    String CAMERA = "android.permission.CAMERA";
    String BIND_DEVICE_ADMIN = "android.permission.BIND_DEVICE_ADMIN";
    String BIND_ACCESSIBILITY_SERVICE = "android.permission.BIND_ACCESSIBILITY_SERVICE";
    String BIND_NOTIFICATION_LISTENER_SERVICE = "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE";
    String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * Unlike every other entry here, this value has no "android.permission." prefix.
     */
    String BACKGROUND_POP = "BACKGROUND_POP";

}

package com.syvitia.android.ad.view;

/**
 * Thrown when an ad can't even be requested (library not set up, no config for the unit, wrong
 * type); errorCode is the code reported to the caller's initAdFail.
 */
public class AdInitException extends Exception {
    public int errorCode;

    public AdInitException(String message) {
        super(message);
    }
}

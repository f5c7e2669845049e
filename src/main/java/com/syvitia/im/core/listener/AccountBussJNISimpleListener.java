/*
 * Implements both login callbacks with empty bodies, so calling either does nothing.
 */
package com.syvitia.im.core.listener;

public class AccountBussJNISimpleListener implements BussJNIListener {
    public void onLoggedIn() {
    }

    public void onLoginRequired() {
    }
}

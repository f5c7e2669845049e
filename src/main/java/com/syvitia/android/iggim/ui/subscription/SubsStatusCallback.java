/*
 * Single-method callback for an int status flag; SubsStatusResponse implements it.
 */
package com.syvitia.android.iggim.ui.subscription;

public interface SubsStatusCallback {

    void subsStatusEvent(int flag);
}

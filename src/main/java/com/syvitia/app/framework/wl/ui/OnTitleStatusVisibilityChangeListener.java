/*
 * Callback interface with one method that receives an int mode.
 */
package com.syvitia.app.framework.wl.ui;

public interface OnTitleStatusVisibilityChangeListener {
    void onTitleStatusVisibilityChanged(int mode);
}

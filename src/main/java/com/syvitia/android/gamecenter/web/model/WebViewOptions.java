package com.syvitia.android.gamecenter.web.model;

import androidx.annotation.Keep;

/**
 * Options of a popup window opened by the page (JSON).
 */
@Keep
public class WebViewOptions {
    public boolean fullscreen;
    public boolean confirmBack;
}
